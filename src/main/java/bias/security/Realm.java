package bias.security;

import java.io.Serializable;

/**
 * A realm bundles element management, authentication and authorization under one name. init
 * receives the driver options string.
 */
public interface Realm extends Serializable {

    public static final String DEFAULT_ADMIN_NAME = "admin";

    /**
     * gets the unique name for this realm.
     *
     * @return String
     */
    public String getName();

    /**
     * initializes the Realm with the driver-specific optionsstring. The
     * Optionsstring may contain of any key-value-pairs.
     *
     * @param driveroptions The driveroptions
     * @throws Exception Exception.
     *
     */
    public void init(String driveroptions) throws Exception;

    public RealmElementManager getElementManager();

    public Authentication getAuthentication();

    public Authorization getAuthorization();

}
