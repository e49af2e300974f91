/*
 * Runs a small shell script as the viewer module and checks that it is started with -i followed by
 * the chosen file's path.
 */
package ralvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FitsIntegrationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aModuleIsStartedWithTheOpenFile() throws Exception {
		File args = new File(tmp.getRoot(), "args");
		File module = tmp.newFile("FitsExtensionViewer");
		// Writing to a .part file and then renaming it makes args appear only once it is complete,
		// so the poll below never reads half a line.
		Files.write(module.toPath(), ("#!/bin/sh\necho \"$@\" > " + args + ".part && mv " + args + ".part " + args + "\n").getBytes("US-ASCII"));
		assertTrue(module.setExecutable(true));
		FitsIntegration.OpenfitsModules(module.getPath(), "/data/a.fits");
		// Polls for up to 100 × 50 ms = 5 s, because the script runs as a separate process that
		// may finish after the call returns.
		for (int i = 0; i < 100 && !args.exists(); i++) {
			Thread.sleep(50);
		}
		assertEquals("-i /data/a.fits\n", new String(Files.readAllBytes(args.toPath()), "US-ASCII"));
	}
}
