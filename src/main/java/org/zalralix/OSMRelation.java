/*
 * A relation record that keeps its members in the order they were added and lets callers iterate
 * over them.
 */
package org.zalralix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OSMRelation extends OSMRecord implements Iterable<OSMRelation.OSMRelationMember>
{
    private final List<OSMRelationMember> members = new ArrayList<OSMRelationMember>();
    
    public OSMRelation(long id)
    {
        super(id);
    }
    
    public void addMember(String type, long ref, String role)
    {
        // Every call creates a fresh member, so adding the same type, ref and role twice leaves
        // two entries.
        final OSMRelationMember member = new OSMRelationMember();
        member.type = type;
        member.ref = ref;
        member.role = role;
        members.add(member);
    }
    
    @Override
    public Iterator<OSMRelationMember> iterator()
    {
        // This is the list's own iterator, so calling remove on it deletes members from the
        // relation.
        return members.iterator();
    }
    
    /**
     * A node, way or relation (type) with the id ref, playing role in the relation.
     */
    public static class OSMRelationMember
    {
        public String type;
        public long ref;
        public String role;
    }
}
