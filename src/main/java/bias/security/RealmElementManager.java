package bias.security;

import java.io.Serializable;
import java.util.Map;

public interface RealmElementManager extends Serializable {

    /**
     * Asks whether an operation is available; the meaning of the int and the boolean is left to
     * the implementation.
     */
    public boolean supportsOperation(int resource, boolean scope);

    /*
     * User Management
     */
    /**
     * Gets the Admin-User for the Application.
     *
     * @throws Exception
     *             Exception occurred.
     * @return the admin user.
     */
    public User getAdminUser() throws Exception;

    /**
     * The name-based form returns the created User, while the User-based forms return an int.
     * Every changing method takes the acting user first, separate from the element being changed.
     */
    public User addUser(User actor, String username, String password)
            throws Exception;

    public int addUser(User actor, User usr, String password) throws Exception;

    /**
     * duration is a long whose unit is defined by the implementation.
     */
    public int addUser(User actor, User usr, String password, long duration)
            throws Exception;

    public void updateUser(User actor, User usr) throws Exception;

    /**
     * deletes a user by its unique name.
     *
     * @param actor
     *            User who has deleted the User
     * @param username
     *            String Name des Users
     * @throws Exception
     *             Exception
     */
    public void deleteUser(User actor, String username) throws Exception;

    /**
     * deletes a user by its id.
     *
     * @param actor
     *            User who has deleted the User
     * @param userid
     *            Int ID des Users
     * @throws Exception
     */
    public void deleteUser(User actor, int userid) throws Exception;

    /**
     * gets a user by its unique name. does not assign attributes to the result.
     *
     * @param username
     *            User's unique name
     * @throws Exception
     *             Exception
     *
     * @return User
     */
    public User getUser(String username) throws Exception;

    /**
     * gets a user by its email. does not assign attributes to the result.
     *
     * @param email Geforderte User Email
     * @throws Exception Exception
     *
     * @return User User to found
     */
    public User getUserFromEmail(String email) throws Exception;

    public User getUserById(int id) throws Exception;

    public UserList getUsers(boolean activeonly) throws Exception;

    /**
     * Returns nothing and fills the attributes into the given user. getUser and getUserFromEmail
     * leave them unset, so this call is needed before attributes are read.
     */
    public void getUserAttributes(User user) throws Exception;

    /**
     * Attributes are addressed by user id and passed as name-to-value strings.
     */
    public void updateUserAttributes(User actor, int id,
            Map<String, String> mapValues) throws Exception;

    /*
     * Group Management
     */
    public Group getAdminGroup() throws Exception;

    public Group addGroup(User actor, String groupname) throws Exception;

    /**
     * As with users, adding a Group object returns an int, while adding by name returns the Group.
     */
    public int addGroup(User actor, Group grp) throws Exception;

    public void updateGroup(User actor, Group grp) throws Exception;

    public void deleteGroup(User actor, String groupname) throws Exception;

    public void deleteGroup(User actor, int groupid) throws Exception;

    public Group getGroup(String groupname) throws Exception;

    public Group getGroupById(int id) throws Exception;

    public GroupList getGroups() throws Exception;

    /*
     * Resource Management
     */
    public Resource addResource(User actor, String resourcename)
            throws Exception;

    public int addResource(User actor, Resource res) throws Exception;

    public void updateResource(User actor, Resource res) throws Exception;

    public void deleteResource(User actor, String resourcename) throws Exception;

    public void deleteResource(User actor, int resourceid) throws Exception;

    public Resource getResource(String resourcename) throws Exception;

    public Resource getResourceById(int id) throws Exception;

    public ResourceList getResources() throws Exception;

    /**
     * get resourceobjects for its resourcenames.
     *
     * @param resourcenames
     *            Namen der Ressourcen
     * @throws Exception
     * @return Resources
     */
    public Resource[] getResources(String[] resourcenames) throws Exception;

    /*
     * Relations user<->group<->resource
     */

    public GroupList getGroupsForUser(String username) throws Exception;

    /**
     * Each relation comes in two forms, one by name and one by id, with the same meaning.
     */
    public UserList getUsersForGroup(String groupname, boolean activeonly)
            throws Exception;

    public UserList getUsersForGroup(int groupId, boolean activeonly)
            throws Exception;

    public void assignUserToGroup(User actor, String username, String groupname)
            throws Exception;

    public void assignUserToGroup(User actor, int userId, int groupId)
            throws Exception;

    public void removeUserFromGroup(User actor, String username, String groupname)
            throws Exception;

    public void removeUserFromGroup(User actor, int userId, int groupId)
            throws Exception;

    /**
     * Clears every membership of one group in a single call; only an id form exists.
     */
    public void removeAllUsersFromGroup(User actor, int groupId)
            throws Exception;

    /*
     * Password
     */
    public String getPassword(String username) throws Exception;

    /**
     * Takes the old password as well as the new one, together with the acting user.
     */
    public void updatePassword(User actor, String username, String oldpw,
            String newpw) throws Exception;
}
