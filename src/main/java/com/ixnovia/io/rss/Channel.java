/*
 * Plain channel data filled by RSS2Reader; size and getItem read straight from items, so getItem
 * throws for an index outside 0 to size-1.
 */
package com.ixnovia.io.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * One RSS 2.0 channel with its items.
 */
public class Channel {
    public String title;
    public String link;
    public String description;
    public final List<Item> items = new ArrayList<>();

    public int size() {
        return items.size();
    }

    public Item getItem(int i) {
        return items.get(i);
    }
}
