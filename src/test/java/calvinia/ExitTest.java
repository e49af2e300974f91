package calvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ExitTest {

	/** Started in a process of its own: opens the window and presses Exit. */
	public static void main(String[] args) {
		calvinia_2.main(new String[0]);
		SwingUtilities.invokeLater(Windows.button(calvinia_2.fitsheaderFrame, "Exit")::doClick);
	}

	@Test
	public void exitEndsTheProgram() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process program = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), ExitTest.class.getName())
				.inheritIO().start();
		assertTrue(program.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, program.exitValue());
	}
}
