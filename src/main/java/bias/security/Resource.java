/*
 * Bean for a named, numbered resource of a realm that also holds the groups allowed to read and
 * write it. The two group lists are created on first request under the object's lock, so callers
 * get the same mutable lists to fill. Resources sort by name, case sensitive, with a null name
 * counted as empty.
 */
package bias.security;

public class Resource implements BiasFundamentalType,Comparable<Object> {

    private static final long serialVersionUID = 9141962795437546970L;
    private String realm;
    private int id;
    private String name;
    private String description;
    private GroupList readgroups;
    private GroupList writegroups;

    public Resource() {
    }

    public String getRealm() {
        return this.realm;
    }

    public void setRealm(String value) {
        this.realm = value;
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

    public String getResourcename() {
        return this.getName();
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the list of groups,which permit reading on this resource.
     *
     * @return Liste der Gruppen, die Leserechte besitzen
     */
    public synchronized GroupList getReadGroups() {
        // Creating the list inside a synchronized method stops two threads from each building a
        // list and one losing the other's additions.
        if (this.readgroups == null) {
            readgroups = new GroupList();
        }

        return readgroups;
    }

    /**
     * Returns the list of groups,which permit writing on this resource.
     *
     * @return Liste der Gruppen, die Schreibrechte besitzen
     */
    public synchronized GroupList getWriteGroups() {
        if (this.writegroups == null) {
            writegroups = new GroupList();
        }

        return writegroups;
    }

    /**
     * Copies only id, name, description and realm; this resource's read and write group lists stay
     * as they were.
     */
    public void assign(Resource res) {
        this.id = res.getId();
        this.name = res.getName();
        this.description = res.getDescription();
        this.realm = res.getRealm();
    }

    /**
     * Always reports true here.
     */
    public boolean isRegistered() {
        return true;
    }

    /**
     * Objects that are not resources are compared by their toString against this name; e.g. name
     * "a" against the String "b" gives a negative result.
     */
    public int compareTo(Object res) {
        if(res instanceof Resource) {
            return compareName((Resource)res);
        }
        return compareNullableStrings(getName(), res.toString());
    }

    public int compareName(Resource res) {
        return compareNullableStrings(getName(), res.getName());
    }

    public int compareDesc(Resource res) {
        return compareNullableStrings(getDescription(), res.getDescription());
    }

    /**
     * A null string is treated as empty, so an unnamed resource sorts before any resource with a
     * non-empty name.
     */
    private int compareNullableStrings(String  me, String  you) {
        if (me == null) {
            me = "";
        }
        if (you == null) {
            you = "";
        }
        return me.compareTo(you);
    }

}
