/*
 * Holds GPS records in a public list and answers vehicle queries by scanning every record,
 * matching on each record's name field.
 */
package com.obratia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class ObraTiaGPSFile
{
	public final List<ObraTiaGPSRecord> records = new ArrayList<>();

	public ObraTiaGPSFile()
	{
	}

	/**
	 * @return distinct vehicleIDs.
	 */
	public Collection<String> vehicleIDs()
	{
		final HashSet<String> result = new HashSet<>();
		for (ObraTiaGPSRecord r : records) result.add(r.name);
		return result;
	}

	/**
	 * Returns a new list in record order, empty when nothing matches.
	 */
	public List<ObraTiaGPSRecord> get(String vehicleID)
	{
		final List<ObraTiaGPSRecord> result = new ArrayList<>();
		for (ObraTiaGPSRecord r : records)
			if (r.name.equals(vehicleID)) result.add(r);
		return result;
	}
}
