// Stand-in for pickmedialib: the picked files and the request code that was sent.
package com.quexin.pickmedialib;

import java.io.File;
import java.util.List;

public class PickerMediaResult {
    private final int requestCode;
    private final List<File> resultData;

    PickerMediaResult(int requestCode, List<File> resultData) {
        this.requestCode = requestCode;
        this.resultData = resultData;
    }

    public boolean isPicker() {
        return !resultData.isEmpty();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public List<File> getResultData() {
        return resultData;
    }
}
