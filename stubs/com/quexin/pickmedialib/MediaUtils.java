// Stand-in for pickmedialib: new picture file names and media scans.
package com.quexin.pickmedialib;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.UUID;

public final class MediaUtils {
    public static String createFileName() {
        return "IMG_" + UUID.randomUUID() + ".jpg";
    }

    public static void refreshSystemMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
