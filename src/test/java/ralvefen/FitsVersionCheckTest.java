/*
 * Checks the update check against a loopback HTTP server. The version list is read, a newer listed
 * version is detected, and its jar is downloaded over the given path. A jar the server cannot
 * supply leaves that file as it was.
 */
package ralvefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class FitsVersionCheckTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aListedNewerVersionIsFoundAndDownloadedOverTheJarPath() throws Exception {
		byte[] jar = {'P', 'K', 3, 4, 1, 2};
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("/downloads/fits-utils/today/VersionCheck.txt",
				"# NAME VERSION LINK\n\ncalvinia_2 1.0.4 updates.example/downloads/fits-utils/today/\n".getBytes("US-ASCII"));
		files.put("/downloads/fits-utils/today/calvinia_2.jar", jar);
		HttpServer server = TestFiles.serve(files);
		// Pointing the HTTP proxy properties at the local server routes requests for the update
		// host there; TestFiles.serve matches on the URL path, so absolute-URL request lines still
		// find the files.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			// The listed version equals the running one, so no update is reported; an unlisted
			// name also gives false.
			assertFalse(FitsVersionCheck.checkUpDate("calvinia_2", "1.0.4"));
			assertFalse(FitsVersionCheck.checkUpDate("other", "1.0.3"));
			// 1.0.4 is listed and 1.0.3 is running, so an update is reported.
			assertTrue(FitsVersionCheck.checkUpDate("calvinia_2", "1.0.3"));

			File target = tmp.newFile("calvinia.jar");
			FitsVersionCheck.versionCheck("calvinia_2", "1.0.3", target.getPath());
			assertArrayEquals(jar, Files.readAllBytes(target.toPath()));

			// a jar that is not there leaves the running one in place
			files.remove("/downloads/fits-utils/today/calvinia_2.jar");
			FitsVersionCheck.versionCheck("calvinia_2", "1.0.3", target.getPath());
			assertArrayEquals(jar, Files.readAllBytes(target.toPath()));
			assertFalse(FitsVersionCheck.download("http://updates.example/downloads/fits-utils/today/calvinia_2.jar", target.getPath()));
		} finally {
			server.stop(0);
		}
	}
}
