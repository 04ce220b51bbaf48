/*
 * Security exception raised when a user lacks permission on a resource. It keeps the resource and
 * an optional reason text, which stays null with the three-argument constructor and is not used as
 * the exception message.
 */
package bias.security;

public class NoPermissionException extends BiasSecurityException {

    private static final long serialVersionUID = 1L;
    private Resource res;
    private String reason;

    public NoPermissionException(Realm realm, User usr,
            Resource resource) {
        super(realm, usr);
        this.res = resource;
    }

    public NoPermissionException(Realm realm, User usr,
            Resource resource, String rsn) {
        super(realm, usr);
        this.res = resource;
        this.reason = rsn;
    }

    public String getReason() {
        return this.reason;
    }

    public Resource getResource() {
        return this.res;
    }
}
