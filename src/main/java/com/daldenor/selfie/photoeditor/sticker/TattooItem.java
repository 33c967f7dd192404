package com.daldenor.selfie.photoeditor.sticker;

/**
 * A tattoo image in the app's assets.
 */
public class TattooItem extends AssetItem {
}
