package ralvefen;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for FITS files: directories, and names ending .fits, .fit or .fts in any case.
 */
public class FiletypeFilter extends FileFilter {

	public boolean accept(File f) {
		String name = f.getName().toLowerCase();
		return f.isDirectory() || name.endsWith(".fits") || name.endsWith(".fit") || name.endsWith(".fts");
	}

	public String getDescription() {
		return "FITS files (.fits, .fit, .fts)";
	}
}
