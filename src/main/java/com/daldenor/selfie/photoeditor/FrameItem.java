/*
 * Holds one drawable resource id, fixed at construction, for FrameAdapter to display.
 */
package com.daldenor.selfie.photoeditor;

/**
 * One frame of the frame strip.
 */
public class FrameItem {

    private int drawableRes;

    public FrameItem(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
