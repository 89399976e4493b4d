/*
 * Tests VideoSaver.saveVideo against a content provider under the authority captures, whose single
 * _data column names a file the test controls. The first test expects the file to be moved into
 * Movies under external storage with a generated .mp4 name, and a null Uri to give null. The
 * second test expects null when the named file is absent or the query returns no row.
 */
package com.brinetec.keyeea89442.model;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoSaverTest {
    /**
     * Static because Robolectric creates the provider itself, and the provider reads this value on
     * every query.
     */
    static String captured;

    /** Answers every query with one _data row naming the captured file, or with no row when it is null. */
    public static class CaptureProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            if (captured != null) c.addRow(new Object[] {captured});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void savesIntoMovies() throws Exception {
        File src = File.createTempFile("capture", ".mp4");
        captured = src.getPath();
        Robolectric.setupContentProvider(CaptureProvider.class, "captures");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        String saved = VideoSaver.saveVideo(activity, Uri.parse("content://captures/1"));

        // The returned path is relative to external storage, and the next assertion resolves it
        // there.
        assertTrue(saved, saved.startsWith("/Movies/BrineTec - Video ") && saved.endsWith(".mp4"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), saved).exists());
        // The source no longer exists, which shows the file was moved rather than copied.
        assertFalse(src.exists());
        assertNull(VideoSaver.saveVideo(activity, null));
    }

    @Test
    public void givesNullWhenNothingIsMoved() throws Exception {
        Robolectric.setupContentProvider(CaptureProvider.class, "captures");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = Uri.parse("content://captures/1");

        // Names a file in the cache directory that is never created.
        captured = new File(activity.getCacheDir(), "removed.mp4").getPath();
        assertNull(VideoSaver.saveVideo(activity, uri));
        captured = null;
        assertNull(VideoSaver.saveVideo(activity, uri));
    }
}
