/*
 * Tests the AppUtils helpers for fetching, URLs, files, formatting and the device ID. Before each
 * test, a local HttpServer on a free loopback port serves /text as UTF-8 plain text and /xml as an
 * ISO-8859-1 XML document, and returns a bodiless 404 for any other path. The server is stopped
 * after each test. The other tests run offline on strings, temporary files and the Robolectric
 * application context.
 */
package com.brinetec.keyeea89442.model;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.equals("/text")) {
                exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
                body = "a\nb\n".getBytes("UTF-8");
            } else if (path.equals("/xml")) {
                exchange.getResponseHeaders().add("Content-Type", "application/xml");
                // The body is encoded in ISO-8859-1 to match its declaration, so é is sent as a
                // single byte.
                body = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<r>caf\u00e9</r>\n".getBytes("ISO-8859-1");
            } else {
                body = new byte[0];
            }
            // A response length of -1 means no body, which is the case for the 404; a 200 response
            // sends the exact byte count.
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void fetching() throws Exception {
        // fetchText is expected to end each line with the platform line separator, so the expected
        // string is built from that separator.
        String sep = System.getProperty("line.separator");
        assertEquals("a" + sep + "b" + sep, AppUtils.fetchText(base + "/text").toString("UTF8"));
        // For XML, each line break is expected to come back as a space, and é must survive the
        // ISO-8859-1 round trip.
        assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?> <r>caf\u00e9</r> ",
                AppUtils.fetchXml(base + "/xml").toString("UTF8"));
        assertNull(AppUtils.fetchText(base + "/missing"));
        assertNull(AppUtils.fetchXml(base + "/missing"));
        assertEquals("text/plain; charset=UTF-8", AppUtils.getMimeType(base + "/text"));
        // The null key holds the HTTP status line, as in HttpURLConnection's header map.
        assertEquals("HTTP/1.1 200 OK", AppUtils.getHeaders(base + "/text").get(null).get(0));
    }

    @Test
    public void encoding() {
        assertEquals("http://example.com/a%20b.png", AppUtils.encodeUrl("http://example.com/a b.png"));
        assertEquals("http://example.com/a%20b.png", AppUtils.encodeWholeUrl("http://example.com/a b.png"));
        // For input that is not a URL, encodeUrl returns an empty string but encodeWholeUrl
        // returns null, so callers must check each one differently.
        assertEquals("", AppUtils.encodeUrl("not a url"));
        assertNull(AppUtils.encodeWholeUrl("not a url"));
    }

    @Test
    public void files() throws Exception {
        // The query string is dropped before the extension is taken, and a name with no dot gives
        // an empty string.
        assertEquals(".png", AppUtils.getFileExtension("a/b.png?x=1"));
        assertEquals("", AppUtils.getFileExtension("a/b"));

        File dir = Files.createTempDirectory("files").toFile();
        File in = new File(dir, "a.txt");
        FileOutputStream fos = new FileOutputStream(in);
        fos.write("hi".getBytes());
        fos.close();
        // The sub directory does not exist yet, so copyFile is expected to create the parent
        // directory.
        File out = new File(dir, "sub/b.txt");
        assertTrue(AppUtils.copyFile(in, out));
        assertEquals("hi", new String(Files.readAllBytes(out.toPath())));

        AppUtils.deleteRecursively(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void formats() {
        // 125 seconds is 2 minutes and 5 seconds, shown zero-padded as 02:05.
        assertEquals("02:05", AppUtils.formatDuration(125));
        TimeZone zone = TimeZone.getDefault();
        // 86400 seconds after the epoch falls on 2 January in UTC; the default zone is pinned and
        // then restored, so the result does not depend on the machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2 Jan", AppUtils.formatShortDate(86400));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AppUtils.md5(""));
        // Video and audio types count as media, and image types do not.
        assertTrue(AppUtils.isMediaType("video/mp4"));
        assertTrue(AppUtils.isMediaType("audio/mpeg"));
        assertFalse(AppUtils.isMediaType("image/png"));
    }

    @Test
    public void deviceIdIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // deviceId is a private static cache, and clearing it through reflection forces a fresh
        // lookup.
        Field deviceId = AppUtils.class.getDeclaredField("deviceId");
        deviceId.setAccessible(true);
        deviceId.set(null, "");
        // With the cache empty, a non-empty ID is produced, and the next call must return that
        // same ID.
        String id = AppUtils.getDeviceId(context);
        assertFalse(id.equals(""));
        assertEquals(id, AppUtils.getDeviceId(context));

        // A fresh start reads the stored ID, whatever ANDROID_ID says now.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        deviceId.set(null, "");
        assertEquals(id, AppUtils.getDeviceId(context));
    }
}
