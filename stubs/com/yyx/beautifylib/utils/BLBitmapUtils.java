// Stand-in for beautifylib: saves a bitmap as a new JPEG in the save folder and scans it.
package com.yyx.beautifylib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.quexin.pickmedialib.MediaUtils;
import com.zenrilor.pin.pulzz.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BLBitmapUtils {
    public static String saveAsBitmap(Context context, Bitmap bitmap) {
        File file = new File(App.getContext().getSavePath(), MediaUtils.createFileName());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        MediaUtils.refreshSystemMedia(context, file.getPath());
        return file.getPath();
    }
}
