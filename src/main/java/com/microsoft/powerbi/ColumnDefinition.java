/*
 * Holds a column's name and type. PowerBIJSON serializes only name and dataType, and the
 * one-argument constructor defaults the type to string.
 */
package com.microsoft.powerbi;

public class ColumnDefinition
{
	public ColumnDefinition(String name)
	{
		this(name, ColumnDataType.string);
	}

	public ColumnDefinition(String name, ColumnDataType dataType)
	{
		this.name = name;
		this.dataType = dataType;
	}

	public ColumnDataType dataType = ColumnDataType.string;
	public final String name;
	public String formatString;

}
