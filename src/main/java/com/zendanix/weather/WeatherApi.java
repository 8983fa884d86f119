/*
 * Provides static helpers for a weather app. Each fetch method builds an HttpRequest with a fixed
 * endpoint and parameters, sends a GET and returns the raw response body; it returns null if
 * anything throws or no body arrives. The other helpers build an intent for an app details page,
 * map the literal text "null" to null, and extract a zip archive into a directory while skipping
 * any entry whose resolved path would leave it.
 */
package com.zendanix.weather;

import android.content.Intent;
import android.net.Uri;

import com.zendanix.forecast.City;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class WeatherApi
{
    public static Intent getMarketIntent()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.zendanix.weatherpro"));
        return intent;
    }
    /**
     * variant is sent as its decimal text; a null sortBy makes URLEncoder throw, and that is
     * caught here, so the method returns null.
     */
    public static String fetchSkinList(int variant, String sortBy)
    {
        String response = null;
        try
        {
            HttpRequest http = new HttpRequest("http://skins.example/skin/list");
            http.addParam("type", String.valueOf(variant));
            http.addParam("sort", sortBy);
            http.send(HttpMethod.GET);
            response = http.getResponseBody();
        }
        catch(Exception e)
        {
        }
        return response;
    }
    public static String fetchObservations(City city, boolean isCelsius)
    {
        String response = null;
        try
        {
            HttpRequest http = new HttpRequest("http://i.wxbug.net/REST/Direct/GetObs.ashx");
            http.addParam("api_key", "YOUR_API_KEY");
            http.addParam("ic", "1");
            http.addParam("la", city.getLatitude().toString());
            http.addParam("lo", city.getLongitude().toString());
            // The units parameter is added only for Celsius; otherwise it is left out of the
            // query.
            if(isCelsius) http.addParam("units", "1");
            http.send(HttpMethod.GET);
            response = http.getResponseBody();
        }
        catch(Exception e)
        {
        }
        return response;
    }
    /**
     * Only the exact lowercase text "null" maps to null, so "NULL" is returned unchanged; a null
     * argument throws NullPointerException.
     */
    public static String nullIfNullString(String value)
    {
        return value.equals("null") ? null : value;
    }
    public static void unzip(final File input, final String output) throws IOException
    {
        // Extracts entries in archive order. An IOException from one entry stops the rest, and the
        // finally block still closes the archive.
        ZipFile zipFile = new ZipFile(input);
        try
        {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while(entries.hasMoreElements())
                extractEntry(zipFile, entries.nextElement(), output);
        }
        finally
        {
            zipFile.close();
        }
    }
    private static void extractEntry(final ZipFile zipFile, final ZipEntry zipEntry, final String outSubDir) throws IOException
    {
        File file = new File(outSubDir);
        file.mkdirs();
        // Canonical paths resolve "..", so an entry named "../x" ends up outside dirPath and is
        // skipped. Appending the separator stops a sibling such as "/out2" from matching "/out".
        String dirPath = file.getCanonicalPath();
        file = new File(file, zipEntry.getName());
        // skip entries whose name would place them outside the target directory
        if(!file.getCanonicalPath().startsWith(dirPath + File.separator))
            return;
        if(zipEntry.isDirectory())
        {
            file.mkdirs();
            return;
        }
        // Parent directories are created because an archive may list files without separate
        // directory entries.
        file.getParentFile().mkdirs();
        file.createNewFile();
        BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try
        {
            // Copies in 4096-byte chunks until read returns -1 at the end of the entry.
            byte buffer[] = new byte[4096];
            int len;
            while((len = in.read(buffer, 0, buffer.length)) != -1)
                out.write(buffer, 0, len);
        }
        finally
        {
            in.close();
            out.close();
        }
    }
    public static String fetchForecast(City city, boolean isCelsius)
    {
        String response = null;
        try
        {
            HttpRequest http = new HttpRequest("http://i.wxbug.net/REST/Direct/GetForecast.ashx");
            http.addParam("api_key", "YOUR_API_KEY");
            http.addParam("nf", "7");
            http.addParam("la", city.getLatitude().toString());
            http.addParam("lo", city.getLongitude().toString());
            // The same "ht" key is added twice, so both pairs go out as "ht=i&ht=t".
            http.addParam("ht", "i");
            http.addParam("ht", "t");
            if(isCelsius) http.addParam("units", "1");
            http.send(HttpMethod.GET);
            response = http.getResponseBody();
        }
        catch(Exception e)
        {
        }
        return response;
    }
    public static String searchLocations(String cityName)
    {
        String response = null;
        try
        {
            HttpRequest http = new HttpRequest("http://i.wxbug.net/REST/Direct/GetLocationSearch.ashx");
            http.addParam("api_key", "YOUR_API_KEY");
            // The city name is URL-encoded, so "New York" is sent as "New+York".
            http.addParam("ss", cityName);
            http.send(HttpMethod.GET);
            response = http.getResponseBody();
        }
        catch(Exception e)
        {
        }
        return response;
    }
}
