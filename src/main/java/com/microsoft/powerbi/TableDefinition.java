/*
 * Defines a table as an ordered list of typed columns and turns spaces in the name into
 * underscores. Each typed add method goes through addColumn. The position at which a column is
 * added is the index that TableRow.set expects, and iteration follows the same order.
 */
package com.microsoft.powerbi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableDefinition implements Iterable< ColumnDefinition>
{
	public TableDefinition(String name)
	{
		tableName = name.replace(' ', '_');
	}

	public final String tableName;
	public final List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();

	public ColumnDefinition addColumn(String name, ColumnDataType dt)
	{
		ColumnDefinition result = new ColumnDefinition(name, dt);
		columns.add(result);
		return result;
	}


	public ColumnDefinition addStringColumn(String name)
	{
		return addColumn(name, ColumnDataType.string);
	}

	public ColumnDefinition addInt64Column(String name)
	{
		return addColumn(name, ColumnDataType.Int64);
	}

	public ColumnDefinition addBoolColumn(String name)
	{
		return addColumn(name, ColumnDataType.bool);
	}

	public ColumnDefinition addDateTimeColumn(String name)
	{
		return addColumn(name, ColumnDataType.DateTime);
	}

	public ColumnDefinition addDoubleColumn(String name)
	{
		return addColumn(name, ColumnDataType.Double);
	}

	public TableRow createRow(){
		// The row sizes its value array from the current column count, so a column added later has
		// no slot and setting it throws.
		TableRow result = new TableRow(this);
		return result;
	}

	@Override
	public Iterator<ColumnDefinition> iterator()
	{
		return columns.iterator();
	}

}
