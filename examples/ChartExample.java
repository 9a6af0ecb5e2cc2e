import com.melretor.IDVariant;
import com.melretor.IMDBObj;
import com.melretor.is.GraphLibraryGoogleChart;

/**
 * Fills a table of the in-memory database, draws it as a column chart and prints its JSON.
 * Run after the build: java -cp target/classes examples/ChartExample.java
 */
public class ChartExample {
   public static void main(String[] args) {
      IMDBObj db = new IMDBObj();
      // Field types use the IDVariant codes: 5 text, 1 int, 3 double. Field 0 labels the x axis,
      // and fields 1 and 2 carry the two series.
      db.TblAddField(1, 5);
      db.TblAddField(1, 1);
      db.TblAddField(1, 3);
      db.TblAddRow(1, new IDVariant[] {new IDVariant("North"), new IDVariant(120), new IDVariant(80.5)});
      db.TblAddRow(1, new IDVariant[] {new IDVariant("South"), new IDVariant(95), new IDVariant(101.25)});
      db.TblAddRow(1, new IDVariant[] {new IDVariant("West"), new IDVariant(140), new IDVariant(99.0)});

      GraphLibraryGoogleChart chart = new GraphLibraryGoogleChart();
      chart.setNumSeries(2);
      // Series numbers count from 1.
      chart.setSerieLabel(1, "Orders");
      chart.setSerieLabel(2, "Revenue");
      chart.setChartType(1);
      chart.setTitle("Sales by region");
      chart.setLabelXAxis("Region");
      chart.drawGraph(db, 1, 800, 600, 0);
      System.out.println(chart.getGraphFile());
   }
}
