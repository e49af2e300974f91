package calvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTextField;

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
		Windows.onEdt(() -> {
			calvinia_2.readOnlyCheckBox.setSelected(false);
			int row = Windows.row("EXPTIME");
			calvinia_2.table.changeSelection(row, 1, false, false);
			assertTrue(calvinia_2.table.editCellAt(row, 1));
			((JTextField) calvinia_2.table.getEditorComponent()).setText("150.0");
			calvinia_2.table.getCellEditor().stopCellEditing();
			calvinia_2.saveMenuItem.doClick();
		});
		assertEquals(150.0, HeaderUtility.getNthFitsHeader(fits.getPath(), 1).getDoubleValue("EXPTIME"), 0);
		assertEquals("Modifications are saved Succcessfully!", calvinia_2.errormessageTextField.getText());

		Windows.onEdt(() -> {
			int row = Windows.row("NAXIS2");
			calvinia_2.table.changeSelection(row, 1, false, false);
			assertFalse(calvinia_2.table.editCellAt(row, 1));
		});
	}
}
