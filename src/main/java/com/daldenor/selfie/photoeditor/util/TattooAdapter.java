/*
 * Reuses EmojiAdapter unchanged; the constructor only narrows the accepted list to TattooItem.
 */
package com.daldenor.selfie.photoeditor.util;

import android.app.Activity;

import com.daldenor.selfie.photoeditor.sticker.TattooItem;

import java.util.List;

/**
 * The tattoo dialog's grid: the same grid as the emoji dialog's, over tattoos.
 */
public class TattooAdapter extends EmojiAdapter {

    public TattooAdapter(Activity activity, List<TattooItem> items) {
        super(activity, items);
    }
}
