/*
 * Opens the program with no file, clicks Help > About and checks that the help window has an About
 * tab and a Report Bugs tab, that the bug page links to the report form through one hyperlink
 * listener, and that Close hides the window.
 */
package calvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AboutTest {

	@Test
	public void helpAboutShowsTheAboutAndReportBugsTabs() throws Exception {
		calvinia_2.main(new String[0]);
		// The click is queued on the event thread rather than waited for, so this thread is free
		// to poll for the Help window while it opens.
		SwingUtilities.invokeLater(calvinia_2.aboutMenuItem::doClick);
		Window help = Windows.window("calvinia-Help");
		JTabbedPane tabs = Windows.all(help, JTabbedPane.class).get(0);
		assertEquals("About", tabs.getTitleAt(0));
		assertEquals("Report Bugs", tabs.getTitleAt(1));
		// The second text pane is the one on the Report Bugs tab.
		JTextPane bugs = Windows.all(help, JTextPane.class).get(1);
		assertTrue(bugs.getText().contains("href=\"http://bugs.example/bugzilla/enter_bug.cgi?product=FITSUtils\""));
		assertEquals(1, bugs.getHyperlinkListeners().length);
		Windows.onEdt(Windows.button(help, "Close")::doClick);
		assertFalse(help.isShowing());
	}
}
