// Stand-in for the LargeImageView library's InputStreamBitmapDecoderFactory (not obtainable here): decodes the image from a stream.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamBitmapDecoderFactory {
    private final InputStream inputStream;

    public InputStreamBitmapDecoderFactory(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /** Reads and closes the stream; null when it holds no image. */
    public Bitmap decode() {
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
