package calvinia;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYSeries;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ralvefen.TestFiles;

public class PopupTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void open() throws Exception {
		calvinia_2.main(new String[] {"-i", TestFiles.headers(tmp.getRoot()).getPath(), "-show_header=1"});
	}

	private static ActionEvent select(String key, String command) throws Exception {
		Windows.onEdt(() -> calvinia_2.table.changeSelection(Windows.row(key), 0, false, false));
		return new ActionEvent(calvinia_2.table, ActionEvent.ACTION_PERFORMED, command);
	}

	private static void assertPoints(double[][] points) {
		XYSeries series = calvinia_chartdisplay.seriesCollection.getSeries(0);
		assertEquals(points.length, series.getItemCount());
		for (int i = 0; i < points.length; i++) {
			assertEquals(points[i][0], series.getX(i).doubleValue(), 1e-9);
			assertEquals(points[i][1], series.getY(i).doubleValue(), 1e-9);
		}
	}

	@Test
	public void keywordVsExtensionPlotsOnlyTheValues() throws Exception {
		ActionEvent plot = select("EXPTIME", "Keyword Vs Extension");
		Windows.onEdt(() -> calvinia_popupmenu.performKeywordVsExt(plot));
		assertPoints(new double[][] {{0, 12.5}, {1, 100}, {2, 200}, {3, 300}});
	}

	@Test
	public void keywordVsKeywordPlotsTheTwoChosenKeywords() throws Exception {
		ActionEvent plot = select("EXPTIME", "Keyword Vs Keyword");
		SwingUtilities.invokeLater(() -> calvinia_popupmenu.performKeywordVsKeyword(plot));
		Window dialog = Windows.window("Keyword Vs Keyword");
		List<JComboBox> keys = Windows.all(dialog, JComboBox.class);
		Windows.onEdt(() -> {
			keys.get(0).setSelectedItem("EXPTIME");
			keys.get(1).setSelectedItem("EVENTCNT");
			Windows.button(dialog, "Plot").doClick();
		});
		assertPoints(new double[][] {{100, 10}, {200, 20}, {300, 30}});
	}

	/** Picks Minimum and Maximum (null keeps the default) and presses OK. */
	private static void statistics(String key, Integer min, Integer max) throws Exception {
		ActionEvent statistics = select(key, "Statistics");
		Windows.onEdt(() -> calvinia_popupmenu.performStatistics(statistics));
		Window dialog = Windows.window("Statistics");
		List<JComboBox> range = Windows.all(dialog, JComboBox.class);
		Windows.onEdt(() -> {
			if (min != null) {
				range.get(0).setSelectedItem(min);
				range.get(1).setSelectedItem(max);
			}
			Windows.button(dialog, "OK").doClick();
			dialog.dispose();
		});
	}

	@Test
	public void statisticsTakeTheExtensionsFromMinimumThroughMaximum() throws Exception {
		statistics("EXPTIME", 1, 2);
		assertEquals(300, ManipulateStatistics.Total, 1e-9);
		assertEquals(150, ManipulateStatistics.Avg, 1e-9);
		assertEquals(150, ManipulateStatistics.Median, 1e-9);
		assertEquals(50, ManipulateStatistics.SD, 1e-9);

		statistics("EVENTCNT", null, null);
		assertEquals(60, ManipulateStatistics.Total, 1e-9);
	}
}
