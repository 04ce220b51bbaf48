package org.selvovan.communityexchange;

import java.util.ArrayList;

/**
 * A raw list of discussion items; getItem and sortByDate cast each element, so only
 * DiscussionItems belong in it.
 */
public class DiscussionItemList extends ArrayList
{	
	public void addItem(DiscussionItem item)
	{	super.add(item);	}
	
	public DiscussionItem getItem(int index)
	{ 	return (DiscussionItem)super.get(index);	}
	
	/**
	 * Oldest first, by publication date.
	 */
	public DiscussionItemList sortByDate()
	{	sort(java.util.Comparator.comparingLong((Object item) -> ((DiscussionItem)item).pubDate));
		// Sorts in place and returns the same list for chaining.
		return(this);	}
}
