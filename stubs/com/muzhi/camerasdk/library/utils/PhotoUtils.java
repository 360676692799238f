// Stand-in for camerasdk: decodes a picture file.
package com.muzhi.camerasdk.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class PhotoUtils {
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
