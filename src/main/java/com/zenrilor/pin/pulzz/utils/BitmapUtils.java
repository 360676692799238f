/*
 * Bitmap helpers for the editing screens: one colour-matrix pass, the 19 filter matrices it takes,
 * and rotation and mirroring through one Matrix. applyColorMatrix always yields ARGB_8888 at the
 * source's size, while transform's output size follows the rotation.
 */
package com.zenrilor.pin.pulzz.utils;

public final class BitmapUtils {
    /** Returns a new bitmap: the given one drawn through the 4x5 colour matrix; the source is left as it is. */
    public static android.graphics.Bitmap applyColorMatrix(android.graphics.Bitmap bitmap, float[] matrix) {
        android.graphics.Bitmap out = android.graphics.Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint();
        // The 20 floats form four rows of five. Output R, G, B and A are each a weighted sum of
        // input R, G, B and A, plus the fifth value as an offset on the 0 to 255 scale, with the
        // result clamped. In FILTER_MATRIX_3, red 200 becomes -200 + 255 = 55.
        paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(matrix));
        new android.graphics.Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    // Filters of the filter screen (index = position in its list): original, grey, sepia, invert, warm, cool,
    // bright, dark, contrast, vivid, faded, red, green, blue tints, polaroid, night vision, sunset, swapped R/B, vintage.
    public static final float[] FILTER_MATRIX_0 = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};
    /**
     * All three colour rows share the same weights, so R, G and B each become 0.33R + 0.59G +
     * 0.11B; pure red 255 gives about 84 in every channel.
     */
    public static final float[] FILTER_MATRIX_1 = {
            .33f, .59f, .11f, 0, 0,
            .33f, .59f, .11f, 0, 0,
            .33f, .59f, .11f, 0, 0,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_2 = {
            .393f, .769f, .189f, 0, 0,
            .349f, .686f, .168f, 0, 0,
            .272f, .534f, .131f, 0, 0,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_3 = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_4 = {
            1.2f, 0, 0, 0, 0,
            0, 1.1f, 0, 0, 0,
            0, 0, .8f, 0, 0,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_5 = {
            .8f, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1.3f, 0, 0,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_6 = {
            1, 0, 0, 0, 50,
            0, 1, 0, 0, 50,
            0, 0, 1, 0, 50,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_7 = {
            .6f, 0, 0, 0, 0,
            0, .6f, 0, 0, 0,
            0, 0, .6f, 0, 0,
            0, 0, 0, 1, 0};
    /**
     * Spreads values around 128: 128 × 1.5 − 64 = 128 stays, 100 drops to 86 and 160 rises to 176.
     */
    public static final float[] FILTER_MATRIX_8 = {
            1.5f, 0, 0, 0, -64,
            0, 1.5f, 0, 0, -64,
            0, 0, 1.5f, 0, -64,
            0, 0, 0, 1, 0};
    /**
     * Each row sums to 1, for example 1.63 − 0.57 − 0.06. Greys therefore keep their value, and
     * only coloured pixels are pushed further apart.
     */
    public static final float[] FILTER_MATRIX_9 = {
            1.63f, -.57f, -.06f, 0, 0,
            -.17f, 1.23f, -.06f, 0, 0,
            -.17f, -.57f, 1.74f, 0, 0,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_10 = {
            .7f, 0, 0, 0, 60,
            0, .7f, 0, 0, 60,
            0, 0, .7f, 0, 60,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_11 = {
            1, 0, 0, 0, 60,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_12 = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 50,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_13 = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 60,
            0, 0, 0, 1, 0};
    /**
     * The rows sum to 1.32, 1.14 and 1.44, so even grey shifts: grey 150 becomes 198, 171 and 216.
     */
    public static final float[] FILTER_MATRIX_14 = {
            1.44f, -.06f, -.06f, 0, 0,
            -.12f, 1.38f, -.12f, 0, 0,
            -.02f, -.02f, 1.48f, 0, 0,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_15 = {
            0, 0, 0, 0, 0,
            .3f, .6f, .1f, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_16 = {
            1, .2f, 0, 0, 20,
            0, .8f, 0, 0, 0,
            0, 0, .5f, 0, 0,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_17 = {
            0, 0, 1, 0, 0,
            0, 1, 0, 0, 0,
            1, 0, 0, 0, 0,
            0, 0, 0, 1, 0};
    public static final float[] FILTER_MATRIX_18 = {
            .9f, .5f, .1f, 0, 0,
            .3f, .8f, .1f, 0, 0,
            .2f, .3f, .5f, 0, 0,
            0, 0, 0, 1, 0};

    /** A new bitmap mirrored left-right and/or top-bottom. */
    public static android.graphics.Bitmap mirror(android.content.Context context, android.graphics.Bitmap bitmap,
                                                 boolean horizontal, boolean vertical) {
        // Passes the flags in transform's parameter order, vertical first, with no rotation.
        return transform(context, bitmap, vertical, horizontal, 0);
    }

    /** A new bitmap turned clockwise by degrees, then mirrored as it then shows. */
    public static android.graphics.Bitmap transform(android.content.Context context, android.graphics.Bitmap bitmap,
                                                    boolean mirrorVertical, boolean mirrorHorizontal, int degrees) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        // A negative scale or a turn moves pixels to negative coordinates. createBitmap moves the
        // mapped bounds back to the origin and sizes the result from them, so a 90 degree turn
        // makes 200 by 100 into 100 by 200.
        matrix.postScale(mirrorHorizontal ? -1 : 1, mirrorVertical ? -1 : 1);
        // With no rotation and no mirror the matrix is identity, and for an immutable source
        // createBitmap may then return the source itself rather than a copy.
        return android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
