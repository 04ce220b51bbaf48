/*
 * Base checked security exception that records the realm and the user involved; subclasses pass
 * null for either when it is unknown.
 */
package bias.security;

import java.security.GeneralSecurityException;

public class BiasSecurityException extends GeneralSecurityException {

    private static final long serialVersionUID = 1L;
    private User user;
    private Realm app;

    public BiasSecurityException(Realm realm, User usr, String message) {
        super(message);
        app = realm;
        user = usr;
    }

    /**
     * Leaves the message null; subclasses such as AccountNotActiveException use this form.
     */
    public BiasSecurityException(Realm realm, User usr) {
        this(realm, usr, null);
    }

    public Realm getRealm() {
        return app;
    }

    public User getUser() {
        return user;
    }
}
