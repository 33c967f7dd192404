/*
 * Checks StickerView's touch handling through the real editor. Plain-colour layers are added with
 * activity.addLayer and found again by the red delete control in the drawn pixels. Density is 1
 * here, so controlRadius is 12 px and the pixel offsets below are exact.
 */
package com.daldenor.selfie.photoeditor.sticker;

import static com.daldenor.selfie.photoeditor.ImageEditorActivityTest.colorAt;
import static com.daldenor.selfie.photoeditor.ImageEditorActivityTest.start;
import static com.daldenor.selfie.photoeditor.ImageEditorActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.daldenor.selfie.photoeditor.ImageEditorActivity;
import com.daldenor.selfie.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StickerViewTest {

    private ViewGroup main;
    private float x, y; // the middle of the picture, where new layers are placed

    private StickerView addLayer(ImageEditorActivity activity, int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        activity.addLayer(bitmap);
        shadowOf(Looper.getMainLooper()).idle();
        // The newest layer is the main layout's last child.
        return (StickerView) main.getChildAt(main.getChildCount() - 1);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // A single move carries the whole delta, which StickerView applies in one step.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In edit mode a layer draws its red delete control on its top-left corner. */
    private boolean deleteShownAt(float cornerX, float cornerY) {
        // An exact match: the opaque circle covers that pixel only while edit mode is on.
        return colorAt(main, cornerX, cornerY) == Color.RED;
    }

    @Test
    public void touchesSelectMoveScaleAndDeleteLayers() {
        ImageEditorActivity activity = start();
        main = activity.findViewById(R.id.mRelativeLayoutMain);
        x = main.getWidth() / 2f;
        y = main.getHeight() / 2f;
        // Both fit at scale 1 (0.8 × 360 / 120 = 2.4 is capped at 1), so the big layer's corners
        // lie ±60 px from the middle and the small one's ±20. The small one, added last, is in
        // edit mode.
        StickerView big = addLayer(activity, 120, Color.GREEN);
        StickerView small = addLayer(activity, 40, Color.MAGENTA);
        assertTrue(deleteShownAt(x - 20, y - 20));
        assertFalse(deleteShownAt(x - 60, y - 60));

        // a touch on the big sticker beside the small one selects it
        tap(main, x + 45, y);
        assertTrue(deleteShownAt(x - 60, y - 60));
        assertFalse(deleteShownAt(x - 20, y - 20));

        // a drag moves it by the drag
        drag(x + 45, y, x + 75, y + 40);
        // The drag moves the centre by (30, 40), so the top-left corner goes from -60, -60 to -30,
        // -20.
        assertTrue(deleteShownAt(x - 30, y - 20));

        // the handle, dragged twice as far from the middle, doubles its size
        drag(x + 90, y + 100, x + 150, y + 160);
        // The handle sat 60 px down and right of the centre (x + 30, y + 40). Dragged to 120 px
        // out on the same 45° line, it doubles the scale with no rotation, and a half-size of 120
        // puts the top-left at (x + 30 - 120, y + 40 - 120).
        assertTrue(deleteShownAt(x - 90, y - 80));

        // its delete control removes it alone
        tap(main, x - 90, y - 80);
        assertEquals(3, main.getChildCount());
        assertEquals(small, main.getChildAt(2));
        // The activity's own layer list drops the deleted view as well.
        assertEquals(Arrays.asList(small), ReflectionHelpers.getField(activity, "layerViews"));

        // a tap away from every sticker ends edit mode
        tap(main, x, y);
        // The middle lies on the small layer, so the tap selects it again.
        assertTrue(deleteShownAt(x - 20, y - 20));
        tap(main, 10, 10);
        assertNotEquals(Color.RED, colorAt(main, x - 20, y - 20));
    }
}
