/*
 * save writes no file; it only hands an already written path to MediaUtils.refreshSystemMedia.
 */
package com.zenrilor.pin.pulzz.utils;

import android.content.Context;

import com.quexin.pickmedialib.MediaUtils;

/** Tells the gallery about a saved picture. */
public final class MediaSaver {
    public static void save(Context context, String path) {
        MediaUtils.refreshSystemMedia(context, path);
    }
}
