/*
 * Runs the program's main method with command-line options and checks what it prints. One test
 * reads a local file without the window; the other serves the file over HTTP first, so the -i
 * option gets a URL and the -d option names the download directory.
 */
package calvinia;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ralvefen.TestFiles;

public class CommandLineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Redirects System.out into a buffer for one call to main. The finally block puts the real
	 * stream back even when main throws, so later tests print normally.
	 */
	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			calvinia_2.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void noguiPrintsTheCardsOfTheChosenExtension() throws Exception {
		File fits = TestFiles.headers(tmp.getRoot());
		// "-show_header=2" picks the extension whose cards are printed, and "-nogui" keeps the
		// window closed. The test file has four HDUs, numbered 0 to 3.
		String printed = run("-i", fits.getPath(), "-show_header=2", "-nogui");
		assertTrue(printed, printed.contains("Number of fits headers are 4"));
		assertTrue(printed, printed.contains(" |  EXPTIME  ||  200.0  || exposure | "));
		assertTrue(printed, printed.contains(" |  TTYPE2  ||  RATE  || "));
	}

	@Test
	public void aUrlIsDownloadedIntoTheDirectoryThenPrinted() throws Exception {
		byte[] body = Files.readAllBytes(TestFiles.headers(tmp.getRoot()).toPath());
		// A local HTTP server holds the test file's bytes under /x.fits, so the download needs no
		// outside network.
		HttpServer server = TestFiles.serve(Collections.singletonMap("/x.fits", body));
		File dir = tmp.newFolder("downloads");
		try {
			String printed = run("-i", "http://127.0.0.1:" + server.getAddress().getPort() + "/x.fits",
					"-d", dir.getPath(), "-show_header=1", "-nogui");
			// The downloaded file is named after the URL's last path segment and placed under the
			// -d directory, for example downloads/x.fits.
			assertTrue(printed, printed.contains("Fits File Name " + dir.getPath() + File.separator + "x.fits"));
			assertTrue(printed, printed.contains(" |  EXPTIME  ||  100.0  || exposure | "));
		} finally {
			// The server is stopped in finally so that a failed assertion does not leave its port
			// open.
			server.stop(0);
		}
	}
}
