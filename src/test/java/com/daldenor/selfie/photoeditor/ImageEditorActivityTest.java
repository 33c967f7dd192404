/*
 * Drives ImageEditorActivity, TextActivity and ShareActivity under Robolectric with native
 * graphics. Results are checked by the pixels drawn into bitmaps as well as by views and intents.
 * Static helpers here start the editor on a plain gray photo, pump the main looper and send
 * synthetic taps, and StickerViewTest reuses them. Robolectric runs main-thread tasks only when
 * the looper is idled, so Glide loads and asset lists are awaited with waitUntil. The main layout
 * holds two children before any layer is added, so a count of 3 means one new layer.
 */
package com.daldenor.selfie.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ImageEditorActivityTest {

    public static ImageEditorActivity start() {
        // A 300×200 gray photo, set before the build so the editor opens it; setup() takes the
        // activity through create, start and resume.
        CropActivity.croppedBitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        CropActivity.croppedBitmap.eraseColor(Color.GRAY);
        return Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
    }

    /** Runs the main looper until done holds: Glide's images and the asset lists arrive from other threads. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of 10 ms, about 5 s; the final assert fails the test if the condition
        // never came true.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    public static void tap(View view, float x, float y) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share time 0, so the gesture is an instant tap and never a long press.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapItem(RecyclerView recyclerView, int position) {
        // Scrolling first ensures the item has a laid-out view for findViewByPosition.
        recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = recyclerView.getLayoutManager().findViewByPosition(position);
        // The item's edges are relative to the RecyclerView, so their midpoints give the item's
        // centre in the coordinates the tap is sent in: an item from 200 to 300 is tapped at 250.
        tap(recyclerView, (item.getLeft() + item.getRight()) / 2f, (item.getTop() + item.getBottom()) / 2f);
    }

    public static int colorAt(View view, float x, float y) {
        // The view must be laid out with a non-zero size; the whole view is drawn and one pixel is
        // read, with coordinates truncated.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    /** The newest layer shows the middle of the asset at path, in the middle of the picture. */
    static void assertTopLayerShows(ImageEditorActivity activity, String path) throws Exception {
        ViewGroup main = activity.findViewById(R.id.mRelativeLayoutMain);
        Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open(path));
        // A new layer is centred in the picture and drawn above the rest, so the asset's centre
        // pixel is expected at the picture's centre.
        assertEquals(asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2),
                colorAt(main, main.getWidth() / 2f, main.getHeight() / 2f));
    }

    @Test
    public void startShowsThePhotoUnderTheToolbar() {
        ImageEditorActivity activity = start();
        ImageView photo = activity.findViewById(R.id.gallery_image);
        // assertSame requires the very object set in start, not an equal one.
        assertSame(CropActivity.croppedBitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void stripTapAddsThatSticker() throws Exception {
        final ImageEditorActivity activity = start();
        final ViewGroup main = activity.findViewById(R.id.mRelativeLayoutMain);
        tapItem((RecyclerView) activity.findViewById(R.id.recycler_view_sticker), 1);
        // The layer may appear only later, so the count is polled.
        waitUntil(() -> main.getChildCount() == 3);
        assertTopLayerShows(activity, ImageEditorActivity.photoPaths.get(1));
        // opening the editor again shows each strip sticker once
        RecyclerView strip = start().findViewById(R.id.recycler_view_sticker);
        assertEquals(activity.getAssets().list("photo11").length, strip.getAdapter().getItemCount());
    }

    @Test
    public void tattooDialogAddsThePickedTattoo() throws Exception {
        final ImageEditorActivity activity = start();
        final ViewGroup main = activity.findViewById(R.id.mRelativeLayoutMain);
        // The tattoo list fills in the background, and the dialog is opened only once it holds
        // every file of the tattoo1 folder.
        waitUntil(() -> activity.tattoo1Items.size() == activity.getAssets().list("tattoo1").length);
        activity.findViewById(R.id.lance).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = dialog.findViewById(R.id.recyclerViewTattoo);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 1 is expected to add tattoo1/2.png, and picking an item also closes the dialog.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals(3, main.getChildCount());
        assertTopLayerShows(activity, "tattoo1/2.png");

        activity.findViewById(R.id.lance).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The back control closes a reopened dialog without adding a layer, so the count stays 3.
        again.findViewById(R.id.imgBackTattoo).performClick();
        assertFalse(again.isShowing());
        assertEquals(3, main.getChildCount());
    }

    @Test
    public void emojiDialogAddsTheEmojiOfTheChosenTab() throws Exception {
        final ImageEditorActivity activity = start();
        final ViewGroup main = activity.findViewById(R.id.mRelativeLayoutMain);
        waitUntil(() -> activity.emojiAdapterItems.size() == 2);
        activity.findViewById(R.id.emoji).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = dialog.findViewById(R.id.recyclerViewEmojie);
        // The dialog opens on category 1 and shows emojiList1.
        assertEquals(1, activity.stickerCategory);
        assertEquals(activity.emojiList1.size(), grid.getAdapter().getItemCount());
        // rlEmoji3 switches the grid to the third category, whose item at position 1 is expected
        // to be emoji3/2.png.
        dialog.findViewById(R.id.rlEmoji3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals(3, main.getChildCount());
        assertTopLayerShows(activity, "emoji3/2.png");
    }

    @Test
    public void textActivityTurnsTypedTextIntoALayer() {
        ImageEditorActivity activity = start();
        ViewGroup main = activity.findViewById(R.id.mRelativeLayoutMain);
        activity.findViewById(R.id.text_sticker).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(444, started.requestCode);
        assertEquals(TextActivity.class.getName(), started.intent.getComponent().getClassName());

        // TextActivity is built from the very intent the editor sent, and its result is fed back
        // through receiveResult, as the system would do on return.
        TextActivity text = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        ((EditText) text.findViewById(R.id.text_input)).setText("Hello");
        text.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();
        Bitmap picture = BitmapFactory.decodeFile(result.getStringExtra("text_path"));
        // A single line of text makes a picture wider than tall.
        assertTrue(picture.getWidth() > picture.getHeight());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(3, main.getChildCount());

        // A second TextActivity with an empty field finishes with RESULT_CANCELED, Activity's
        // default when no result is set.
        TextActivity empty = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        empty.findViewById(R.id.done).performClick();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }

    @Test
    public void frameStripPutsThePickedFrameOverThePhoto() {
        ImageEditorActivity activity = start();
        RecyclerView frames = activity.findViewById(R.id.recycler_view_frame);
        ImageView frame = activity.findViewById(R.id.gallery_image_frame);
        activity.findViewById(R.id.frame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The frame button swaps the strips: frames are shown and stickers made invisible.
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.recycler_view_sticker).getVisibility());
        // Bitmaps are compared by pixels with sameAs, since the drawable holds a decoded bitmap
        // rather than a resource id. Positions 2 and 18 are expected to give f3 and ff6.
        tapItem(frames, 2);
        assertTrue(((BitmapDrawable) frame.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.f3)));
        tapItem(frames, 18);
        assertTrue(((BitmapDrawable) frame.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ff6)));
    }

    @Test
    public void saveWritesThePictureAndShareSendsItOn() {
        ImageEditorActivity activity = start();
        ViewGroup main = activity.findViewById(R.id.mRelativeLayoutMain);
        Bitmap sticker = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.GREEN);
        // A 100×100 green layer at scale 1 has its top-left corner 50 px up and left of the
        // centre, where edit mode would draw the red delete control.
        activity.addLayer(sticker);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.imgSave).performClick();

        // The picture is expected as the only file in the ImageEditorNew folder of external
        // storage.
        File[] files = new File(Environment.getExternalStorageDirectory(), "ImageEditorNew").listFiles();
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // The saved picture is the main layout at its own pixel size.
        assertEquals(main.getWidth(), saved.getWidth());
        assertEquals(main.getHeight(), saved.getHeight());
        // the sticker is in the picture, without the delete control of edit mode at its corner
        assertEquals(Color.GREEN, saved.getPixel(main.getWidth() / 2, main.getHeight() / 2));
        assertNotEquals(Color.RED, saved.getPixel(main.getWidth() / 2 - 50, main.getHeight() / 2 - 50));
        assertEquals("Image saved.", ShadowToast.getTextOfLatestToast());
        // After saving, the editor goes on to ShareActivity with the file's path under "Urisaved".
        Intent shareIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        assertEquals(files[0].getPath(), shareIntent.getStringExtra("Urisaved"));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
        ImageView shown = share.findViewById(R.id.saved_image);
        // The share screen shows a bitmap with the same pixels as the saved one.
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(saved));
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(files[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
