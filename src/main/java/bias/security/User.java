/*
 * A named principal whose equality, hash and ordering all use the name without regard to case. It
 * carries its group list, a string profile map for contact details, and created and ended values
 * that decide whether it is active.
 */
package bias.security;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

public class User implements Principal, BiasFundamentalType, Comparable<User> {
	private static final long serialVersionUID = 2L;
	
	private int id;
	private long gcUserID;
	private long gcOrgID;
	private long created;
	private long ended;
	
	private String name = null;
	private String realm = null;

	protected GroupList groups;

	public User() {
		this.groups = new GroupList();
	}
	
	public User(String name) {
		this();
		this.name = name;
	}
	
	public void setGCID(long value) {
		this.gcUserID = value;
	}
	public long getGCID() {
		return gcUserID;
	}
	public void setGCOrgID(long value) {
		this.gcOrgID = value;
	}
	public long getGCOrgID() {
		return gcOrgID;
	}
	
	@Override
	public int compareTo(User o) {
		// The name must be set on both users, since getName is dereferenced directly; "ann" and
		// "Ann" compare as equal.
		return this.getName().compareToIgnoreCase(o.getName());
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof User) {
			User u = (User)o;
			return this.getName().equalsIgnoreCase(u.getName());
		} else {
			return false;
		}
	}

	/**
	 * Goes by the lower-cased name, as equals does without regard to case.
	 */
	@Override
	public int hashCode() {
		return this.getName().toLowerCase().hashCode();
	}

	@Override
	public int getId() {
		return id;
	}

	public void setId(int value) {
		id = value;
	}
	
	@Override
	public String getName() {
		return name;
	}
	public void setName(String value) {
		this.name = value;
	}
	@Override
	public String getRealm() {
		return realm;
	}
	public void setRealm(String value) {
		this.realm = value;
	}
	
	public long getCreated() {
		return created;
	}
	public void setCreated(long value) {
		created = value;
	}
	public long getEnded() {
		return ended;
	}
	public void setEnded(long value) {
		ended = value;
	}
	
	@Override
	public String toString() {
		return name;
	}

	public GroupList getGroups() {
		return groups;
	}
	
	/**
	 * Holds the firstname, lastname, email, phone and role entries read by the accessors below,
	 * plus any other named entries. The setters skip null, so passing null never clears a stored
	 * value.
	 */
	private Map<String, String> props = new HashMap<String, String>();
	public Map<String, String> getProfile() {
		return props;
	}
	
	public void setFirstLastName(String givenName, String surname) {
		if (givenName != null) props.put("firstname", givenName);
		if (surname != null) props.put("lastname", surname);
	}

	public String getFirstname() {
		return props.get("firstname");
	}
	
	public String getLastname() {
		return props.get("lastname");
	}
	
	public String getEmail() {
		return props.get("email");
	}
	public void setEmail(String value) {
		if (value != null) props.put("email",  value);
	}

	public String getPhone() {
		return props.get("phone");
	}
	public void setPhone(String value) {
		if (value != null) props.put("phone",  value);
	}
	
	public String getRole() {
		return props.get("role");
	}
	public void setRole(String value) {
		if (value != null) props.put("role",  value);
	}
	
	public boolean isActive() {
		// A user is active while created is not negative and ended is zero or less. A new user has
		// both at zero and so is active, while setting ended to any positive value makes it
		// inactive.
		return ((created >= 0) && (ended <= 0));
	}
	
}
