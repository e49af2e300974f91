/*
 * Checks the two ways of leaving the window. Exit ends a separate Java process with status 0.
 * Closing the window while an edit is unsaved raises a Save prompt, and closing that prompt keeps
 * the window, the edit and the file as they were.
 */
package calvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ralvefen.HeaderUtility;
import ralvefen.TestFiles;

public class ExitTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Started in a process of its own: opens the window and presses Exit. */
	public static void main(String[] args) {
		// This main is not a test. The exit test starts it as a child process, so that ending the
		// program does not end the test runner's JVM.
		calvinia_2.main(new String[0]);
		SwingUtilities.invokeLater(Windows.button(calvinia_2.fitsheaderFrame, "Exit")::doClick);
	}

	@Test
	public void exitEndsTheProgram() throws Exception {
		// The child uses the same Java installation and class path as the running tests.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process program = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), ExitTest.class.getName())
				.inheritIO().start();
		// waitFor returns false if the child is still running after 30 seconds, which would mean
		// Exit did not end it.
		assertTrue(program.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, program.exitValue());
	}

	@Test
	public void closingTheSavePromptKeepsTheWindowAndTheEdit() throws Exception {
		File fits = TestFiles.headers(tmp.getRoot());
		calvinia_2.main(new String[] {"-i", fits.getPath(), "-show_header=1"});
		Windows.edit("EXPTIME", "150.0");
		// A WINDOW_CLOSING event does what the window's close button does.
		SwingUtilities.invokeLater(() -> calvinia_2.fitsheaderFrame
				.dispatchEvent(new WindowEvent(calvinia_2.fitsheaderFrame, WindowEvent.WINDOW_CLOSING)));
		Window prompt = Windows.window("calvinia-Save");
		// The prompt is closed from its title bar, not answered with Yes or No.
		Windows.onEdt(() -> prompt.dispatchEvent(new WindowEvent(prompt, WindowEvent.WINDOW_CLOSING)));
		// This empty task flushes the events that follow the prompt closing before the state is
		// checked.
		Windows.onEdt(() -> { });
		assertTrue(calvinia_2.fitsheaderFrame.isShowing());
		// While the edit is still unsaved, the frame ignores a plain close and leaves it to the
		// prompt.
		assertEquals(WindowConstants.DO_NOTHING_ON_CLOSE, calvinia_2.fitsheaderFrame.getDefaultCloseOperation());
		assertEquals("150.0", calvinia_2.table.getValueAt(Windows.row("EXPTIME"), 1));
		// The file keeps its original value of 100.0, so nothing was saved.
		assertEquals(100.0, HeaderUtility.getNthFitsHeader(fits.getPath(), 1).getDoubleValue("EXPTIME"), 0);
	}
}
