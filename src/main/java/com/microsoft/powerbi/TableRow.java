/*
 * Holds one row's values, formatted by each column's type and keyed by column name for JSON
 * output. Columns that are never set are absent from the map.
 */
package com.microsoft.powerbi;

import java.util.HashMap;
import java.util.Map;

public class TableRow
{
	private final TableDefinition parent;
	private final Map<String, Object> valuesMap = new HashMap<String, Object>();
	private final Object[] values;
	protected TableRow(TableDefinition tableDef){
		parent = tableDef;
		values = new Object[tableDef.columns.size()];
	}

	public Map<String, Object> asMap()
	{
		return valuesMap;
	}

	public void set(int fieldID, Object value)
	{
		values[fieldID] = value;
		ColumnDefinition colDef = parent.columns.get(fieldID);
		// Two columns with the same name share one map key, so the later set wins.
		valuesMap.put(colDef.name, colDef.dataType.format(value));
	}
}
