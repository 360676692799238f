/*
 * Application subclass that stores itself in a static field during onCreate, so code without a
 * Context can reach it and its two picture folders. Both folder getters create the folder when it
 * is absent and return its absolute path.
 */
package com.zenrilor.pin.pulzz;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class App extends Application {
    private static App context;

    /**
     * Null until onCreate has run, and the same instance for the rest of the process after that.
     */
    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /** The app's own picture folder: picked and cropped pictures are kept here. */
    public String getImagePath() {
        return folder(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    /** The folder that finished pictures are saved to, where the gallery finds them. */
    public String getSavePath() {
        return folder(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name)));
    }

    private static String folder(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
