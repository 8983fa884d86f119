/*
 * Checks Skin's two variants against the skin index it reads and the folders and download
 * addresses it builds. Variant 0 is the clock widget's skin and variant 1 the forecast widget's.
 */
package com.zendanix.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinTest {

	/**
	 * FileWriter does not create folders, so the variant's skins directory is made first;
	 * listSkins then reads this index file.
	 */
	private static void writeIndex(int variant, String text) throws Exception {
		new File(Skin.getSkinsDirectory(variant)).mkdirs();
		try (FileWriter writer = new FileWriter(Skin.getSkinsDirectory(variant) + "index")) {
			writer.write(text);
		}
	}

	@Test
	public void listSkinsReadsTheIndexUntilABrokenEntry() throws Exception {
		// With no index file the list is empty, and text that is not JSON also gives an empty list
		// rather than an exception.
		assertTrue(Skin.listSkins(0).isEmpty());
		writeIndex(0, "not json");
		assertTrue(Skin.listSkins(0).isEmpty());
		// The second entry has no author, so reading stops there: only Default is listed, and
		// Late, after the broken entry, is dropped.
		writeIndex(1, "{\"list\":[{\"name\":\"Default\",\"author\":\"Me\"},{\"name\":\"NoAuthor\"},{\"name\":\"Late\",\"author\":\"Me\"}]}");
		assertEquals(1, Skin.listSkins(1).size());
		assertEquals(1, ((Skin) Skin.listSkins(1).get(0)).getVariant());
	}

	@Test
	public void variantPicksFolderAndAddress() {
		Skin clock = new Skin(0, "Default");
		Skin forecast = new Skin(1, "Default");
		// Variant 0 uses the skins folder and the skin path, variant 1 uses skins2 and skin2; the
		// clock image for a digit is a file named after it in the local folder.
		assertTrue(clock.getLocalDir().endsWith("/skins/Default/"));
		assertTrue(forecast.getLocalDir().endsWith("/skins2/Default/"));
		assertEquals("http://download.skinhost.example/weather/skin/Default/skin.wwp", clock.getPackUrl());
		assertEquals("http://download.skinhost.example/weather/skin2/Default/preview.png", forecast.getPreviewUrl());
		assertEquals(forecast.getLocalDir() + "clock_7.png", forecast.getClockImage(7).toString());
	}
}
