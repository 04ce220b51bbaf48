/*
 * Ordered resource collection with a list for index access, id search and sorting, and a
 * name-keyed map for lookup and membership tests; each mutator updates both structures.
 */
package bias.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceList implements Serializable {

    private static final long serialVersionUID = 1L;

    // this is for the sorting of the Elements!
    private List<Resource> list = new ArrayList<Resource>();

    // this is for the fast access by name!
    private Map<String, Resource> map = new HashMap<String, Resource>();

    public Resource get(int index) {
        return list.get(index);
    }

    public Resource get(String name) {
        return map.get(name);
    }

    /**
     * Linear scan that returns the first resource with the id, or null if none matches.
     */
    public Resource getById(int id) {
        for (int i = 0; i < list.size(); i++) {
            if (this.get(i).getId() == id) {
                return this.get(i);
            }
        }
        return null;
    }

    /**
     * Only the first match is removed, through remove, so the list and map stay in step.
     */
    public void removeById(int id) {
        for (int i = 0; i < list.size(); i++) {
            if (this.get(i).getId() == id) {
                this.remove(this.get(i));
                return;
            }
        }
    }

    public int size() {
        return list.size();
    }

    public void add(Resource value) {
        list.add(value);
        map.put(value.getName(), value);
    }

    /**
     * Copies both structures of the other list directly, so its map entries replace existing
     * entries with the same name.
     */
    public void addAll(ResourceList from) {
        list.addAll(from.list);
        map.putAll(from.map);
    }

    public void remove(Resource res) {
        list.remove(res);
        map.remove(res.getName());
    }

    /**
     * Membership is by name, so a different Resource object with the same name counts as
     * contained.
     */
    public boolean contains(Resource res) {
        return map.get(res.getName()) != null;
    }

    public void sort() {
        Collections.sort(this.list);
    }

    /**
     * Returns the live list rather than a copy, so later changes show through.
     */
    public Iterable<Resource> resourceIterable() {
        return list;
    }
}
