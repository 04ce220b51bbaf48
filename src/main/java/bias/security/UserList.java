/*
 * Keeps users in insertion order in a list and indexes them by lower-cased name in a map, so
 * lookups ignore case; add and remove update both structures together.
 */
package bias.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserList implements Serializable, Iterable<User> {
	private static final long serialVersionUID = 2L;
	protected final List<User> list = new ArrayList<User>();
	protected final Map<String, User> map = new HashMap<String, User>();
	
	public boolean contains(User user) {
		return map.containsKey(user.getName().toLowerCase());
	}

	public User get(int index) {
		return list.get(index);
	}
	
	public User get(String name) {
		return map.get(name.toLowerCase());
	}

	public int size() {
		return list.size();
	}
	
	/**
	 * Rejects null users, users with no name, and names already present in any case; for example,
	 * adding "ann" after "Ann" returns false.
	 */
	public boolean add(User value) {
		if (value == null) return false;
		if (value.getName() == null) return false;
		if (contains(value)) {
			return false;
		}
		map.put(value.getName().toLowerCase(), value);
		list.add(value);
		return true;
	}
	
	/**
	 * Returns how many users were actually added after duplicates and nameless users were skipped.
	 */
	public int add(UserList list) {
		int result = 0;
		for (User u : list) {
			if (this.add(u)) result++;
		}
		return result;
	}
	
	public void remove(String name) {
		// map keys are stored in lower case
		User u = (name == null) ? null : map.remove(name.toLowerCase());
		if (u != null) {
			list.remove(u);
		}
	}
	
	public void sort() {
		// Reorders only the list by User.compareTo, which sorts by name ignoring case; the map
		// needs no change.
		Collections.sort(list);
	}

	@Override
	public Iterator<User> iterator() {
		return list.iterator();
	}
	
}
