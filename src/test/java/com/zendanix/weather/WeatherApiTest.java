/*
 * Builds small zip packs in a fresh temp folder and checks that WeatherApi.unzip writes their
 * entries under the target folder. Each entry holds its own name, so reading a file back shows
 * which entry landed there.
 */
package com.zendanix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class WeatherApiTest {

	/** A pack in a new folder, each entry holding its own name. */
	private static File pack(String... names) throws Exception {
		File zip = new File(Files.createTempDirectory("unzip").toFile(), "pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes("UTF-8"));
				out.closeEntry();
			}
		}
		return zip;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void unzipSkipsEntriesThatLeaveTheFolder() throws Exception {
		// The entry ../outside.png would resolve to the pack's own folder, next to skin, so its
		// absence there shows it was skipped while bg_p.png was still written.
		File zip = pack("../outside.png", "bg_p.png");
		File dir = zip.getParentFile();
		WeatherApi.unzip(zip, new File(dir, "skin").getPath());
		assertEquals("bg_p.png", read(new File(dir, "skin/bg_p.png")));
		assertFalse(new File(dir, "outside.png").exists());
	}

	@Test
	public void unzipMakesTheFoldersOfItsEntries() throws Exception {
		// A directory entry (digits/) and a file in a folder with no entry of its own (icons/)
		// must both end up with their folders made.
		File zip = pack("digits/", "digits/0.png", "icons/sun.png");
		File skin = new File(zip.getParentFile(), "skin");
		WeatherApi.unzip(zip, skin.getPath());
		assertTrue(new File(skin, "digits").isDirectory());
		assertEquals("digits/0.png", read(new File(skin, "digits/0.png")));
		assertEquals("icons/sun.png", read(new File(skin, "icons/sun.png")));
	}
}
