// Stand-in for the camera SDK's filter tools: only the filter kinds that the app's filter list names.
package com.muzhi.camerasdk.library.filter.util;

public class ImageFilterTools {
    public enum FilterType {
        NORMAL, GRAYSCALE, SEPIA, INVERT, WARM, COOL, BRIGHTNESS, DARKEN, CONTRAST, SATURATION,
        FADE, RED, GREEN, BLUE, POLAROID, NIGHT, SUNSET, SWAP, VINTAGE
    }
}
