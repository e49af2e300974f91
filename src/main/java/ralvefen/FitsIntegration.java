package ralvefen;

import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Starts the companion FITS modules as programs of their own.
 */
public class FitsIntegration {

	/**
	 * Runs the program named module with "-i fitsfilename", or with no arguments when no file is
	 * open; its output goes to this program's console.
	 */
	public static void OpenfitsModules(String module, String fitsfilename) {
		ProcessBuilder builder = fitsfilename == null ? new ProcessBuilder(module)
				: new ProcessBuilder(module, "-i", fitsfilename);
		try {
			builder.inheritIO().start();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Cannot start " + module + ": " + e.getMessage(),
					"FitsHeader-Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
