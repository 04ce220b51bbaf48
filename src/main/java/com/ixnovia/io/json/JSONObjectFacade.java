/*
 * Reads the members of a parsed JSON object and treats a missing object as empty, so callers need
 * no null checks.
 */
package com.ixnovia.io.json;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class JSONObjectFacade {
    public final Map root;

    /**
     * @param rt the parsed object; may be null, which reads as an object with no members
     */
    public JSONObjectFacade(Map rt){
        this.root=rt;
    }

    public Set<String> keySet(){
        // When root is not null, this returns the map's own key set, which is a live view and not
        // a copy.
        return root!=null?(Set<String>)root.keySet():Collections.<String>emptySet();
    }

    public Object getAny(String name){
        return root!=null?root.get(name):null;
    }
}
