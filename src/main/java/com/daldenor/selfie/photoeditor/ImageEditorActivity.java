/*
 * Shows the bitmap left by CropActivity inside a FramedImageView and lets the user stack movable
 * sticker layers and a frame overlay on it, then saves the whole container as a PNG. Asset lists
 * come from APK asset folders: the photo strip is filled synchronously in onCreate, while the
 * tattoo and emoji lists are filled by background tasks. Every picked image, whether from the
 * strip, a dialog grid or TextActivity's result, ends as a Bitmap passed to addLayer. addLayer
 * adds a StickerView to mainLayout and makes it the selected layer. selectedLayer is the shared
 * edit state that setSelectedLayer, each layer's onEdit callback and deselectLayer all toggle
 * through setInEdit. Saving snapshots mainLayout's drawing cache, writes it to external storage,
 * asks the media scanner to index it and opens ShareActivity, with interstitial ads requested at
 * several user actions and shown once loaded.
 */
package com.daldenor.selfie.photoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daldenor.selfie.photoeditor.sticker.AssetItem;
import com.daldenor.selfie.photoeditor.sticker.StickerView;
import com.daldenor.selfie.photoeditor.sticker.TattooItem;
import com.daldenor.selfie.photoeditor.util.EmojiAdapter;
import com.daldenor.selfie.photoeditor.util.GridSpacingDecoration;
import com.daldenor.selfie.photoeditor.util.TattooAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sticker layers are children of mainLayout, so a later layer is drawn over earlier ones, and the
 * saved file is exactly what mainLayout draws.
 */
public class ImageEditorActivity extends AppCompatActivity {

    /**
     * Holds this activity, assigned in onCreate, and serves as the Context for the dialog grids
     * and their adapters; it is null before onCreate runs.
     */
    public Activity activity;
    RecyclerView stickerRecycler;
    RelativeLayout mainLayout;
    RecyclerView frameRecycler;
    /**
     * Same object as CropActivity.croppedBitmap; the assignment copies the reference, not the
     * pixels.
     */
    public Bitmap sourceBitmap;
    LinearLayout lanceLayout;
    LinearLayout textStickerLayout;
    LinearLayout emojiLayout;
    /**
     * Overlay view whose drawable is replaced whenever a frame is tapped, so only one frame shows
     * at a time.
     */
    ImageView frameImage;
    LinearLayout frameLayout;
    FramedImageView framedImage;
    ImageView saveImage;
    /**
     * These lists are static, so they are shared by all instances and outlive this activity.
     * onCreate clears them before filling them.
     */
    public static ArrayList<AssetItem> photoItems = new ArrayList<AssetItem>();
    /**
     * Index i here is the path of photoItems.get(i); both StickerAdapter and the strip's click
     * handler index into this list, so the two must stay the same length and order.
     */
    public static ArrayList<String> photoPaths = new ArrayList<String>();
    private AssetItem photoItem;
    private InterstitialAd interstitialAd;
    LinearLayout rotateLayout;
    /**
     * Replaced in onCreate by a list of 30 FrameItems; a tap position in the frame strip indexes
     * straight into it.
     */
    List<FrameItem> frameDrawables = new ArrayList<>();

    Toolbar toolbar;
    FrameAdapter frameAdapter;

    /**
     * One list per emoji category, filled from the folders emoji1 to emoji5; stickerCategory picks
     * which list a grid position resolves against.
     */
    ArrayList<AssetItem> emojiList1 = new ArrayList<AssetItem>();
    ArrayList<AssetItem> emojiList2 = new ArrayList<AssetItem>();
    ArrayList<AssetItem> emojiList3 = new ArrayList<AssetItem>();
    ArrayList<AssetItem> emojiList4 = new ArrayList<AssetItem>();
    ArrayList<AssetItem> emojiList5 = new ArrayList<AssetItem>();

    /**
     * Only the list handed to the EmojiAdapter constructor; showStickerDialog swaps the adapter to
     * emojiList1 right after.
     */
    ArrayList<AssetItem> emojiAdapterItems = new ArrayList<AssetItem>();

