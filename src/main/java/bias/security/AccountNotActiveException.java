/*
 * Security exception for a user whose account is not active; it carries the realm and user but no
 * message.
 */
package bias.security;

public class AccountNotActiveException extends BiasSecurityException {

    public AccountNotActiveException(Realm realm, User usr) {
        super(realm, usr);
    }

}
