/*
 * Drives the real editor once in a Robolectric JVM with native graphics, so drawing yields real
 * pixels. The single @Test method is only the entry point: photo, editor start, looper pumping and
 * screenshot run in that order.
 */
package com.daldenor.selfie.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the editor under Robolectric, the app's host here (not a test: see README): decodes the
 * photo named by -Dphoto into CropActivity.croppedBitmap, as the crop step does, starts
 * ImageEditorActivity and writes a PNG screenshot of its window to target/editor.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorStarter {

    @Test
    public void start() throws Exception {
        // Set before the activity is built, since the editor is expected to show it once built.
        CropActivity.croppedBitmap = BitmapFactory.decodeFile(System.getProperty("photo"));
        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
        for (int i = 0; i < 20; i++) { // the strip's images arrive from Glide's threads
            // idle runs what is queued on the main thread; the sleep lets background loads post
            // more, about 1 s in all.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View window = activity.getWindow().getDecorView();
        // At xhdpi, 360×640 dp is a 720×1280-pixel screen.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // Resolved against the working directory so the printed path is complete.
        File file = new File("target/editor.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(file);
        screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file);
    }
}
