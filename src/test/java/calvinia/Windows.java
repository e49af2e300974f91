package calvinia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Finds and drives the program's windows from a test.
 */
class Windows {

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	static void onEdt(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	/** The row of the header table that holds key. */
	static int row(String key) {
		for (int row = 0; row < calvinia_2.table.getRowCount(); row++) {
			if (key.equals(calvinia_2.table.getValueAt(row, 0))) {
				return row;
			}
		}
		throw new AssertionError("no row " + key);
	}

	/** Unticks Readonly and types value into the Value cell of key, as a user edits it. */
	static void edit(String key, String value) throws Exception {
		onEdt(() -> {
			calvinia_2.readOnlyCheckBox.setSelected(false);
			int row = row(key);
			calvinia_2.table.changeSelection(row, 1, false, false);
			if (!calvinia_2.table.editCellAt(row, 1)) {
				throw new AssertionError("not editable: " + key);
			}
			((JTextField) calvinia_2.table.getEditorComponent()).setText(value);
			calvinia_2.table.getCellEditor().stopCellEditing();
		});
	}

	static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	static AbstractButton button(Container container, String text) {
		for (AbstractButton b : all(container, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The showing window with this title, waited for. */
	static Window window(String title) throws InterruptedException {
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				if (w.isShowing() && title.equals(t)) {
					found[0] = w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Waits for the file chooser titled title, picks the filter whose description is suffix, and
	 * approves file; a null file cancels.
	 */
	static void choose(String title, String suffix, File file) throws Exception {
		JFileChooser chooser = all(window(title), JFileChooser.class).get(0);
		onEdt(() -> {
			for (FileFilter filter : chooser.getChoosableFileFilters()) {
				if (filter.getDescription().trim().equals(suffix)) {
					chooser.setFileFilter(filter);
				}
			}
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}
}
