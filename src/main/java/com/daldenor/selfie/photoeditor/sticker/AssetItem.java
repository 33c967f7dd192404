/*
 * A path holder; TattooItem extends it and EmojiAdapter loads its path.
 */
package com.daldenor.selfie.photoeditor.sticker;

/**
 * An image in the app's assets, by its path relative to the asset root.
 */
public class AssetItem {

    public String path;
}
