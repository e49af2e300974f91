/*
 * Starts the program with no arguments and checks the empty window: its four menus, its buttons,
 * and Export Header starting disabled. It then types file names into the first text field. A text
 * file brings up the error dialog, and the FITS test file fills the table and enables the export
 * controls.
 */
package calvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ralvefen.TestFiles;

public class StartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void type(String name) throws Exception {
		// The first text field in the frame is the one that takes a file name.
		JTextField field = Windows.all(calvinia_2.fitsheaderFrame, JTextField.class).get(0);
		Windows.onEdt(() -> field.setText(name));
		// postActionEvent acts as pressing Enter. It is queued later because the error dialog it
		// may raise blocks.
		javax.swing.SwingUtilities.invokeLater(field::postActionEvent);
	}

	@Test
	public void noArgumentsOpenTheWindowWhereATypedNameOpensTheFileOrShowsWhyNot() throws Exception {
		calvinia_2.main(new String[0]);
		assertTrue(calvinia_2.fitsheaderFrame.isShowing());
		assertEquals(4, calvinia_2.menuBar.getMenuCount());
		assertEquals("File View Help Update", calvinia_2.menuBar.getMenu(0).getText() + " " + calvinia_2.menuBar.getMenu(1).getText()
				+ " " + calvinia_2.menuBar.getMenu(2).getText() + " " + calvinia_2.menuBar.getMenu(3).getText());
		// button throws if no button has this text, so this line and the Exit lookup only check
		// that the buttons exist.
		Windows.button(calvinia_2.fitsheaderFrame, "Browse");
		assertFalse(Windows.button(calvinia_2.fitsheaderFrame, "Export Header").isEnabled());
		Windows.button(calvinia_2.fitsheaderFrame, "Exit");

		File text = tmp.newFile("notes.txt");
		type(text.getPath());
		Window error = Windows.window("FitsHeader-Error");
		Windows.onEdt(error::dispose);
		// The empty task lets the dialog's disposal finish before the next name is typed.
		Windows.onEdt(() -> { });

		type(TestFiles.headers(tmp.getRoot()).getPath());
		// Loading is checked by polling until the table has rows.
		Windows.waitFor(() -> calvinia_2.table.getRowCount() > 0);
		Windows.onEdt(() -> { });
		assertEquals("12.5", calvinia_2.table.getValueAt(Windows.row("EXPTIME"), 1));
		assertTrue(Windows.button(calvinia_2.fitsheaderFrame, "Export Header").isEnabled());
		assertTrue(calvinia_2.saveAsMenuItem.isEnabled());
	}
}
