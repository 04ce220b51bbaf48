/*
 * Turns RSS channels into HurricaneAdvisory objects. getAdvisory reads a single feed.
 * getAdvisoriesWithItemType calls it for wallets 1 to MAX_WALLETS and keeps the advisories holding
 * the given item type; getAdvisories calls it for wallets 1 to 5 and keeps every advisory found.
 * The URL fields and MAX_WALLETS are public and can be changed before these calls.
 */
package gov.priretec.nhc;

import com.ixnovia.io.rss.Channel;
import com.ixnovia.io.rss.Item;
import com.ixnovia.io.rss.RSS2Reader;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads hurricane advisories from the NHC RSS feeds, one feed per basin and wallet.
 */
public class HurricaneAdvisoryReader
{
	public int MAX_WALLETS = 5;
	public String NHC_URL = "http://www.nhc.priretec.gov/";
	public String PRH_URL = "http://www.prh.priretec.gov/";
	
    public HurricaneAdvisoryReader()
    {
    }
    
    public HurricaneAdvisory getAdvisory(HurricaneAdvisoryBasin basin, int wallet) throws Exception
    {
    	RSS2Reader reader = new RSS2Reader();
    	
    	// For example, the Atlantic basin and wallet 2 give the file nhc_at2.xml under NHC_URL.
    	String url = NHC_URL + "nhc_" + basin.id + wallet + ".xml";
    	
    	reader.openUrl(new URL(url));
    	Iterator<Channel> it = reader.getChannels();
    	// Only the first channel is read; a feed with no channel yields null rather than an empty
    	// advisory.
    	if (it.hasNext())
    	{
    		Channel c = it.next();
    		HurricaneAdvisory result = new HurricaneAdvisory(wallet);
    		result.setTitle(c.title);
    		for (int i= 0; i < c.size(); i++)
    		{
    			Item item = c.getItem(i);
    			HurricaneAdvisoryItem hai = new HurricaneAdvisoryItem();
    			hai.setAll(item.title, item.link, item.description);
    			result.addItem(hai);
    		}
    		return result;
    	}
    	else
    		return null;
    }
    
    public List<HurricaneAdvisory> getAdvisoriesWithItemType(HurricaneAdvisoryBasin basin, HurricaneAdvisoryItemType itemType) throws Exception
    {
    	List<HurricaneAdvisory> result = new ArrayList<HurricaneAdvisory>();
    	for (int wallet = 1; wallet <= MAX_WALLETS; wallet++)
		{
			// A failing feed lands in the empty catch, so that wallet is skipped and the loop goes
			// on to the next one.
			try
			{
				HurricaneAdvisory adv = getAdvisory(basin, wallet);
				if (adv != null)
					if (adv.hasItemWithType(itemType))
						result.add(adv);
			}
			catch (Exception e)
			{
			}
		}
    	return result;
    }
    
    public List<HurricaneAdvisory> getAdvisories(HurricaneAdvisoryBasin basin) throws Exception
    {
    	List<HurricaneAdvisory> result = new ArrayList<HurricaneAdvisory>();
    	for (int i = 1; i < 6; i++)
		{
			try
			{
				HurricaneAdvisory adv = getAdvisory(basin, i);
				if (adv != null)
					result.add(adv);
			}
			catch (Exception e)
			{
			}
		}
    	return result;
    }
}
