/*
 * Robolectric tests that drive MainActivity through its lifecycle and check what start-up leaves
 * behind: the Application flag, the started service, the SDK log line and the app directory.
 * Helpers write a 40-by-40 red PNG and a config file into that directory, so the splash and image
 * loading can be checked by bitmap width and pixel alpha.
 */
package com.brinetec.keyeea89442;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.brinetec.keyeea89442.controls.MMDImageView;
import com.brinetec.keyeea89442.model.AppUtils;
import com.brinetec.keyeea89442.model.GlobalState;
import com.brinetec.keyeea89442.services.AppBackgroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * The tests pass only when this equals the app_key resource that GlobalSetup uses to name the
     * app directory.
     */
    private static final String KEY = "eea89442";

    @Before
    public void fresh() {
        // Runs before each test, so that test's first activity start performs the full setup
        // again.
        AppUtils.resetInitialized();
    }

    private static void writePng(String path) throws Exception {
        // The 40-pixel width is what the assertions use to tell that this image was the one shown.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(path);
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void writeConfig(int version) throws Exception {
        FileOutputStream out = new FileOutputStream(AppUtils.getConfigFilePath(KEY));
        // Only the root version and the splash imagePath, which is relative to the app directory,
        // are read from this file by the parser.
        out.write(("<appConfig version=\"" + version + "\"><appearance><splashScreen imagePath=\"splash.png\"/>"
                + "</appearance></appConfig>").getBytes());
        out.close();
    }

    @Test
    public void startSetsUpTheApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GlobalState app = (GlobalState) controller.get().getApplication();

        assertFalse(app.initializing);
        assertEquals(AppBackgroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("started with key " + KEY, ShadowLog.getLogsForTag("SdkClient").get(0).msg);
        assertTrue(new File(AppUtils.getAppSubDir(KEY)).isDirectory());
        controller.destroy();
    }

    @Test
    public void newerDownloadedConfigShowsItsSplashAfterARestart() throws Exception {
        // A first start and stop creates the app directory, so that the PNG can be written into
        // it.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        writePng(AppUtils.getAppSubDir(KEY) + "splash.png");

        // At version 2 the downloaded config is expected to win, so the next start shows
        // splash.png as a BitmapDrawable 40 pixels wide.
        writeConfig(2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Drawable background = controller.get().getWindow().getDecorView().getBackground();
        assertEquals(40, ((BitmapDrawable) background).getBitmap().getWidth());
        controller.destroy();

        // At version 0 the downloaded config is expected to lose, so the window gets no bitmap
        // background.
        writeConfig(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(controller.get().getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
        controller.destroy();
    }

    @Test
    public void loadImageIntoView() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        writePng(AppUtils.getAppSubDir(KEY) + "icon.png");

        ImageView plain = new ImageView(activity);
        AppUtils.loadImageIntoView(activity, "icon.png", plain, false);
        assertEquals(40, ((BitmapDrawable) plain.getDrawable()).getBitmap().getWidth());

        MMDImageView faded = new MMDImageView(activity);
        AppUtils.loadImageIntoView(activity, "icon.png", faded, true);
        faded.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        faded.layout(0, 0, 100, 100);
        // FIT_XY stretches the 40-by-40 image over the whole 100-by-100 view, so both pixels that
        // are checked lie on the image.
        faded.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        faded.draw(new Canvas(drawn));
        // The pixel at (50, 0) lies inside the top fading edge, so its alpha falls below half; the
        // centre pixel at (50, 50) is outside the edge and stays fully opaque.
        assertTrue(Color.alpha(drawn.getPixel(50, 0)) < 128);
        assertEquals(255, Color.alpha(drawn.getPixel(50, 50)));

        ImageView empty = new ImageView(activity);
        // Neither an empty path nor a file that does not exist may leave a drawable in the view.
        AppUtils.loadImageIntoView(activity, "", empty, false);
        AppUtils.loadImageIntoView(activity, "missing.png", empty, false);
        assertNull(empty.getDrawable());
    }
}
