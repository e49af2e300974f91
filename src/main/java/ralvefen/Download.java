package ralvefen;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Fetches a file named by a URL with wget, which must be installed.
 */
public class Download {

	/**
	 * Downloads url into dir (the current directory when dir is empty) and returns the local path:
	 * dir, the file separator and the URL's last path segment. user and password are handed to
	 * wget unless they are the string "null".
	 */
	public static String urlDownload(String url, String user, String password, String dir) {
		if (dir == null || dir.equals("")) {
			dir = ".";
		}
		String localfile = dir + File.separator + url.substring(url.lastIndexOf('/') + 1);
		Vector<String> command = new Vector<String>();
		command.add("wget");
		if (!user.equals("null")) {
			command.add("--user=" + user);
		}
		if (!password.equals("null")) {
			command.add("--password=" + password);
		}
		command.add("-O");
		command.add(localfile);
		command.add(url);
		try {
			new ProcessBuilder(command).inheritIO().start().waitFor();
		} catch (IOException | InterruptedException e) {
			System.err.println("Download of " + url + " failed: " + e);
		}
		return localfile;
	}
}
