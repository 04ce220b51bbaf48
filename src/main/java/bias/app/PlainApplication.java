package bias.app;

import bias.security.Realm;

import java.io.Serializable;

/**
 * An application with a name, a configuration and a security realm. It extends Serializable, so
 * the state of an implementation must be serializable too.
 */
public interface PlainApplication extends Serializable {

    /**
     * may be used during initialization of the application to load some data
     * into memory etc. which is defined in the configuration.
     *
     * @throws Throwable Exception occured.
     * @return Executed Code of the call (0=successfull).
     */
    public int init() throws Throwable;

    /**
     * gets the Configuration-Object.
     *
     * @return ApplicationConfiguration
     */
    public ApplicationConfiguration getConfiguration();

    /**
     * gets the unique name of this application.
     *
     * @return String
     */
    public String getName();

    /**
     * sets the unique name of this application.
     *
     * @param name String
     */
    public void setName(String name);

    /**
     * gets the description of this application.
     *
     * @return String
     */
    public String getDescription();

    /**
     * sets the description of this application.
     *
     * @param desc
     *            String
     */
    public void setDescription(String desc);

    /**
     * get the current realm.
     *
     * @return Realm
     */
    public Realm getRealm();

}
