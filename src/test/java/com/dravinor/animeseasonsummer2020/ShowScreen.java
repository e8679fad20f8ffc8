/*
 * Renders MainActivity's first screen to a PNG image. The activity is built and resumed, its
 * queued main-looper work runs, and the whole window's decor view is drawn into a bitmap that is
 * then written to disk.
 */
package com.dravinor.animeseasonsummer2020;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: Robolectric hosts MainActivity through its lifecycle and its screen is
 * drawn to target/screen.png. Run with mvn test -Dtest=ShowScreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreen {

    @Test
    public void show() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout, with four bytes per pixel, so the
        // whole window fits.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the run must start at the
        // project root for the target folder to exist.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // getChildCount counts only the rows laid out on screen, while getCount counts every
        // adapter item, so the message shows how many rows fit.
        System.out.println("Screen written to " + file.getAbsolutePath() + "; the list shows "
                + activity.listView.getChildCount() + " of " + activity.listView.getCount() + " rows");
    }
}
