/*
 * Drives the header export features through their file choosers and reads back what they write.
 * The formats are plain text, .dat, .doc, CSV and an Excel sheet, plus the popup action that saves
 * one keyword's value from every extension. All tests share one window, opened once on the primary
 * header, whose EXPTIME is 12.5.
 */
package calvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jxl.Sheet;
import jxl.Workbook;
import ralvefen.TestFiles;

public class ExportTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void open() throws Exception {
		// -show_header=0 opens the primary header, so the exported EXPTIME value is 12.5.
		calvinia_2.main(new String[] {"-i", TestFiles.headers(tmp.getRoot()).getPath(), "-show_header=0"});
	}

	/** Clicks, answers the chooser and returns the file that the status line names. */
	private static File export(AbstractButton button, String title, String suffix, String name) throws Exception {
		// The status line is cleared first, so the wait below cannot be satisfied by an earlier
		// export's message.
		calvinia_2.errormessageTextField.setText("");
		// The chooser blocks while it is open, so the click is queued and this thread goes on to
		// answer it.
		SwingUtilities.invokeLater(button::doClick);
		Windows.choose(title, suffix, new File(tmp.getRoot(), name));
		Windows.waitFor(() -> calvinia_2.errormessageTextField.getText().startsWith("File saved as : "));
		// The written file's path is the status text after its "File saved as : " prefix.
		File named = new File(calvinia_2.errormessageTextField.getText().substring("File saved as : ".length()));
		assertTrue(named + " written", named.isFile());
		return named;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void theExportHeaderButtonWritesTheNamedTextFile() throws Exception {
		AbstractButton button = Windows.button(calvinia_2.fitsheaderFrame, "Export Header");
		// A name typed without a suffix gets the chosen filter's suffix, so "button" becomes
		// button.txt.
		File plain = export(button, "Save As Text", ".txt", "button");
		assertEquals("button.txt", plain.getName());
		// Text lines are key, tab, value, three tabs and the comment, each value and comment
		// indented.
		assertTrue(read(plain).contains("EXPTIME\t  12.5\t\t\t  exposure"));
		// A COMMENT card has no value, so its value column holds only blanks.
		assertTrue(read(plain).contains("COMMENT\t   \t\t\t  a comment card"));
		// A name that already ends in the suffix is not given a second one.
		assertEquals("typed.txt", export(button, "Save As Text", ".txt", "typed.txt").getName());
	}

	@Test
	public void fileExportHeaderWritesEachFormatWithEveryCard() throws Exception {
		// These three formats share the same tab-separated layout, which the HISTORY line checks.
		for (String suffix : new String[] {".txt", ".dat", ".doc"}) {
			File text = export(calvinia_2.saveAsMenuItem, "Save As", suffix, "menu" + suffix);
			assertEquals("menu" + suffix, text.getName());
			assertTrue(read(text).contains("HISTORY\t   \t\t\t  a history card"));
		}

		File csv = export(calvinia_2.saveAsMenuItem, "Save As", ".csv", "table");
		assertEquals("table.csv", csv.getName());
		assertTrue(read(csv).contains("EXPTIME,12.5,exposure"));

		File xls = export(calvinia_2.saveAsMenuItem, "Save As", ".xls", "sheet");
		assertEquals("sheet.xls", xls.getName());
		// jxl addresses cells by column first, so cell (2, 2) is the third column of the third
		// row, where the Comment heading sits.
		Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
		assertEquals("Comment", sheet.getCell(2, 2).getContents());
		// The COMMENT row is located by searching, not by a fixed row number, so the check holds
		// wherever the heading rows end.
		int comment = sheet.findCell("COMMENT").getRow();
		assertEquals("a comment card", sheet.getCell(2, comment).getContents());
		assertEquals("exposure", sheet.getCell(2, sheet.findCell("EXPTIME").getRow()).getContents());
	}

	@Test
	public void eventcntSavesTheValuePerExtensionAndCancelSavesNothing() throws Exception {
		// Selecting the EXPTIME row tells the Eventcnt action which keyword to collect.
		SwingUtilities.invokeAndWait(() -> calvinia_2.table.changeSelection(Windows.row("EXPTIME"), 0, false, false));
		ActionEvent eventcnt = new ActionEvent(calvinia_2.table, ActionEvent.ACTION_PERFORMED, "Eventcnt");

		calvinia_2.errormessageTextField.setText("");
		SwingUtilities.invokeLater(() -> calvinia_popupmenu.performEventcnt(eventcnt));
		// The first chooser is cancelled with a null file, and the status must then not report a
		// save.
		Windows.choose("Save As Text", ".txt", null);
		Windows.onEdt(() -> { });
		assertFalse(calvinia_2.errormessageTextField.getText().startsWith("File saved at"));

		SwingUtilities.invokeLater(() -> calvinia_popupmenu.performEventcnt(eventcnt));
		File counts = new File(tmp.getRoot(), "counts.txt");
		Windows.choose("Save As Text", ".txt", new File(tmp.getRoot(), "counts"));
		Windows.waitFor(() -> calvinia_2.errormessageTextField.getText().equals("File saved at : " + counts));
		// The file lists each extension, 0 to 3, with that extension's EXPTIME value.
		assertEquals("#Keyword : EXPTIME\n\n#Ext.No     VALUE\n   0        12.5\n   1        100.0\n   2        200.0\n   3        300.0\n",
				read(counts));
	}
}
