/*
 * Compares records by getTime, each subclass's chosen timestamp; reversing Long.compare's
 * arguments gives descending order.
 */
package com.ralnovo;

import java.util.Comparator;

public class SortRalnoVoRecordByTime implements Comparator<RalnoVoAbstractRecord>
{
	// newest first
	@Override
	public int compare(RalnoVoAbstractRecord o1, RalnoVoAbstractRecord o2)
	{
		return Long.compare(o2.getTime(), o1.getTime());
	}
}
