/*
 * An ImageView whose setImage just sets a bitmap; its two-argument constructor is the one used
 * when the view is inflated from a layout.
 */
package com.daldenor.selfie.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the photo being edited, under the frame image.
 */
public class FramedImageView extends ImageView {

    public FramedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
