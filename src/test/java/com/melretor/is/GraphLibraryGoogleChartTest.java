/*
 * Checks the JSON that GraphLibraryGoogleChart builds, fed either by an H2 query copied into an
 * IDCachedRowSet or by table 1 of an IMDBObj. The first column becomes the string x column and
 * each later column a number series. Tests compare the data section exactly and probe the options
 * with contains, startsWith and endsWith.
 */
package com.melretor.is;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melretor.IDArray;
import com.melretor.IDCachedRowSet;
import com.melretor.IDVariant;
import com.melretor.IMDBObj;
import java.sql.Connection;
import java.sql.DriverManager;
import org.junit.jupiter.api.Test;

class GraphLibraryGoogleChartTest {

    // A new in-memory database for each query; it is gone once the connection closes.
    static IDCachedRowSet query(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:")) {
            // South's amount is NULL, so sum(amount) for South is NULL and its chart cell becomes
            // a JSON null.
            c.createStatement().execute("create table sales(region varchar(20), amount decimal(10,2), qty integer, sold date);"
                    + "insert into sales values ('North', 1000.50, 3, date '2026-01-15'), ('North', 234.00, 1, date '2026-01-16'),"
                    + " ('South', null, 2, date '2026-02-01')");
            // The row set is filled before the try block closes the connection, which is why the
            // copying IDCachedRowSet is used.
            return new IDCachedRowSet(c.createStatement().executeQuery(sql));
        }
    }

    // Table 1: a text and two numbers, three rows
    static IMDBObj table() {
        IMDBObj db = new IMDBObj();
        db.TblAddField(1, 5);
        db.TblAddField(1, 1);
        db.TblAddField(1, 3);
        db.TblAddRow(1, new IDVariant[] {new IDVariant("A"), new IDVariant(10), new IDVariant(1.5)});
        db.TblAddRow(1, new IDVariant[] {new IDVariant("B"), new IDVariant(20), new IDVariant(2.5)});
        db.TblAddRow(1, new IDVariant[] {new IDVariant("C"), new IDVariant(30), new IDVariant(3.5)});
        return db;
    }

    static String data(String json) {
        // Cuts from the "data" key up to the "options" key, so exact comparisons ignore the
        // options; the cut keeps the trailing comma and space.
        return json.substring(json.indexOf("\"data\""), json.indexOf("\"options\""));
    }

    @Test
    void chartsAQuery() throws Exception {
        GraphLibraryGoogleChart g = new GraphLibraryGoogleChart();
        g.setNumSeries(2);
        g.setSerieLabel(1, "Total");
        g.setSerieLabel(2, "Count");
        g.setChartType(1);
        g.setTitle("Sales \"26\"");
        g.setLabelXAxis("Region");
        g.setLegendPosition(3);
        g.setRangeY(0, 2000);
        g.setStackedChart(true);
        g.drawGraph(query("select region, sum(amount), count(*) from sales group by region order by region"), 800, 600, 0);
        String json = g.getGraphFile();
        // North totals 1000.50 + 234.00 = 1234.5 over 2 rows; South has 1 row whose amount is
        // NULL.
        assertEquals("\"data\": {\"cols\": [{\"label\": \"Region\", \"type\": \"string\"}, {\"label\":\"Total\", \"type\": \"number\"},"
                + "{\"label\":\"Count\", \"type\": \"number\"}], \"rows\": [{\"c\": [{\"v\": \"North\"},{\"v\": 1234.5},{\"v\": 2}]},"
                + "{\"c\": [{\"v\": \"South\"},{\"v\": null},{\"v\": 1}]}]}, ", data(json));
        assertTrue(json.startsWith("{\"type\": \"ColumnChart\""));
        assertTrue(json.contains("\"title\": \"Sales \\\"26\\\"\""));
        // setRangeY(0, 2000) is expected as the doubles 0.0 and 2000.0, and legend position 3 as
        // "top".
        assertTrue(json.contains("\"minValue\":0.0, \"maxValue\":2000.0"));
        assertTrue(json.contains("\"legend\": {\"position\": \"top\"}"));
        assertTrue(json.endsWith(",\"isStacked\":true}}"));

        // three series need four columns
        g.setNumSeries(3);
        g.drawGraph(query("select region, qty from sales"), 800, 600, 0);
        // This query has only two columns, fewer than three series need, so the rows list is left
        // empty instead of failing.
        assertTrue(g.getGraphFile().contains("\"rows\": []"));

        // the small, tiny and real number types are numbers too
        g.drawGraph(query("select region, cast(qty as smallint), cast(qty as tinyint), cast(amount as real) from sales where qty = 1"), 800, 600, 0);
        // Whatever Number subclass JDBC returns for these types, IDCachedRowSet turns it into a
        // long or a double, so each one prints as a JSON number.
        assertTrue(g.getGraphFile().contains("\"rows\": [{\"c\": [{\"v\": \"North\"},{\"v\": 1},{\"v\": 1},{\"v\": 234.0}]}]"));
    }

    @Test
    void writesDatesWithMonthsFromZeroAndTheFullYear() throws Exception {
        GraphLibraryGoogleChart g = new GraphLibraryGoogleChart();
        g.setNumSeries(1);
        g.drawGraph(query("select sold, qty from sales where qty = 3"), 800, 600, 0);
        // Months count from 0, so January is written as 0, while the year keeps all four digits.
        assertTrue(data(g.getGraphFile()).contains("\"rows\": [{\"c\": [{\"v\": \"Date(2026,0,15,0,0,0,0)\"},{\"v\": 3}]}]"));

        g.drawGraph(query("select region, sold from sales where region = 'North' order by qty"), 800, 600, 0);
        // In a series column the date text has a space before the last field. Ordered by qty, the
        // qty-1 row comes first.
        assertTrue(data(g.getGraphFile()).contains("\"rows\": [{\"c\": [{\"v\": \"North\"},{\"v\": \"Date(2026,0,16,0,0,0, 0)\"}]},"
                + "{\"c\": [{\"v\": \"North\"},{\"v\": \"Date(2026,0,15,0,0,0, 0)\"}]}]"));

        // a NULL date is a gap, on the x axis and in a series
        g.setNumSeries(2);
        // nullif turns South's sold value into NULL, so the x cell and the second series are both
        // null while qty 2 remains.
        g.drawGraph(query("select nullif(sold, date '2026-02-01'), qty, nullif(sold, date '2026-02-01') from sales where qty = 2"), 800, 600, 0);
        assertTrue(data(g.getGraphFile()).contains("\"rows\": [{\"c\": [{\"v\": null},{\"v\": 2},{\"v\": null}]}]"));
    }

    @Test
    void chartsAnInMemoryTable() {
        GraphLibraryGoogleChart g = new GraphLibraryGoogleChart();
        g.setNumSeries(2);
        g.drawGraph(table(), 1, 400, 300, 0);
        assertEquals("\"data\": {\"cols\": [{\"label\": \"\", \"type\": \"string\"}, {\"label\":\"\", \"type\": \"number\"},"
                + "{\"label\":\"\", \"type\": \"number\"}], \"rows\": [{\"c\": [{\"v\": \"A\"},{\"v\": 10},{\"v\": 1.5}]},"
                + "{\"c\": [{\"v\": \"B\"},{\"v\": 20},{\"v\": 2.5}]},{\"c\": [{\"v\": \"C\"},{\"v\": 30},{\"v\": 3.5}]}]}, ",
                data(g.getGraphFile()));

        // a table the database does not hold has no fields
        g.drawGraph(table(), 2, 400, 300, 0);
        // IMDBObj reports 0 fields for a table it does not hold, so the rows list stays empty.
        assertTrue(g.getGraphFile().contains("\"rows\": []"));
    }

    @Test
    void stylesReachTheJson() {
        VisAttrObj style = new VisAttrObj();
        style.set_Font(2, "Dialog-BOLD-14");
        style.set_Color(2, 0x112233);
        style.set_Font(6, "Dialog-PLAIN-9");
        style.set_Color(19, 0x445566);
        style.set_Font(1, "Dialog-PLAIN-11");
        style.set_Color(1, 0x778899);
        style.set_Font(3, "Dialog-PLAIN-10");
        style.set_Color(3, 0xaabbcc);
        style.set_Color(4, 0xff0000);
        style.set_CBorColor(1, 0x00ff00);
        style.set_CBorWidth(1, 12);
        style.set_CBorColor(2, 0x0000ff);
        style.set_CBorWidth(2, 40);
        style.set_BorderType(1, 1);
        WebEntryPoint mf = new WebEntryPoint();
        mf.VisualStyleList.add(new VisAttrObj());
        // Style number 1 is the second entry, because entry 0 is an empty placeholder and a style
        // number is its list index.
        mf.VisualStyleList.add(style);
        GraphLibraryGoogleChart g = new GraphLibraryGoogleChart();
        g.setMainFrm(mf);
        g.setNumSeries(1);
        g.setChartType(3);
        g.setVisualStyleChart(1);
        g.setVisualStyleXAxis(1);
        g.setVisualStyleYAxis(1);
        g.setSerieVisualStyle(1, 1);
        g.setXGridVisible(true);
        g.setYGridVisible(true);
        g.drawGraph(table(), 1, 400, 300, 0);
        String json = g.getGraphFile();
        // Series style 1 adds a style cell after each value from border color 1. A border width of
        // 12 is expected to print as 4.0, and 40 as 5.0 in the gridlines below.
        assertTrue(json.contains("{\"c\": [{\"v\": \"A\"},{\"v\": 10},{\"v\": \"stroke-color: #00ff00;stroke-width:4.0\"}]}"));
        assertTrue(json.contains("\"series\": [{\"color\": \"#ff0000\"}]"));
        // Font 2 with color 2 make the chart title style; font 6 with color 19 make the axis title
        // style.
        assertTrue(json.contains("\"titleTextStyle\": {\"fontName\":\"Dialog\",\"fontSize\":14,\"color\":\"#112233\"}"));
        assertTrue(json.contains("\"titleTextStyle\": {\"fontName\": \"Dialog\", \"fontSize\": 9, \"color\": \"#445566\"}"));
        assertTrue(json.contains("\"gridlines\": {\"color\" : \"#00ff00\",\"lineWidth\" : 4.0,\"drawBorder\" : false}"));
        assertTrue(json.contains("\"gridlines\": {\"color\" : \"#0000ff\",\"lineWidth\" : 5.0,\"drawBorder\" : false}"));
        // Font 1 with color 1 style the axis text, and font 3 with color 3 style the bottom
        // legend.
        assertTrue(json.contains("\"textStyle\": {\"fontName\": \"Dialog\",\"fontSize\": 11,\"color\": \"#778899\"}"));
        assertTrue(json.contains("\"legend\": {\"position\": \"bottom\", \"textStyle\" : {\"fontName\" : \"Dialog\", \"fontSize\" : 10, \"color\" : \"#aabbcc\"}}"));

        // a pie takes its colors from series 1, cycling over the rows
        IDArray colors = new IDArray();
        colors.add_Value(new IDVariant("#aaaaaa"));
        colors.add_Value(new IDVariant("#bbbbbb"));
        g.setSerieColors(1, colors);
        g.setChartType(5);
        g.drawGraph(table(), 1, 400, 300, 0);
        // Two colors over three rows repeat, so the third row takes the first color again and the
        // series entry becomes empty.
        assertTrue(g.getGraphFile().contains("\"colors\":[\"#aaaaaa\",\"#bbbbbb\",\"#aaaaaa\"],\"series\": [{}]"));
    }

    @Test
    void chartTypesAndOptions() throws Exception {
        GraphLibraryGoogleChart g = new GraphLibraryGoogleChart();
        // Type 1 names a column chart; after setOrientation(2) it names a bar chart, which has no
        // type code of its own.
        assertEquals("ColumnChart", g.getChartTypeName(1));
        // The name of type 7 maps back to code 5, so types 5 and 7 share a chart name.
        assertEquals(5, g.getChartTypeCode(g.getChartTypeName(7)));
        assertEquals(-1, g.getChartTypeCode("BarChart"));
        g.setOrientation(2);
        assertEquals("BarChart", g.getChartTypeName(1));

        g.setNumSeries(2);
        g.setChartType(6);
        g.drawGraph(table(), 1, 400, 300, 0);
        // Type 6 adds is3D; type 7 adds a pieHole of 0.4 until setRingHole changes it.
        assertTrue(g.getGraphFile().endsWith("\"is3D\": true}}"));
        g.setChartType(7);
        g.drawGraph(table(), 1, 400, 300, 0);
        assertTrue(g.getGraphFile().endsWith("\"pieHole\": 0.4}}"));
        g.setRingHole(0.6);
        g.drawGraph(table(), 1, 400, 300, 0);
        assertTrue(g.getGraphFile().endsWith("\"pieHole\": 0.6}}"));

        g.setChartType(18);
        g.setSerieType(1, 1);
        g.setSerieType(2, 3);
        g.setShowValueLabel(true);
        g.setTooltipsVisible(false);
        g.drawGraph(table(), 1, 400, 300, 0);
        String json = g.getGraphFile();
        // setShowValueLabel adds an annotation column after each number column, holding that value
        // as text.
        assertTrue(json.contains("{\"label\":\"\", \"type\": \"number\"}, {\"type\": \"string\", \"p\":{\"role\":\"annotation\"}}"));
        assertTrue(json.contains("{\"c\": [{\"v\": \"A\"},{\"v\": 10}, {\"v\": \"10\"},{\"v\": 1.5}, {\"v\": \"1.5\"}]}"));
        assertTrue(json.contains("\"series\": [{\"type\": \"bars\"},{\"type\": \"line\"}]"));
        assertTrue(json.contains("\"tooltip\" : {\"trigger\": \"none\"}"));

        // a value label is escaped as its value is
        g.drawGraph(query("select region, '12\"', qty from sales where qty = 3"), 400, 300, 0);
        // The constant '12"' fills a series column, and its quote is escaped both in the value and
        // in its annotation.
        assertTrue(g.getGraphFile().contains("{\"c\": [{\"v\": \"North\"},{\"v\": \"12\\\"\"}, {\"v\": \"12\\\"\"},{\"v\": 3}, {\"v\": \"3\"}]}"));

        g.set_GraphOptions("{\"width\": 400}");
        g.drawGraph(table(), 1, 400, 300, 0);
        // set_GraphOptions replaces the generated options object with the given text.
        assertTrue(g.getGraphFile().endsWith("]}, \"options\": {\"width\": 400}}"));
    }
}
