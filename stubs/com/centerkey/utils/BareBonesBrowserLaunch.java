// Stand-in for the browser launcher that the About dialog's Report Bugs link uses; no registry
// serves the original. It opens the URL with the desktop's xdg-open.
package com.centerkey.utils;

import java.io.IOException;

import javax.swing.JOptionPane;

public class BareBonesBrowserLaunch {

	public static void openURL(String url) {
		try {
			new ProcessBuilder("xdg-open", url).inheritIO().start();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Cannot open a browser for " + url + ": " + e.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
