/*
 * Opens the program on extension 2 and checks that the table holds one row per header card with
 * that extension's values, and that Readonly is ticked. Choosing item 3 in the extension combo
 * then reloads the table with extension 3.
 */
package calvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ralvefen.HeaderUtility;
import ralvefen.TestFiles;

public class WindowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void showHeaderOpensThatExtensionAndTheComboSwitchesIt() throws Exception {
		File fits = TestFiles.headers(tmp.getRoot());
		calvinia_2.main(new String[] {"-i", fits.getPath(), "-show_header=2"});
		// The row count is compared with loadHeaderInfo for the same extension, so every card has
		// a row.
		assertEquals(HeaderUtility.loadHeaderInfo(fits.getPath(), 2).size(), calvinia_2.table.getRowCount());
		assertEquals("200.0", calvinia_2.table.getValueAt(Windows.row("EXPTIME"), 1));
		assertTrue(calvinia_2.readOnlyCheckBox.isSelected());
		assertTrue(calvinia_2.saveAsMenuItem.isEnabled());

		JComboBox<?> extno = Windows.all(calvinia_2.fitsheaderFrame, JComboBox.class).get(0);
		// The combo's items are Integer extension numbers, so 3 selects extension 3.
		Windows.onEdt(() -> extno.setSelectedItem(3));
		assertEquals("300.0", calvinia_2.table.getValueAt(Windows.row("EXPTIME"), 1));
	}
}
