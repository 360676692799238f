// Stand-in for beautifylib: the crop ratios, as width and height parts (0 for free).
package com.yyx.beautifylib.view;

public class CropImageView {
    public enum CropMode {
        RATIO_FREE(0, 0), RATIO_1_1(1, 1), RATIO_4_3(4, 3), RATIO_3_4(3, 4), RATIO_16_9(16, 9), RATIO_9_16(9, 16);

        public final int width;
        public final int height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
