package com.welronor.just_engage.scratchcard;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class BitmapUtils {

    /**
     * Returns 0 for a null bitmap, unequal sizes or unequal pixel configs, otherwise a fraction
     * from 0 to 1.
     */
    public static float compareEquivalance(Bitmap b1, Bitmap b2) {
        if (b1 == null || b2 == null)
            return 0;

        // Equal sizes and configs keep both buffers the same length for the byte loop below.
        if (b1.getWidth() != b2.getWidth() || b1.getHeight() != b2.getHeight() || b1.getConfig() != b2.getConfig()) {
            return 0;
        }

        return comparePixelBuffers(b1, b2);

    }

    // Fraction of raw pixel bytes that are identical in both bitmaps.
    private static float comparePixelBuffers(Bitmap b1, Bitmap b2) {
        ByteBuffer buffer1 = ByteBuffer.allocate(b1.getHeight() * b1.getRowBytes());
        b1.copyPixelsToBuffer(buffer1);

        ByteBuffer buffer2 = ByteBuffer.allocate(b2.getHeight() * b2.getRowBytes());
        b2.copyPixelsToBuffer(buffer2);

        byte[] array1 = buffer1.array();
        byte[] array2 = buffer2.array();

        int size = array1.length;

        int matchingBytes = 0;
        for (int i = 0; i < size; i++) {
            if (array1[i] == array2[i])
                matchingBytes++;
        }

        return (float) matchingBytes / size;
    }

    public static float getTransparentPixelPercent(Bitmap bitmap) {
        if (bitmap == null)
            return 0;

        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getHeight() * bitmap.getRowBytes());
        bitmap.copyPixelsToBuffer(buffer);

        byte[] array = buffer.array();

        int transparentPixels = 0;
        // Counts pixels whose alpha byte (the fourth of each ARGB_8888 pixel) is zero, so an
        // opaque dark colour does not count.
        for (int i = 3; i < array.length; i += 4) {
            if (array[i] == 0)
                transparentPixels++;
        }

        // A bitmap with no bytes gives 0/0, which is NaN.
        return (float) transparentPixels / (array.length / 4);
    }
}
