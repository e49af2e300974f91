/*
 * Edits EXPTIME in the header table of extension 1, saves it and reads the value back from the
 * file. It then checks that a structural key such as NAXIS2 cannot be edited, and that answering
 * No to the save prompt on an extension change discards an unsaved edit.
 */
package calvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ralvefen.HeaderUtility;
import ralvefen.TestFiles;

public class EditTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void anEditedValueIsSavedIntoTheFileAndStandardKeysStayLocked() throws Exception {
		File fits = TestFiles.headers(tmp.getRoot());
		calvinia_2.main(new String[] {"-i", fits.getPath(), "-show_header=1"});
		Windows.edit("EXPTIME", "150.0");
		Windows.onEdt(calvinia_2.saveMenuItem::doClick);
		// The value is read from the file itself, not from the table, so it proves the save
		// reached the disk.
		assertEquals(150.0, HeaderUtility.getNthFitsHeader(fits.getPath(), 1).getDoubleValue("EXPTIME"), 0);
		assertEquals("Modifications are saved Succcessfully!", calvinia_2.errormessageTextField.getText());

		Windows.onEdt(() -> {
			int row = Windows.row("NAXIS2");
			calvinia_2.table.changeSelection(row, 1, false, false);
			// editCellAt returns false for a cell that is locked against editing.
			assertFalse(calvinia_2.table.editCellAt(row, 1));
		});

		// an edit after a save is offered for saving when the extension changes; No keeps the file
		Windows.edit("EXPTIME", "175.0");
		JComboBox extensions = Windows.all(calvinia_2.fitsheaderFrame, JComboBox.class).get(0);
		// Selecting extension 2 raises the Save prompt. It is queued later so that the next line
		// can find the prompt and press No.
		SwingUtilities.invokeLater(() -> extensions.setSelectedItem(2));
		Windows.onEdt(Windows.button(Windows.window("calvinia-Save"), "No")::doClick);
		// This empty task flushes events still queued after No, so the table has reloaded before
		// it is read.
		Windows.onEdt(() -> { });
		assertEquals("200.0", calvinia_2.table.getValueAt(Windows.row("EXPTIME"), 1));
		assertEquals(150.0, HeaderUtility.getNthFitsHeader(fits.getPath(), 1).getDoubleValue("EXPTIME"), 0);
		// With no unsaved edit left, closing the frame exits the program again.
		assertEquals(WindowConstants.EXIT_ON_CLOSE, calvinia_2.fitsheaderFrame.getDefaultCloseOperation());
	}
}
