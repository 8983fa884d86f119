/*
 * Stand-in for the web servers that the app calls and that can't be had here: the weather API
 * (i.wxbug.net), the skin list (skins.example) and the skin downloads (download.skinhost.example).
 * stubs/hosts points those names at 127.0.0.1, where this server listens on port 80.
 *
 * Run: java stubs/server/StandInServer.java stubs/server
 * The folder holds its data: cities.tsv, and skins/VARIANT/index.tsv with a folder per skin.
 * Weather is computed from the coordinates and the date: sunrise and sunset from the sun's
 * declination, temperatures from latitude, season and hour, the condition from a rule of place
 * and day. Every time sent (dateTime, sunriseDateTime, sunsetDateTime, each forecast day's
 * dateTime) is the place's solar clock time (UTC plus longitude / 15 hours) written as GMT
 * millis, as the app reads them, and the day is the one on that clock. If the port is taken (a
 * stand-in already runs), it exits quietly.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

    /**
     * Milliseconds in an hour and a day. DAY splits epoch millis into whole days in localDate,
     * solarTime and observations.
     */
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;
    /**
     * condition() picks one of these eleven codes by taking an index modulo the array length, so
     * adding, removing or reordering codes changes which code each place and day gets.
     */
    private static final String[] CONDITIONS = {"cond000", "cond001", "cond003", "cond004", "cond005",
        "cond011", "cond015", "cond023", "cond029", "cond038", "cond053"};

    /**
     * Set once in main before the server starts. Every data file (cities.tsv and
     * skins/VARIANT/...) is resolved against it.
     */
    private static File dataDir;

    public static void main(String[] args) throws IOException {
        dataDir = new File(args.length > 0 ? args[0] : "stubs/server");
        HttpServer server;
        try {
            // Binds only the loopback address with a backlog of 50. A BindException here ends main
            // without starting anything.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        } catch (BindException e) {
            System.out.println("Stand-in server: port 80 is taken, one already runs");
            return;
        }
        // A single context at "/" sends every path to handle, which does its own routing by exact
        // path.
        server.createContext("/", StandInServer::handle);
        // No executor is set, so requests run one at a time on the thread that start() creates.
        server.start();
        System.out.println("Stand-in server on 127.0.0.1:80");
    }

    /**
     * Carries the HTTP status that handle sends back, with the message as a text/plain body.
     */
    private static final class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * Each branch fills body and maybe type. Any HttpError becomes a status reply instead. An
     * IOException from reading files is not turned into a reply; it leaves the handler.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json";
        try {
            // The raw query is split on & before each value is decoded, so an encoded & inside a
            // value stays part of that value.
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/REST/Direct/GetLocationSearch.ashx")) {
                body = searchCities(need(query, "ss")).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/REST/Direct/GetObs.ashx")) {
                // Only units=1 gives Celsius. A missing or other value gives Fahrenheit.
                body = observations(number(query, "la"), number(query, "lo"), "1".equals(query.get("units")))
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/REST/Direct/GetForecast.ashx")) {
                // The cast truncates the day count, so nf=3.9 gives 3 days. Zero or a negative
                // count gives an empty list.
                body = forecast((int) number(query, "nf"), number(query, "la"), number(query, "lo"),
                        "1".equals(query.get("units"))).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/skin/list")) {
                body = skinList((int) number(query, "type"), need(query, "sort")).getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("/weather/skin2?/[^/]+/(preview\\.png|skin\\.wwp)")) {
                String[] parts = path.split("/");
                // skin maps to variant 0 and skin2 to variant 1. skinDir only accepts names listed
                // in that variant's index.
                File dir = skinDir(parts[2].equals("skin2") ? 1 : 0, parts[3]);
                if (parts[4].equals("preview.png")) {
                    type = "image/png";
                    body = Files.readAllBytes(new File(dir, "preview.png").toPath());
                } else {
                    type = "application/zip";
                    body = zip(dir);
                }
            } else {
                throw new HttpError(404, "not found");
            }
        } catch (HttpError e) {
            status = e.status;
            type = "text/plain";
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is body.length. For HttpExchange a length of 0 means chunked output, so an
        // empty body is sent as an empty chunked reply rather than with no body.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the body stream finishes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A pair with no '=', or with an empty name, is dropped. A repeated name keeps its last value.
     * URLDecoder turns + into a space.
     */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /**
     * Only absence gives 400. An empty value such as ss= is returned as "".
     */
    private static String need(Map<String, String> query, String name) throws HttpError {
        String value = query.get(name);
        if (value == null)
            throw new HttpError(400, "missing parameter " + name);
        return value;
    }

    /**
     * Double.parseDouble also accepts text such as NaN or Infinity, so those pass this check.
     */
    private static double number(Map<String, String> query, String name) throws HttpError {
        try {
            return Double.parseDouble(need(query, name));
        } catch (NumberFormatException e) {
            throw new HttpError(400, "bad parameter " + name);
        }
    }

    /**
     * Escapes only backslashes and double quotes before wrapping the text in quotes.
     */
    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Skips blank lines and lines starting with #. String.split drops trailing empty fields, so
     * every column that callers index needs a value.
     */
    private static List<String[]> readTable(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#"))
                rows.add(line.split("\t"));
        }
        return rows;
    }

    /**
     * Columns are city, state, country, lat, lon. The match is a case-insensitive substring of the
     * city name, so a blank ss matches every row. lat and lon are copied unquoted, so they must be
     * valid JSON numbers in the file.
     */
    private static String searchCities(String text) throws IOException {
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        StringBuilder json = new StringBuilder("{\"cityList\":[");
        String separator = "";
        for (String[] c : readTable(new File(dataDir, "cities.tsv"))) {
            if (c[0].toLowerCase(Locale.ROOT).contains(wanted)) {
                json.append(separator).append("{\"city\":").append(quote(c[0])).append(",\"state\":").append(quote(c[1]))
                        .append(",\"country\":").append(quote(c[2])).append(",\"lat\":").append(c[3])
                        .append(",\"lon\":").append(c[4]).append('}');
                separator = ",";
            }
        }
        return json.append("]}").toString();
    }

    /** The place's solar clock time (longitude / 15 hours from UTC), written as GMT millis. */
    private static long solarClock(long time, double lon) {
        // Longitude -75 gives -5 hours, so -18,000,000 ms is added. The cast truncates any
        // fraction of a millisecond.
        return time + (long) (lon / 15 * HOUR);
    }

    /** The place's calendar day on its solar clock. */
    private static LocalDate localDate(long time, double lon) {
        // floorDiv rounds times before the epoch down to the earlier day instead of toward zero.
        return LocalDate.ofEpochDay(Math.floorDiv(solarClock(time, lon), DAY));
    }

    /** The given solar hour of the place's day, written as GMT millis. */
    private static long solarTime(LocalDate day, double hour) {
        // Hour 6.5 on epoch day 1 gives 86,400,000 + 23,400,000 = 109,800,000.
        return day.toEpochDay() * DAY + (long) (hour * HOUR);
    }

    /** Sunrise and sunset, in solar hours, from the sun's declination on that day. */
    private static double[] sunHours(LocalDate day, double lat) {
        // On day of year 355, (355 + 10) / 365 of a full turn gives cos = 1, so the declination is
        // -23.44 degrees.
        double declination = Math.toRadians(-23.44 * Math.cos(2 * Math.PI / 365 * (day.getDayOfYear() + 10)));
        double cosHourAngle = -Math.tan(Math.toRadians(lat)) * Math.tan(declination);
        // Clamping keeps acos defined near the poles. Above 1 the half day is 0, so sunrise and
        // sunset are both 12. Below -1 it is 12 hours, giving 0 and 24. At latitude 0 acos gives
        // 90 degrees, so sunrise is 6 and sunset 18.
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHourAngle)))) / 15;
        return new double[]{12 - halfDay, 12 + halfDay};
    }

    /** Degrees Celsius: colder away from the equator, warmest in the hemisphere's summer and at 15:00. */
    private static double celsius(LocalDate day, double lat, double hour) {
        // Latitude 40 gives 28 - 18 = 10 degrees.
        double mean = 28 - 0.45 * Math.abs(lat);
        // This is 0.15 × lat, peaking on day 196. At latitude 40 it is +6 on that day. A southern
        // latitude flips the sign, so its peak becomes the coldest day.
        double season = 0.15 * Math.abs(lat) * Math.signum(lat) * Math.cos(2 * Math.PI * (day.getDayOfYear() - 196) / 365);
        // The daily swing is ±4 degrees, highest at hour 15 and lowest at hour 3. That is why the
        // highs and lows elsewhere sample hours 15 and 3.
        return mean + season + 4 * Math.cos(2 * Math.PI * (hour - 15) / 24);
    }

    private static int degrees(double celsius, boolean isCelsius) {
        // Math.round rounds halves up. 16 °C gives 60.8 °F, which rounds to 61.
        return (int) Math.round(isCelsius ? celsius : celsius * 9 / 5 + 32);
    }

    private static String condition(LocalDate day, double lat, double lon) {
        // Epoch day 20000 at latitude 40.0, longitude -75.0 gives 20000 + 400 + 750 = 21150. 21150
        // % 11 = 8, so the next day moves to the next code in the array.
        long index = day.toEpochDay() + Math.round(Math.abs(lat) * 10) + Math.round(Math.abs(lon) * 10);
        return CONDITIONS[(int) (index % CONDITIONS.length)];
    }

    private static String observations(double lat, double lon, boolean isCelsius) {
        long now = System.currentTimeMillis();
        LocalDate day = localDate(now, lon);
        // The fractional hour of the solar day, for example 14.5 at half past two.
        double hour = (solarClock(now, lon) - day.toEpochDay() * DAY) / (double) HOUR;
        double[] sun = sunHours(day, lat);
        // High and low are that day's values at hours 15 and 3, so the current temperature lies
        // between them.
        return "{\"temperature\":" + degrees(celsius(day, lat, hour), isCelsius)
                + ",\"temperatureHigh\":" + degrees(celsius(day, lat, 15), isCelsius)
                + ",\"temperatureLow\":" + degrees(celsius(day, lat, 3), isCelsius)
                + ",\"icon\":" + quote(condition(day, lat, lon))
                + ",\"dateTime\":" + solarClock(now, lon)
                + ",\"sunriseDateTime\":" + solarTime(day, sun[0])
                + ",\"sunsetDateTime\":" + solarTime(day, sun[1]) + "}";
    }

    private static String forecast(int days, double lat, double lon, boolean isCelsius) {
        // i = 0 is today on the place's solar clock, which can differ from the UTC date.
        LocalDate today = localDate(System.currentTimeMillis(), lon);
        StringBuilder json = new StringBuilder("{\"forecastList\":[");
        for (int i = 0; i < days; i++) {
            LocalDate day = today.plusDays(i);
            DayOfWeek weekday = day.getDayOfWeek();
            // Each day's dateTime is solar noon. dayTitle is the English full weekday name.
            json.append(i == 0 ? "" : ",").append("{\"dateTime\":").append(solarTime(day, 12))
                    .append(",\"dayTitle\":").append(quote(weekday.getDisplayName(TextStyle.FULL, Locale.US)))
                    .append(",\"high\":").append(degrees(celsius(day, lat, 15), isCelsius))
                    .append(",\"low\":").append(degrees(celsius(day, lat, 3), isCelsius))
                    .append(",\"dayIcon\":").append(quote(condition(day, lat, lon))).append('}');
        }
        return json.append("]}").toString();
    }

    private static List<String[]> skins(int variant) throws IOException, HttpError {
        // type=1 reads skins/1/index.tsv. Any other number without such a file gives 404.
        File index = new File(dataDir, "skins/" + variant + "/index.tsv");
        if (!index.isFile())
            throw new HttpError(404, "no such skin type");
        return readTable(index);
    }

    private static String skinList(int variant, String sort) throws IOException, HttpError {
        List<String[]> skins = skins(variant);
        switch (sort) {
            case "newest":
                // Column 2 is compared as text, newest first, so its values must sort as strings
                // in time order.
                skins.sort(Comparator.comparing((String[] s) -> s[2]).reversed());
                break;
            case "popular":
                // Column 3 must be an integer. A NumberFormatException here is not turned into a
                // 400.
                skins.sort(Comparator.comparing((String[] s) -> Integer.parseInt(s[3])).reversed());
                break;
            case "name":
                // Name order ignores case.
                skins.sort(Comparator.comparing((String[] s) -> s[0].toLowerCase(Locale.ROOT)));
                break;
            default:
                throw new HttpError(400, "unknown sort " + sort);
        }
        StringBuilder json = new StringBuilder("{\"list\":[");
        for (int i = 0; i < skins.size(); i++) {
            json.append(i == 0 ? "" : ",").append("{\"name\":").append(quote(skins.get(i)[0]))
                    .append(",\"author\":").append(quote(skins.get(i)[1])).append('}');
        }
        return json.append("]}").toString();
    }

    private static File skinDir(int variant, String name) throws IOException, HttpError {
        // The index is read again on each download. The name must equal column 0 exactly,
        // including case.
        for (String[] skin : skins(variant)) {
            if (skin[0].equals(name))
                return new File(dataDir, "skins/" + variant + "/" + name);
        }
        throw new HttpError(404, "no such skin");
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = dir.listFiles();
            // Sorting fixes the entry order. Only the folder's top-level files are added, and a
            // subfolder would fail in readAllBytes.
            java.util.Arrays.sort(files);
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        // The zip's central directory is written when the stream closes, so the bytes are taken
        // only after the try block.
        return bytes.toByteArray();
    }
}
