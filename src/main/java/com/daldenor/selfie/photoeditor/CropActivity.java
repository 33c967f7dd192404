/*
 * Hands the cropped photo to the editor through one static field, read at startup.
 */
package com.daldenor.selfie.photoeditor;

import android.graphics.Bitmap;

/**
 * The crop step's result: the photo that ImageEditorActivity opens. The crop screen itself is not
 * part of this app.
 */
public class CropActivity {

    public static Bitmap croppedBitmap;
}
