/*
 * Ordered group collection backed by a list for index access, iteration and sorting, and by a
 * name-keyed map for lookup. Each add and remove updates both structures, which must stay in step.
 * Adding a second group with an existing name keeps both in the list while the map holds only the
 * later one.
 */
package bias.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupList implements Serializable, Iterable<Group> {

    private static final long serialVersionUID = 1L;
    // this is for the sorting of the Elements!
    private List<Group> list = new ArrayList<Group>();
    // this is for the fast access by name!
    private Map<String, Group> map = new HashMap<String, Group>();

    /**
     * Only the list is reordered; the map needs no change.
     */
    public void sort() {
        Collections.sort(this.list);
    }

    public Group get(int index) {
        return this.list.get(index);
    }

    public Group get(String name) {
        return this.map.get(name);
    }

    public int size() {
        return this.list.size();
    }

    public void add(Group value) {
        this.list.add(value);
        this.map.put(value.getName(), value);
    }

    public void add(GroupList value) {
        for (int i = 0; i < value.size(); i++) {
            this.add(value.get(i));
        }
    }

    /**
     * True as soon as any group has the admin flag; false for an empty list.
     */
    public boolean hasAdmin() {
        for (Group g : this.list) {
            if (g.isAdmin()) {
                return true;
            }
        }
        return false;

    }

    public boolean contains(String name) {
        return (this.get(name) != null);
    }

    /**
     * The list drops the exact group the map returned, because Group does not override equals.
     */
    public void remove(String name) {
        Object obj = this.map.remove(name);
        this.list.remove(obj);
    }

    public void remove(GroupList list) {
        // Removing a list from itself is skipped; otherwise the loop would shrink the list it is
        // indexing and skip entries.
        if (list == this) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            this.remove(list.get(i).getName());
        }
    }

    @Override
    public String toString() {
        // Produces the group names separated by spaces, with a trailing space.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < this.list.size(); i++) {
            result.append(this.list.get(i).toString());
            result.append(' ');
        }
        return result.toString();
    }

    public Iterator<Group> iterator() {
        return this.list.iterator();
    }
}
