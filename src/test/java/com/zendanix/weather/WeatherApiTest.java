package com.zendanix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class WeatherApiTest {

	@Test
	public void unzipSkipsEntriesThatLeaveTheFolder() throws Exception {
		File dir = Files.createTempDirectory("unzip").toFile();
		File zip = new File(dir, "pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[]{"../outside.png", "bg_p.png"}) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes("UTF-8"));
				out.closeEntry();
			}
		}
		WeatherApi.unzip(zip, new File(dir, "skin").getPath());
		assertEquals("bg_p.png", new String(Files.readAllBytes(new File(dir, "skin/bg_p.png").toPath()), "UTF-8"));
		assertFalse(new File(dir, "outside.png").exists());
	}
}
