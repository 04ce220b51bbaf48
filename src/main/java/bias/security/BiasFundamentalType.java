package bias.security;

import java.io.Serializable;

/**
 * Common view of groups and resources. The realm is given as a name string, not as a Realm object.
 */
public interface BiasFundamentalType extends Serializable {

    /**
     * get the name of the Realm to which the element belongs.
     *
     * @return String
     */
    public String getRealm();

    /**
     * get the id of an element of the security-realm.
     *
     * @return int the id of an element of the realm.
     */
    public int getId();

    /**
     * get the unique name of an element of the security-realm.
     *
     * @return String the unique name of an element of the realm.
     */
    public String getName();

}
