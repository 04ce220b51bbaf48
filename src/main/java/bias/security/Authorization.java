/*
 * Permission contract of a realm: read and write checks for a user or group against a resource, a
 * resource name or an array of resources, plus ways to grant permissions and to list the groups or
 * resources linked by given read and write flags. Every method may throw a checked exception, so
 * callers must handle lookup or storage failures.
 */
package bias.security;

import java.io.Serializable;

public interface Authorization extends Serializable {

    /**
     * Checks come in pairs, one for read and one for write, each offered for a single resource or
     * an array of resources.
     */
    public boolean hasReadAccess(User usr, String resourcename) throws Exception;

    public boolean hasReadAccess(User usr, Resource resource) throws Exception;

    public boolean[] hasReadAccess(User usr, Resource[] resources) throws Exception;

    public boolean hasReadAccess(Group grp, Resource resource) throws Exception;

    public boolean[] hasReadAccess(Group grp, Resource[] resources) throws Exception;

    public ResourceList filterRead(Group grp, ResourceList resources)
            throws Exception;

    public boolean hasWriteAccess(User usr, String resourcename) throws Exception;

    public boolean hasWriteAccess(User usr, Resource resource) throws Exception;

    public boolean[] hasWriteAccess(User usr, Resource[] resources)
            throws Exception;

    public boolean hasWriteAccess(Group grp, Resource resource) throws Exception;

    public boolean[] hasWriteAccess(Group grp, Resource[] resources)
            throws Exception;

    /**
     * Permissions can be assigned either with the objects or with their numeric ids; both forms
     * take the acting user and separate read and write flags.
     */
    public void assignPermission(User usr, Resource resource, Group grp,
                                 boolean read, boolean write) throws Exception;

    public void assignPermission(User usr, int resourceId, int groupId, boolean canRead, boolean canWrite) throws Exception;

    GroupList getGroupsForResource(int resourceId, boolean canRead,
                                   boolean canWrite) throws Exception;

    ResourceList getResourcesForGroup(int groupId, boolean canRead,
                                      boolean canWrite) throws Exception;

}
