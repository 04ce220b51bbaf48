/*
 * Checks the JSON written for push datasets: the schema for a dataset and for a single table, and
 * data rows written by a row printer. The output is parsed back with SimpleJSONParser, so the
 * assertions compare maps and lists rather than exact text.
 */
package com.microsoft.powerbi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ixnovia.io.json.SimpleJSONParser;

class PowerBIJSONTest {

    @Test
    void writesSchemaAndRowsJson() throws Exception {
        DatasetDefinition ds = new DatasetDefinition("Sales Data");
        TableDefinition t = new TableDefinition("My Table");
        t.addStringColumn("name");
        t.addInt64Column("count");
        t.addBoolColumn("open");
        t.addDateTimeColumn("day");
        ds.tables.add(t);
        Map schema = SimpleJSONParser.parseStringAsObject(new PowerBIJSON().toString(ds));
        // Spaces in dataset and table names become underscores.
        assertEquals("Sales_Data", schema.get("name"));
        assertEquals("Push", schema.get("defaultMode"));
        Map table = (Map) ((List) schema.get("tables")).get(0);
        // Index 1 is the second column added, the Int64 count.
        assertEquals(Map.of("name", "count", "dataType", "Int64"), ((List) table.get("columns")).get(1));
        assertEquals("My_Table", SimpleJSONParser.parseStringAsObject(new PowerBIJSON().toString(t)).get("tableName"));

        TableRow row = t.createRow();
        row.set(0, "shop");
        // The string "3.9" in the Int64 column comes back as the long 3, and "true" in the bool
        // column becomes a boolean.
        row.set(1, "3.9");
        row.set(2, "true");
        // The millisecond time in the date-time column is written as a month/day/year string
        // without leading zeros.
        row.set(3, 1709596800000L);
        StringWriter text = new StringWriter();
        // The printer is closed before the text is parsed, so anything it writes on close is
        // included.
        try (PowerBIJSON.RowPrinter printer = PowerBIJSON.createPostRows(new PrintWriter(text))) {
            printer.printRow(row);
            printer.printRow(row);
        }
        List rows = (List) SimpleJSONParser.parseStringAsObject(text.toString()).get("rows");
        // Each printRow call adds one element to the rows array.
        assertEquals(2, rows.size());
        assertEquals(Map.of("name", "shop", "count", 3L, "open", true, "day", "3/5/2024"), rows.get(0));
    }
}
