/*
 * Turns dataset, table and row definitions into maps and then into JSON text through
 * SimpleJSONWriter. RowPrinter streams rows as a single {"rows": [...]} document. Table maps come
 * from one private helper, and the key it uses for the table name depends on the context. A
 * RowPrinter writes the opening bracket when it is created, writes rows as they arrive, and writes
 * the closing bracket only on close.
 */
package com.microsoft.powerbi;

import com.ixnovia.io.json.SimpleJSONWriter;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PowerBIJSON
{
	public String toString(TableDefinition def)
	{
		Map<String, Object> map = toMap(def);
		String result = SimpleJSONWriter.writeDataObject(map);
		return result;
	}

	public String toString(DatasetDefinition def)
	{
		Map<String, Object> map = toMap(def);
		String result = SimpleJSONWriter.writeDataObject(map);
		return result;
	}

	public Map<String, Object> toMap(DatasetDefinition def)
	{
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("name", def.name);
		result.put("defaultMode", def.defaultMode.name());
		ArrayList<Map<String, Object>> tables = new ArrayList<Map<String, Object>>();
		for (TableDefinition tbdef : def.tables){
			// Tables nested in a dataset use the key "name", while a table converted on its own
			// uses "tableName".
			tables.add(toMap(tbdef, "name"));
		}
		result.put("tables", tables);
		return result;
	}

	public Map<String, Object> toMap(TableDefinition def)
	{
		return toMap(def, "tableName");
	}

	private Map<String, Object> toMap(TableDefinition def, String tableNameRef)
	{
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put(tableNameRef, def.tableName);
		ArrayList<HashMap<String, String> >columns = new ArrayList<>();
		for (ColumnDefinition coldef : def){
			HashMap<String, String> colDefMap = new HashMap<String, String>();
			colDefMap.put("name", coldef.name);
			colDefMap.put("dataType", coldef.dataType.name());
			columns.add(colDefMap);
		}

		result.put("columns", columns);
		return result;
	}

	public static RowPrinter createPostRows(PrintWriter out)
	{
		return new RowPrinter(out, new PowerBIJSON());
	}

	public static RowPrinter createPostRows(File f) throws FileNotFoundException
	{
		return new RowPrinter(new PrintWriter(f), new PowerBIJSON());
	}

	public Map<String, Object> toMap(TableRow row)
	{
		// Returns the row's own map rather than a copy, so later set calls on the row show up in
		// it.
		return row.asMap();
	}

	public String toString(TableRow row)
	{
		Map<String, Object> map = toMap(row);
		String result = SimpleJSONWriter.writeDataObject(map);
		return result;
	}

	public static class RowPrinter implements Closeable
	{
		private RowPrinter(PrintWriter writer, PowerBIJSON converter)
		{
			this.out = writer;
			out.println("{\"rows\": [");
			this.json = converter;
		}
		private final PrintWriter out;
		private final PowerBIJSON json;
		private int rowsPrinted;
		public void printRow(TableRow row)
		{
			// A comma goes before every row except the first, which keeps the array valid.
			if (rowsPrinted > 0) out.println(',');
			rowsPrinted++;
			out.print(json.toString(row));
			out.flush();
		}

		@Override
		public void close() throws IOException
		{
			// Without close, the array and object are never terminated and the output is not valid
			// JSON. Close also closes the writer that was passed in.
			out.println("]}");
			out.flush();out.close();
		}
	}
}
