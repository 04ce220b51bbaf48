package bias.security;

import java.io.Serializable;

/**
 * Finds users of a realm. Only the two-argument authenticate receives a password; the other
 * lookups identify a user without one.
 */
public interface Authentication extends Serializable {

    /**
     * Authenticates a user by its username, but does not check the password.
     *
     * @param description
     *            the user-description used for authentication
     *
     * @throws Exception
     *             Exception
     *
     * @return User
     */
    public User authenticate(String description) throws Exception;

    /**
     * Unlike authenticate(String) and authenticateBy, this overload also receives the password.
     */
    public User authenticate(String description, String password)
            throws Exception;

    /**
     * Authenticates a user by a certain attribute. the password is not checked.
     *
     * @param attributeName
     *            Attribute-Name used to search for the user
     * @param attributeValue
     *            Attribute-Value
     * @throws Exception
     *             Exception
     *
     * @return User with attributes.
     */
    public User authenticateBy(String attributeName, String attributeValue)
            throws Exception;

    /**
     * gets the list of names of attributes, which are supported for authenticate.
     *
     * @return Names of attributes
     * @throws Exception
     *             Exception occured.
     */
    public String[] getSupportedPrinciples() throws Exception;

}
