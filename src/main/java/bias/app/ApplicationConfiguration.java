package bias.app;

import java.io.Serializable;
import java.util.Properties;
import java.util.Set;

/**
 * Configuration of one application. Every lookup except the file size limit and propertyNames
 * declares Exception, so callers must handle a failure on each read.
 */
public interface ApplicationConfiguration extends Serializable {

    /**
     * may be used during initialization of the application to
     * load some data into memory etc. which is defined in the configuration.
     *
     * @throws Throwable
     */
    public void init() throws Throwable;

    public String getServiceClass(String servicename) throws Exception;

    public void setProperties(Object obj, Properties props) throws Exception;

    public String getPresentationDir() throws Exception;

    public String getResourceDir() throws Exception;

    public Set<Object> propertyNames();

    public String getProperty(String name) throws Exception;

    public String getTempDir() throws Exception;

    public int getPostedFileSizeLimit();

}
