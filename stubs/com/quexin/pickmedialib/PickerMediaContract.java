// Stand-in for pickmedialib: asks the system for pictures (ACTION_GET_CONTENT) and returns them as files; content uris are copied into the app's picture folder. Fewer than min picked counts as none.
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrilor.pin.pulzz.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {
    private PickerMediaParameter parameter = new PickerMediaParameter();

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickerMediaParameter input) {
        parameter = input;
        return new Intent(Intent.ACTION_GET_CONTENT).setType(input.type).addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.max > 1);
    }

    @Override
    public PickerMediaResult parseResult(int resultCode, @Nullable Intent intent) {
        List<File> files = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && intent != null) {
            ClipData clip = intent.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && files.size() < parameter.max; i++) {
                    add(files, clip.getItemAt(i).getUri());
                }
            } else if (intent.getData() != null) {
                add(files, intent.getData());
            }
        }
        if (files.size() < parameter.min) {
            files.clear();
        }
        return new PickerMediaResult(parameter.requestCode, files);
    }

    private static void add(List<File> files, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            files.add(new File(uri.getPath()));
            return;
        }
        File file = new File(App.getContext().getImagePath(), MediaUtils.createFileName());
        try (InputStream in = App.getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            files.add(file);
        } catch (IOException e) {
            file.delete();
        }
    }
}
