/*
 * Security exception for a resource that could not be found, with its name or id as the message
 * and no user.
 */
package bias.security;

public class ResourceNotFoundException extends BiasSecurityException {

    private static final long serialVersionUID = 1L;

    public ResourceNotFoundException(Realm realm, String name) {
        super(realm, null, name);
    }

    /**
     * The id is turned into text, e.g. 42 gives the message "42".
     */
    public ResourceNotFoundException(Realm realm, int id) {
        super(realm, null, (id + ""));
    }
}
