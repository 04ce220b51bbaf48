/*
 * Holds one storm's advisory feed: its channel title, the storm name and type derived from that
 * title, the wallet number it came from, and the feed items in the order they were added. The
 * items can be iterated over or searched by item type.
 */
package gov.priretec.nhc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HurricaneAdvisory implements Iterable<HurricaneAdvisoryItem>
{
	private String title;
	private String stormName;
	private HurricaneAdvisoryType stormType;
	private int wallet;

	private List<HurricaneAdvisoryItem> items = new ArrayList<HurricaneAdvisoryItem>();

	public HurricaneAdvisory(int wallet)
	{
		this.wallet = wallet;
	}

	public String getTitle()
	{
		return title;
	}

	public HurricaneAdvisoryType getStormType()
	{
		return stormType;
	}

	public void setTitle(String value)
	{
		this.title = value;
		// The storm name is the last space-separated word, so "Hurricane Alma" gives "Alma"; a
		// title without a space is used whole, because lastIndexOf returns -1.
		int ind = title.lastIndexOf(' ');

		stormName = title.substring(ind + 1);
		stormType = HurricaneAdvisoryType.fromTitle(title);
	}

	public String getStormName()
	{
		return stormName;
	}

	public void addItem(HurricaneAdvisoryItem item)
	{
		items.add(item);
	}

	public int size()
	{
		return items.size();
	}

	public HurricaneAdvisoryItem getItem(int index)
	{
		return items.get(index);
	}

	public HurricaneAdvisoryItem getItemWithType(HurricaneAdvisoryItemType itemType)
	{
		for (HurricaneAdvisoryItem item : items)
			if (item.getItemType() == itemType)
				return item;
		return null;
	}
	
	public boolean hasItemWithType(int itemType)
	{
		// The int is an ordinal into HurricaneAdvisoryItemType's declaration order, so 2 means
		// TYPE_PUBLIC_ADVISORY; values outside 0 to 11 throw ArrayIndexOutOfBoundsException.
		return hasItemWithType(HurricaneAdvisoryItemType.values()[itemType]);
	}

	public boolean hasItemWithType(HurricaneAdvisoryItemType itemType)
	{
		for (HurricaneAdvisoryItem item : items)
			if (itemType == item.getItemType())
				return true;
		return false;
	}

	public int getWallet()
	{
		return wallet;
	}

	@Override
	public String toString()
	{
		return stormType + " " + title;
	}

	@Override
	public Iterator<HurricaneAdvisoryItem> iterator()
	{
		return items.iterator();
	}
}
