/*
 * Describes a dataset and its tables. Spaces in the name become underscores, so "My Data" is
 * stored as "My_Data".
 */
package com.microsoft.powerbi;

import java.util.ArrayList;
import java.util.List;

public class DatasetDefinition
{
	public DatasetDefinition(String datasetName)
	{
		this.name = datasetName.replace(' ', '_');
	}

	public DatasetMode defaultMode = DatasetMode.Push;
	public final String name;
	public final List<TableDefinition> tables = new ArrayList<TableDefinition>();
}