    /**
     * Set to true whenever a layer is added or a layer reports onEdit; nothing here sets it back
     * to false.
     */
    boolean imageEdited = false;
    /**
     * Every StickerView currently in mainLayout: addLayer appends and the delete callback removes,
     * keeping this list in step with the view tree.
     */
    private ArrayList<View> layerViews = new ArrayList<>();
    private Dialog tattooDialog, stickerDialog;
    /**
     * At most one layer is in edit mode at a time, and this is it; null until the first layer is
     * added. deselectLayer clears the edit flag but keeps the reference.
     */
    private StickerView selectedLayer;
    /**
     * Built from the tattoo1 asset folder; when tattooCategory is 1, a grid position resolves
     * against this list.
     */
    ArrayList<TattooItem> tattoo1Items = new ArrayList<>();
    ArrayList<TattooItem> tattoo6Items = new ArrayList<>();
    ArrayList<TattooItem> tattooGridItems = new ArrayList<>();
    ArrayList<TattooItem> unusedTattooItems = new ArrayList<>();
    /**
     * Both categories are reset to 1 each time their dialog opens, matching the list that dialog
     * first shows.
     */
    int tattooCategory = 1;
    int stickerCategory = 1;
    Uri tattooUri;
    Uri emojiUri;
    /**
     * Turns off edit mode on the previous layer, then turns it on for the new one. With a null
     * newLayer, selectedLayer becomes null and the exception from setInEdit is caught and printed.
     */
    private void setSelectedLayer(StickerView newLayer) {
        try
        {
            if (selectedLayer != null) {
                selectedLayer.setInEdit(false);
            }
            selectedLayer = newLayer;
            newLayer.setInEdit(true);

        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * The lists are filled off the main thread, and onPostExecute notifies no adapter, so a dialog
     * opened before the task ends shows whatever the lists hold at that moment.
     */
    private void loadTattooAssets() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // AssetManager.list returns bare file names, so the folder prefix is added to
                    // each one to form a path that can be opened; an IOException skips everything
                    // after the failed call.
                    String[] tattoo1 = getAssets().list("tattoo1");
                    String[] tattoo6= getAssets().list("tattoo6");

                    // Cleared before filling so a repeated call does not duplicate entries.
                    tattoo1Items.clear();
                    for (String s : tattoo1) {
                        TattooItem item = new TattooItem();
                        item.path = "tattoo1/" + s;
                        tattoo1Items.add(item);
                    }
                    tattooGridItems.clear();

                    for (String s : tattoo1) {
                                        TattooItem item = new TattooItem();
                                        item.path = "tattoo6/" + s;
                                       tattoo6Items.add(item);


                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Same pattern as loadTattooAssets, over five categories. All six folder listings are read
     * before any list is cleared, so an IOException on any of them leaves every list as it was.
     */
    private void loadEmojiAssets() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String[] emoji1 = getAssets().list("emoji1");
                    String[] emoji2 = getAssets().list("emoji2");
                    String[] emoji3 = getAssets().list("emoji3");
                    String[] emoji4 = getAssets().list("emoji4");
                    String[] emoji5 = getAssets().list("emoji5");
                    String[] emoji6 = getAssets().list("emoji6");

                    // Each category list is cleared and then rebuilt in the order
                    // AssetManager.list returned, which is the order of positions in the grid.
                    emojiList1.clear();
                    for (String s : emoji1) {
                        AssetItem item = new AssetItem();
                        item.path = "emoji1/" + s;
                        emojiList1.add(item);
                    }

                    emojiList2.clear();
                    for (String s : emoji2) {
                        AssetItem item = new AssetItem();
                        item.path = "emoji2/" + s;
                        emojiList2.add(item);
                    }
                    emojiList3.clear();
                    for (String s : emoji3) {
                        AssetItem item = new AssetItem();
                        item.path = "emoji3/" + s;
                        emojiList3.add(item);
                    }
                    emojiList4.clear();
                    for (String s : emoji4) {
                        AssetItem item = new AssetItem();
                        item.path = "emoji4/" + s;
                        emojiList4.add(item);
                    }
                    emojiList5.clear();
                    for (String s : emoji5) {
                        AssetItem item = new AssetItem();
                        item.path = "emoji5/" + s;
                        emojiList5.add(item);
                    }
                    // Holds the same paths as emojiList5 in separate AssetItem objects, so the
                    // adapter's first list is not shared with a category list.
                    emojiAdapterItems.clear();
                    for (String s : emoji5) {
                        AssetItem item = new AssetItem();
                        item.path = "emoji5/" + s;
                        emojiAdapterItems.add(item);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Builds a new dialog on every call; an earlier one is dismissed first, so the field refers
     * only to the dialog on screen.
     */
    public void showTattooDialog(Context context) {
        if (tattooDialog != null) {
            tattooDialog.dismiss();
            tattooDialog = null;
        }
        tattooDialog = new Dialog(context);
        Window window = tattooDialog.getWindow();

        // Window features must be requested before content is set, so this call has to come ahead
        // of setContentView.
        tattooDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tattooDialog.setContentView(R.layout.dialog_tattoos);
        // A transparent background together with MATCH_PARENT lets the dialog layout cover the
        // whole screen without the default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        tattooDialog.setCanceledOnTouchOutside(false);
        tattooCategory = 1;
        RecyclerView recyclerView = (RecyclerView) window.findViewById(R.id.recyclerViewTattoo);

        // Three-column grid for tattoos.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.inline_padding)
        ));
        // Half of inline_padding is applied left and right; for example, a 16 px dimension gives 8
        // px on each side.
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2,0,getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2,0);

        // The adapter starts on tattooGridItems, and the list is switched to tattoo1Items a few
        // lines below, before the dialog is shown.
        final TattooAdapter tattooAdapter = new TattooAdapter(activity, tattooGridItems);
        recyclerView.setAdapter(tattooAdapter);
        tattooAdapter.setOnItemClickListener(new TattooAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the list currently shown by the adapter, and only category 1 is
                // wired to a list, so the URI is built from tattoo1Items.
                if(tattooCategory == 1)
                    tattooUri =  Uri.parse("file:///android_asset/" + tattoo1Items.get(position).path);


                // Glide decodes the asset asynchronously with the application context;
                // onResourceReady runs on the main thread, adds the layer and only then closes the
                // dialog.
                Glide.with(getApplicationContext())
                         .load(tattooUri)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>()
                        {

                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {

                                addLayer(bitmap);

                                tattooDialog.dismiss();
                            }

                        });


            }
        });


        ImageView imageView = (ImageView) window.findViewById(R.id.imgBackTattoo);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tattooDialog.dismiss();
            }
        });

        RelativeLayout relativeLayout1 = (RelativeLayout) window.findViewById(R.id.rlTattoo1);
        // Shows category 1 on open, matching tattooCategory = 1 set above.
        tattooAdapter.setItems(tattoo1Items);
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tattooAdapter.setItems(tattoo1Items);
                tattooCategory = 1;
            }
        });



        tattooDialog.show();
    }

    /**
     * A null bitmap is ignored. Otherwise a new StickerView is added to mainLayout and layerViews
     * and becomes the selected layer; any exception while doing so is printed and the layer may be
     * left partly added.
     */
    public void addLayer(Bitmap bitmap)
    {

        if (bitmap != null) {
            try
            {
                imageEdited = true;
                final StickerView layer = new StickerView(this);
                layer.setBitmap(bitmap);
                layer.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Removes the layer from both layerViews and mainLayout to keep them in
                        // step; selectedLayer may still refer to the removed view afterwards.
                        layerViews.remove(layer);
                        mainLayout.removeView(layer);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // Moves edit mode from the previously selected layer to the one that
                        // reported the edit.
                        selectedLayer.setInEdit(false);
                        selectedLayer = stickerView;
                        imageEdited = true;
                        selectedLayer.setInEdit(true);
                    }
                });
                // Each layer covers the whole of mainLayout rather than only its bitmap's size.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mainLayout.addView(layer, layoutParams);
                layerViews.add(layer);
                // Selecting the new layer last puts it in edit mode right after it appears.
                setSelectedLayer(layer);
            }
            catch (Exception e)
            {
                System.out.println(e.toString());
            }
        }
    }

    /**
     * Same construction as showTattooDialog but with a four-column grid and five category tabs.
     */
    public void showStickerDialog(Context context) {
        if (stickerDialog != null) {
            stickerDialog.dismiss();
            stickerDialog = null;
        }
        stickerDialog = new Dialog(context);
        Window window = stickerDialog.getWindow();

        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.dialog_sticker);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        stickerDialog.setCanceledOnTouchOutside(false);
        stickerCategory = 1;
        RecyclerView recyclerView = (RecyclerView) window.findViewById(R.id.recyclerViewEmojie);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.addItemDecoration(new GridSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.inline_padding)
        ));
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2,0,getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2,0);

        final EmojiAdapter emojiAdapter = new EmojiAdapter(activity, emojiAdapterItems);
        recyclerView.setAdapter(emojiAdapter);
        emojiAdapter.setOnItemClickListener(new EmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The category decides which list the position indexes. Each tab listener below
                // sets stickerCategory and the adapter's list together, so the position always
                // refers to the list on screen.
                if(stickerCategory == 1)

                    emojiUri =  Uri.parse("file:///android_asset/" + emojiList1.get(position).path);



                else if(stickerCategory == 2 )
                    emojiUri =  Uri.parse("file:///android_asset/" + emojiList2.get(position).path);
                else if(stickerCategory == 3)
                    emojiUri =  Uri.parse("file:///android_asset/" + emojiList3.get(position).path);
                else if(stickerCategory == 4)
                    emojiUri =  Uri.parse("file:///android_asset/" + emojiList4.get(position).path);
                else if(stickerCategory == 5)
                    emojiUri =  Uri.parse("file:///android_asset/" + emojiList5.get(position).path);


                // Loads the chosen emoji asynchronously, adds it as a layer and then closes the
                // dialog.
                Glide.with(getApplicationContext())
                        .load(emojiUri)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>()
                        {

                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {

                                addLayer(bitmap);

                                stickerDialog.dismiss();
                            }

                        });
            }
        });


        ImageView imageView = (ImageView) window.findViewById(R.id.imgBack);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerDialog.dismiss();
            }
        });
        RelativeLayout relativeLayout1 = (RelativeLayout) window.findViewById(R.id.rlEmoji1);
        RelativeLayout relativeLayout2 = (RelativeLayout) window.findViewById(R.id.rlEmoji2);
        RelativeLayout relativeLayout3 = (RelativeLayout) window.findViewById(R.id.rlEmoji3);
        RelativeLayout relativeLayout4 = (RelativeLayout) window.findViewById(R.id.rlEmoji4);
        RelativeLayout relativeLayout5 = (RelativeLayout) window.findViewById(R.id.rlEmoji5);


        // Shows category 1 on open, matching stickerCategory = 1 set above.
        emojiAdapter.setItems(emojiList1);
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiAdapter.setItems(emojiList1);
                stickerCategory = 1;
            }
        });
        // Tabs 2 to 5 set the category before swapping the list; both happen inside the same
        // click, so no grid tap can fall between the two steps.
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerCategory = 2;
                emojiAdapter.setItems(emojiList2);

            }
        });
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerCategory = 3;
                emojiAdapter.setItems(emojiList3);

            }
        });
        relativeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerCategory = 4;
                emojiAdapter.setItems(emojiList4);

            }
        });
        relativeLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerCategory = 5;
                emojiAdapter.setItems(emojiList5);

            }
        });

        stickerDialog.show();

    }

    /**
     * Each call builds a new InterstitialAd from the R.string.full unit id and overwrites the
     * field. loadAd works asynchronously, so the listener set afterwards still receives
     * onAdLoaded, which shows the ad.
     */
    public void showAdMobInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });


    }

    /**
     * The ad object is a final local so the listener can reach it; each call creates and loads a
     * separate ad, and it is shown as soon as it loads.
     */
    public void showFacebookInterstitial() {
        final com.facebook.ads.InterstitialAd facebookAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_full));


        facebookAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            // Load errors are swallowed, so a failed ad shows nothing and the editor carries on.
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Shows the ad only if it really reports as loaded.
                if (facebookAd == null || !facebookAd.isAdLoaded()) {
                    return;
                }
                facebookAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        facebookAd.loadAd();
    }
    /**
     * Snapshots mainLayout, writes the PNG, requests a media scan and opens ShareActivity. On
     * failure it prints the error and shows a toast. It returns " " whatever the outcome.
     */
    public String saveImage() {
        showAdMobInterstitial();
        // Destroying and then rebuilding the cache makes the snapshot reflect the current layers
        // instead of an older cached drawing.
        mainLayout.setDrawingCacheEnabled(true);
        mainLayout.destroyDrawingCache();
        mainLayout.buildDrawingCache();
        // The bitmap holds everything mainLayout and its children draw; the save button calls
        // deselectLayer first so no layer is in edit mode when it is captured.
        Bitmap bm = mainLayout.getDrawingCache();
        // The folder sits at the root of external storage and is created on first save; the result
        // of mkdirs is not checked.
        File file = new File(Environment.getExternalStorageDirectory() + "/ImageEditorNew");
        if (!file.exists()) {
            file.mkdirs();
        }

        OutputStream fOut = null;
        try {
            // The file name is the current time in milliseconds, so a time of 123456789 ms gives
            // 123456789.png and two saves in the same millisecond would share one name.
            File destFile = new File(file, Calendar.getInstance().getTimeInMillis() + ".png");

            destFile.createNewFile();

            fOut = new FileOutputStream(destFile);

            // PNG is lossless, so the quality value 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            // The media scanner is asked twice, once through MediaScannerConnection and once
            // through the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast below, so the image shows up in
            // gallery apps.
            MediaScannerConnection.scanFile(ImageEditorActivity.this, new String[]{destFile.getPath()}, new String[]{"image/png"}, null);
            Log.d("Tagpath", file.toString());
            fOut.flush();
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

            Uri contentUri = Uri.fromFile(destFile);
            scanIntent.setData(contentUri);
            sendBroadcast(scanIntent);

            fOut.close();
            Toast.makeText(this, "Image saved.", Toast.LENGTH_SHORT).show();
            // ShareActivity receives the absolute file path under the "Urisaved" extra. It is
            // started only when every step above succeeded. Any exception is printed and told to the
            // user, and the stream is closed.
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("Urisaved", destFile.toString());
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image not saved.", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (fOut != null) fOut.close();
            } catch (IOException ignored) {
            }
        }
        return " ";

    }

     /**
      * The request code 444 matches the one used to start TextActivity. The "text_path" extra is
      * a file path that is decoded into a bitmap and added as a layer. A missing extra, an empty
      * path or a file that does not decode adds nothing.
      */
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
         super.onActivityResult(requestCode, resultCode, intent);
         if (requestCode == 444 && resultCode == RESULT_OK) {
             Bundle bundle = null;


             if (intent != null) {
                 bundle = intent.getExtras();

             }
             if (bundle != null && bundle.containsKey("text_path")) {
                 String textPath = intent.getStringExtra("text_path");
                 if (textPath != null && textPath.length() != 0) {
                     try {
                         Bitmap textBitmap = BitmapFactory.decodeFile(textPath);
                         if (textBitmap != null) {
                             System.out.println("TomdecodeFile getHeight is " + textBitmap.getHeight());
                             System.out.println("TomdecodeFile getHeight is " + textBitmap.getWidth());

                             addLayer(textBitmap);
                         }
                     } catch (Exception ignored) {
                     }
                 }
             }
         }
     }

    /**
     * Order matters: the layout is inflated before any findViewById, the source bitmap is set
     * before the views use it, and the asset tasks start early so their lists fill while the rest
     * of the UI is being wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);
        activity = this;

        // Reads the static bitmap CropActivity left behind, so CropActivity must have set it
        // before this activity starts.
        this.sourceBitmap = CropActivity.croppedBitmap;
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow runs the normal back handling and then takes the
                // current layer out of edit mode.
                onBackPressed();
                deselectLayer();
            }
        });
        framedImage = (FramedImageView) findViewById(R.id.gallery_image);
        lanceLayout = (LinearLayout) findViewById(R.id.lance);
        mainLayout = (RelativeLayout) findViewById(R.id.mRelativeLayoutMain);
        textStickerLayout = (LinearLayout) findViewById(R.id.text_sticker);
        emojiLayout = (LinearLayout) findViewById(R.id.emoji);
        frameLayout = (LinearLayout) findViewById(R.id.frame);
        saveImage = (ImageView) findViewById(R.id.imgSave);
        frameRecycler = (RecyclerView) findViewById(R.id.recycler_view_frame);
        frameImage = (ImageView) findViewById(R.id.gallery_image_frame);
        rotateLayout = (LinearLayout) findViewById(R.id.rotate);

        framedImage.setImage(sourceBitmap);


        // A tap on empty container space or on the base image ends editing of the selected layer.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectLayer();
            }
        });
        framedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectLayer();
            }
        });
        rotateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rotate button has no action.
            }
        });


        saveImage = (ImageView) findViewById(R.id.imgSave);
        saveImage.setVisibility(View.VISIBLE);
        // stickerRecycler is assigned further down in onCreate, but this click can only run after
        // onCreate returns, so it is set by then. The strip is hidden before saveImage takes its
        // snapshot.
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdMobInterstitial();

                deselectLayer();
                stickerRecycler.setVisibility(View.INVISIBLE);
                saveImage();
            }
        });

        // Fills tattoo1Items in the background so they are ready by the time the tattoo dialog
        // opens.
        loadTattooAssets();

        lanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTattooDialog(activity);

                showFacebookInterstitial();

                deselectLayer();
            }
        });
        try {

            // Listed synchronously on the main thread because the strip adapter is built from
            // photoPaths later in this same method; an IOException leaves the strip empty.
            String[] photo = getAssets().list("photo11");
            photoItems.clear();
            for (String s : photo) {

                photoItem = new AssetItem();
                photoItem.path = "photo11/" + s;
                photoItems.add(photoItem);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        // Rebuilt from photoItems so photoPaths has the same length and order; both static lists
        // are cleared first, so recreating the activity does not append duplicates.
        photoPaths.clear();
        for (int i = 0; i < photoItems.size(); i++) {
            photoPaths.add(photoItems.get(i).path);
        }
        stickerRecycler = (RecyclerView) findViewById(R.id.recycler_view_sticker);

        stickerRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        StickerAdapter adapter = new StickerAdapter(photoPaths, getApplicationContext());

        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(ImageEditorActivity.this, LinearLayoutManager.HORIZONTAL, false);

        stickerRecycler.setLayoutManager(horizontalLayoutManager);
        stickerRecycler.setAdapter(adapter);
        // A tap loads the asset at that position and adds it as a layer. DiskCacheStrategy.ALL
        // keeps the decoded data on disk, so the same sticker loads faster next time.
        stickerRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), stickerRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                Glide.with(getApplicationContext())
                        .load(Uri.parse("file:///android_asset/" + photoPaths.get(position)))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>()
                        {

                            @Override
                            public void onResourceReady(final Bitmap bitmap, GlideAnimation animation) {


                                addLayer(bitmap);

                            }

                        });

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // Fills the emoji category lists in the background before the sticker dialog can be
        // opened.
        loadEmojiAssets();
        emojiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests an ad, hides both bottom strips, then opens the emoji dialog.
                showAdMobInterstitial();
                stickerRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                showStickerDialog(ImageEditorActivity.this);
                deselectLayer();

            }
        });

        textStickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Request code 444 ties this launch to the branch in onActivityResult that turns
                // the returned text image into a layer.
                Intent intent = new Intent(ImageEditorActivity.this, TextActivity.class);

                startActivityForResult(intent, 444);
                deselectLayer();
stickerRecycler.setVisibility(View.GONE);
frameRecycler.setVisibility(View.GONE);
            }
        });
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sticker strip is made INVISIBLE here rather than GONE, so it keeps its
                // layout space while the frame strip is shown.
                frameRecycler.setVisibility(View.VISIBLE);
                stickerRecycler.setVisibility(View.INVISIBLE);
                deselectLayer();
            }
        });
        // Sixteen f-series and fourteen ff-series drawables, thirty in all; the strip shows them
        // in this order.
        frameDrawables = new ArrayList<>();
        frameDrawables.add(new FrameItem(R.drawable.f1));
        frameDrawables.add(new FrameItem(R.drawable.f2));
        frameDrawables.add(new FrameItem(R.drawable.f3));
        frameDrawables.add(new FrameItem(R.drawable.f4));
        frameDrawables.add(new FrameItem(R.drawable.f5));
        frameDrawables.add(new FrameItem(R.drawable.f6));
        frameDrawables.add(new FrameItem(R.drawable.f7));
        frameDrawables.add(new FrameItem(R.drawable.f8));
        frameDrawables.add(new FrameItem(R.drawable.f9));
        frameDrawables.add(new FrameItem(R.drawable.f10));
        frameDrawables.add(new FrameItem(R.drawable.f12));
        frameDrawables.add(new FrameItem(R.drawable.f18));
        frameDrawables.add(new FrameItem(R.drawable.f20));
        frameDrawables.add(new FrameItem(R.drawable.f22));
        frameDrawables.add(new FrameItem(R.drawable.f23));
        frameDrawables.add(new FrameItem(R.drawable.f24));

        frameDrawables.add(new FrameItem(R.drawable.ff1));
        frameDrawables.add(new FrameItem(R.drawable.ff2));
        frameDrawables.add(new FrameItem(R.drawable.ff6));
        frameDrawables.add(new FrameItem(R.drawable.ff14));
        frameDrawables.add(new FrameItem(R.drawable.ff16));
        frameDrawables.add(new FrameItem(R.drawable.ff17));
        frameDrawables.add(new FrameItem(R.drawable.ff18));
        frameDrawables.add(new FrameItem(R.drawable.ff20));
        frameDrawables.add(new FrameItem(R.drawable.ff24));
        frameDrawables.add(new FrameItem(R.drawable.ff25));
        frameDrawables.add(new FrameItem(R.drawable.ff26));
        frameDrawables.add(new FrameItem(R.drawable.ff27));
        frameDrawables.add(new FrameItem(R.drawable.ff28));
        frameDrawables.add(new FrameItem(R.drawable.ff30));



        frameRecycler = (RecyclerView) findViewById(R.id.recycler_view_frame);
        frameRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        frameAdapter = new FrameAdapter(frameDrawables, getApplicationContext());
        LinearLayoutManager horizontalManager
                = new LinearLayoutManager(ImageEditorActivity.this, LinearLayoutManager.HORIZONTAL, false);

        frameRecycler.setLayoutManager(horizontalManager);
        frameRecycler.setAdapter(frameAdapter);
        frameRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, frameRecycler, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {


                // position indexes frameDrawables, and the chosen resource replaces the overlay,
                // so picking a frame discards the previous one.
                frameImage.setImageResource(frameDrawables.get(position).getDrawableRes());
                deselectLayer();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    /**
     * Only the edit flag is cleared and selectedLayer keeps its reference, so a later
     * setSelectedLayer or onEdit turns that layer off again without effect.
     */
    public void deselectLayer() {
        if (selectedLayer != null) {
            selectedLayer.setInEdit(false);
        }
    }
}
