/*
 * Runs the app from launch to a loaded home screen under a Robolectric runner, then keeps a
 * picture of it. Each step is checked before the next: the splash activity, the activity reached
 * after an idle period, the dashboard fragment in its container, then a seeded category name. The
 * screen's texts are then printed and the window is rendered to a PNG.
 */
package com.selmero.genericartmedicine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selmero.genericartmedicine.activity.SplashScreenActivity;
import com.selmero.genericartmedicine.fragment.HomeDashboardFragmet;
import com.selmero.genericartmedicine.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertTrue;

/** The program's start: the launcher intent, the splash screen, then MainFragment's dashboard. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherReachesTheDashboardFilledFromTheBackend() throws Exception {
        Activity splash = App.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        App.idle(5000);
        Activity main = App.next(splash);
        assertTrue(main instanceof MainFragment);
        App.waitFor("the dashboard", () -> ((MainFragment) main).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof HomeDashboardFragmet);
        // the seed's first category shows once the dashboard call has answered
        App.waitFor("the seed's categories", () -> App.shows(main, "Pain Relief"));

        for (String text : App.texts(main)) {
            System.out.println(text);
        }
        View root = main.getWindow().getDecorView();
        // Laying the decor view out by hand at the bitmap's 1080 by 1920 size lets draw fill the
        // whole bitmap, and the class's native graphics mode makes it draw real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there or opening the stream fails.
        File png = new File("target", "start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
