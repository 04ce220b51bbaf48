/*
 * Bean for one security group of a realm: id, unique name, description and an admin flag. Groups
 * order by name ignoring case, which GroupList.sort relies on, and they print as their name.
 */
package bias.security;

public class Group implements BiasFundamentalType, Comparable<Group> {

    private static final long serialVersionUID = 1L;
    private String application = null;
    private int id;
    private String name = null;
    private String description = null;
    private boolean isAdmin = false;

    public Group() {
    }

    /**
     * Both names must be non-null or this throws NullPointerException; e.g. "admins" against
     * "Users" compares 'a' with 'u' and is negative, so admins sorts first.
     */
    public int compareTo(Group o) {
        return this.getName().compareToIgnoreCase(o.getName());
    }

    /**
     * The realm name is kept in the field named application.
     */
    public String getRealm() {
        return this.application;
    }

    public void setRealm(String value) {
        this.application = value;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isAdmin() {
        return this.isAdmin;
    }

    public void setIsAdmin(boolean value) {
        this.isAdmin = value;
    }

    @Override
    public String toString() {
        return getName();
    }

}
