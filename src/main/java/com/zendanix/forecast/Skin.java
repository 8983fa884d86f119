/*
 * Describes a downloadable widget skin, identified by a variant number and a name, and maps it to
 * a local folder on external storage and to a remote base address. listSkins reads the variant's
 * index file and builds Skin objects that include authors. The other methods derive file paths or
 * download addresses from variant and name. Variant 1 selects the second set of folders, and any
 * other value falls back to the first.
 */
package com.zendanix.forecast;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Skin {
    private int variant;
    private String name;
    private String author;

    public Skin(int variant, String name) {
        this.variant = variant;
        this.name = name;
    }

    /**
     * Called by listSkins, the only shown path that fills author; the public constructor leaves
     * author null.
     */
    private Skin(int variant, String name, String author) {
        this.variant = variant;
        this.name = name;
        this.author = author;
    }

    /**
     * Resolves filename inside getLocalDir; the result is a plain path Uri with no scheme.
     */
    private Uri resolveFile(String filename) {
        String path = getLocalDir() + filename;
        return Uri.parse(new File(path).getPath());
    }

    /**
     * Returns a path ending in a slash, so callers can append names directly. For example, variant
     * 1 gives the skins2 folder, and variant 7 falls to the default skins folder.
     */
    public static String getSkinsDirectory(int variant) {
        String dirName;
        switch (variant) {
            default:
            case 0:
                dirName = "skins";
                break;
            case 1:
                dirName = "skins2";
                break;
        }
        return Environment.getExternalStorageDirectory() + "/Android/data/com.example.weather/files/" + dirName + "/";
    }

    /**
     * Reads the whole file as text in the platform default charset, returning null on any failure.
     */
    private static String readFile(File file) {
        try {
            FileInputStream f = new FileInputStream(file);
            InputStreamReader r = new InputStreamReader(f);

            StringBuilder str = new StringBuilder();
            char buffer[] = new char[4096];
            int len;
            while ((len = r.read(buffer)) != -1) {
                str.append(buffer, 0, len);
            }

            r.close();
            f.close();

            return str.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses an index object whose list array holds a name and an author per skin. Any error stops
     * the loop and returns the skins added so far, possibly none.
     */
    public static ArrayList<Skin> listSkins(int variant) {
        ArrayList<Skin> skins = new ArrayList<Skin>();
        try {
            File cache = new File(getSkinsDirectory(variant) + "index");
            String fileContents = readFile(cache);
            JSONObject skinList = new JSONObject(fileContents);
            JSONArray skinsArray = skinList.getJSONArray("list");
            for (int s = 0; s < skinsArray.length(); s++) {
                JSONObject skinObject = skinsArray.getJSONObject(s);
                skins.add(new Skin(variant, skinObject.getString("name"), skinObject.getString("author")));
            }
        } catch (Exception e) {
        }
        return skins;
    }

    /**
     * Remote folders are named skin and skin2, unlike the local skins and skins2, with the same
     * fallback to variant 0.
     */
    private String getBaseUrl() {
        String skinsDir;
        switch (variant) {
            default:
            case 0:
                skinsDir = "skin";
                break;
            case 1:
                skinsDir = "skin2";
                break;
        }
        return "http://download.skinhost.example/weather/" + skinsDir + "/" + name + "/";
    }

    public final String getName() {
        return name;
    }

    public final int getVariant() {
        return variant;
    }

    /**
     * Digits 0 to 9 map to clock_0.png through clock_9.png, and any other number, such as 12 or
     * -1, also yields clock_0.png.
     */
    public final Uri getClockImage(int number) {
        switch (number) {
            case 1:
                return resolveFile("clock_1.png");
            case 2:
                return resolveFile("clock_2.png");
            case 3:
                return resolveFile("clock_3.png");
            case 4:
                return resolveFile("clock_4.png");
            case 5:
                return resolveFile("clock_5.png");
            case 6:
                return resolveFile("clock_6.png");
            case 7:
                return resolveFile("clock_7.png");
            case 8:
                return resolveFile("clock_8.png");
            case 9:
                return resolveFile("clock_9.png");
            case 0:
            default:
                return resolveFile("clock_0.png");
        }
    }


    public final String getAuthor() {
        return author;
    }

    public final String getPreviewUrl() {
        return getBaseUrl() + "preview.png";
    }

    public final String getPackUrl() {
        return getBaseUrl() + "skin.wwp";
    }

    /**
     * File.length is 0 when the file is missing, so a missing preview and one of 1024 bytes or
     * less both count as not downloaded.
     */
    public final boolean isDownloaded() {
        File previewFile = new File(getLocalDir(), "preview.png");
        return previewFile.length() > 1024;
    }

    /**
     * Combines the variant's skins folder with name; for example, variant 0 and name Blue end in
     * skins/Blue/.
     */
    public final String getLocalDir() {
        return getSkinsDirectory(variant) + name + "/";
    }

    public final Uri getPreviewUri() {
        return resolveFile("preview.png");
    }

    public final Uri getPortraitBgUri() {
        return resolveFile("bg_p.png");
    }

    public final Uri getLandscapeBgUri() {
        return resolveFile("bg_l.png");
    }

    public final Uri getAmClockUri() {
        return resolveFile("clock_am.png");
    }

    public final Uri getPmClockUri() {
        return resolveFile("clock_pm.png");
    }
}
