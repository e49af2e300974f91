/*
 * Drives the header table's popup actions and checks the chart data and statistics they produce
 * from the test file, opened on extension 1. The plots are read from the first series of the chart
 * display's shared series collection. The statistics are read from the static fields that
 * ManipulateStatistics sets after a computation.
 */
package calvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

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

	/**
	 * Selects the keyword's row in column 0, as a right-click would, and builds the event that
	 * names the popup command.
	 */
	private static ActionEvent select(String key, String command) throws Exception {
		Windows.onEdt(() -> calvinia_2.table.changeSelection(Windows.row(key), 0, false, false));
		return new ActionEvent(calvinia_2.table, ActionEvent.ACTION_PERFORMED, command);
	}

	/**
	 * Compares every point of the first plotted series, x and y, within 1e-9.
	 */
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
		// x is the extension number and y is that extension's EXPTIME value.
		assertPoints(new double[][] {{0, 12.5}, {1, 100}, {2, 200}, {3, 300}});

		// Three values against two extension numbers give two points, (0, 1) and (1, 2), so the
		// value with no extension is left out.
		Windows.onEdt(() -> calvinia_chartdisplay.createExtGraph(new Vector(Arrays.asList(1.0, 2.0, 3.0)),
				new Vector(Arrays.asList(0, 1)), "K"));
		assertPoints(new double[][] {{0, 1}, {1, 2}});
		assertTrue(calvinia_2.rowSelected.isEmpty());
	}

	@Test
	public void keywordVsKeywordPlotsTheTwoChosenKeywords() throws Exception {
		ActionEvent plot = select("EXPTIME", "Keyword Vs Keyword");
		// The keyword dialog stays open until Plot is pressed, so it is opened later and driven
		// from here.
		SwingUtilities.invokeLater(() -> calvinia_popupmenu.performKeywordVsKeyword(plot));
		Window dialog = Windows.window("Keyword Vs Keyword");
		List<JComboBox> keys = Windows.all(dialog, JComboBox.class);
		Windows.onEdt(() -> {
			keys.get(0).setSelectedItem("EXPTIME");
			keys.get(1).setSelectedItem("EVENTCNT");
			Windows.button(dialog, "Plot").doClick();
		});
		// Each point pairs one extension's EXPTIME (x) with its EVENTCNT (y).
		assertPoints(new double[][] {{100, 10}, {200, 20}, {300, 30}});
	}

	/**
	 * Opens Statistics for key, selects each pick {combo, item} in turn, where combo 0 is Minimum
	 * and 1 Maximum, and presses button.
	 */
	private static void statistics(String key, String button, int[]... picks) throws Exception {
		// The dialog is opened inside invokeAndWait, so it must return before the combos are set.
		ActionEvent statistics = select(key, "Statistics");
		Windows.onEdt(() -> calvinia_popupmenu.performStatistics(statistics));
		Window dialog = Windows.window("Statistics");
		List<JComboBox> range = Windows.all(dialog, JComboBox.class);
		Windows.onEdt(() -> {
			for (int[] pick : picks) {
				range.get(pick[0]).setSelectedItem(pick[1]);
			}
			Windows.button(dialog, button).doClick();
			// The dialog is disposed in the same event-thread task, so the next call finds a fresh
			// Statistics window.
			dialog.dispose();
		});
	}

	@Test
	public void statisticsTakeTheExtensionsFromMinimumThroughMaximum() throws Exception {
		// Extensions 1 to 2 give EXPTIME 100 and 200: total 300, average and median 150, and
		// standard deviation sqrt((50² + 50²) / 2) = 50.
		statistics("EXPTIME", "OK", new int[] {0, 1}, new int[] {1, 2});
		assertEquals(300, ManipulateStatistics.Total, 1e-9);
		assertEquals(150, ManipulateStatistics.Avg, 1e-9);
		assertEquals(150, ManipulateStatistics.Median, 1e-9);
		assertEquals(50, ManipulateStatistics.SD, 1e-9);

		statistics("EVENTCNT", "OK");
		assertEquals(60, ManipulateStatistics.Total, 1e-9);

		// the range is the one the combos show, however they got there
		statistics("EXPTIME", "OK", new int[] {0, 2}, new int[] {0, 1});
		// Minimum ends at 1 and Maximum keeps its default of 3, so the total is 100 + 200 + 300 =
		// 600.
		assertEquals(600, ManipulateStatistics.Total, 1e-9);
		// These picks are closed without OK, and they do not carry over to the next dialog.
		statistics("EXPTIME", "Close", new int[] {0, 2}, new int[] {1, 1});
		statistics("EXPTIME", "OK");
		// The default range 0 to 3 adds the primary's 12.5: 12.5 + 100 + 200 + 300 = 612.5.
		assertEquals(612.5, ManipulateStatistics.Total, 1e-9);

		Windows.onEdt(() -> ManipulateStatistics.displayStatisticsTable(new Vector(), "K"));
		// With no values at all, the median comes out as 0.
		assertEquals(0, ManipulateStatistics.Median, 0);
	}
}
