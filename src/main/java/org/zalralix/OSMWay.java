/*
 * A way that keeps node references in order, building a new OSMNode object from each id it is
 * given.
 */
package org.zalralix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of nodes. Each node added counts this way in its number of ways.
 */
public class OSMWay extends OSMRecord implements Iterable<OSMNode>
{
    private final List<OSMNode> nodes = new ArrayList<OSMNode>();
    
    public OSMWay(long id)
    {
        super(id);
    }
    
    /**
     * Adds the node with that id (known only by its id) at the end of the way.
     */
    public void addRef(long nodeId)
    {
        // A new node object is made on every call, so a repeated id yields separate nodes, each
        // with its ways count raised by one.
        final OSMNode node = new OSMNode(nodeId);
        node.ways++;
        nodes.add(node);
    }
    
    @Override
    public Iterator<OSMNode> iterator()
    {
        return nodes.iterator();
    }
}
