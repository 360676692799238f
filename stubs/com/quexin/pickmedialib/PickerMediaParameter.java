// Stand-in for pickmedialib: what to pick (mime type), how many, and the code handed back.
package com.quexin.pickmedialib;

public class PickerMediaParameter {
    String type = "*/*";
    int requestCode;
    int min = 1;
    int max = 1;

    public void picture() {
        type = "image/*";
    }

    public void requestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void min(int min) {
        this.min = min;
    }

    public void max(int max) {
        this.max = max;
    }
}
