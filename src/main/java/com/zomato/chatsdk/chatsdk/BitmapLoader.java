/*
 * Decodes images from content URIs into bitmaps, shrinking them by powers of two and retrying with
 * cheaper settings when memory runs out. getScaledBitmap first calls loadBitmap in bounds-only
 * mode to read the size, picks a sample size, then calls loadBitmap again to decode. Each retry in
 * loadBitmap opens a fresh stream through reopen, which closes the previous one, and the finally
 * block closes the last stream opened. Failures are logged and returned as null; only a null URI
 * or a non-positive size throws.
 */
package com.zomato.chatsdk.chatsdk;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {
    public static final Bitmap getScaledBitmap(Uri uri, Application application, int maxSize) {
        if (maxSize <= 0 || uri == null) {
            throw new IllegalArgumentException("bad argument to getScaledBitmap");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. If the
        // stream can't be opened or read, they end up zero or negative, and the check below
        // returns null.
        options.inJustDecodeBounds = true;
        loadBitmap(application, uri, options);
        Rect rect = new Rect(0, 0, options.outWidth, options.outHeight);
        int width = rect.width();
        int height = rect.height();
        int sampleSize = 1;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int max = Math.max(width, height);
        // Halves the longer side and doubles the sample size until the side fits. Example:
        // 3000x2000 with maxSize 1000 takes max from 3000 to 1500 to 750, giving sampleSize 4 and
        // roughly a 750x500 decode.
        while (max > maxSize) {
            max >>>= 1;
            sampleSize <<= 1;
        }
        // sampleSize > 0 guards against the shift wrapping negative after 31 doublings. The min
        // check rejects a sample that would round the shorter side to zero, as with 4000x1 at
        // maxSize 1000: sampleSize is 4, 1/4 is 0, and the method returns null.
        if (sampleSize > 0 && Math.min(width, height) / sampleSize > 0) {
            BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
            scaledOptions.inMutable = true;
            scaledOptions.inSampleSize = sampleSize;
            return loadBitmap(application, uri, scaledOptions);
        }
        return null;
    }

    /**
     * Returns the decoded bitmap, or null when the file is missing or all three attempts run out
     * of memory. options may be null, because the fallback attempts copy from it only when it is
     * present.
     */
    public static final Bitmap loadBitmap(Application application, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            throw new IllegalArgumentException("bad argument to loadBitmap");
        }
        InputStream inputStream = null;
        try {
            inputStream = application.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (FileNotFoundException e) {
            ZChatSDKLogger.INSTANCE.logToLogcat("ImageLoader", "FileNotFoundException for " + uri + e);
            return null;
        } catch (OutOfMemoryError outOfMemoryError) {
            // Retry with a smaller pixel format, then with a sample size.
            try {
                // The fallback options drop any bounds-only flag; only the sample size and
                // mutability are carried over from the caller.
                BitmapFactory.Options fallbackOptions = new BitmapFactory.Options();
                fallbackOptions.inJustDecodeBounds = false;
                // RGB_565 stores two bytes per pixel instead of the four of the default ARGB_8888,
                // which halves the pixel memory.
                fallbackOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                if (options != null) {
                    fallbackOptions.inSampleSize = options.inSampleSize;
                    fallbackOptions.inMutable = options.inMutable;
                }
                // The first stream has already been partly read, so decoding again needs a new
                // stream from the start.
                inputStream = reopen(application, uri, inputStream);
                return BitmapFactory.decodeStream(inputStream, null, fallbackOptions);
            } catch (OutOfMemoryError retryError) {
                try {
                    BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
                    sampledOptions.inJustDecodeBounds = true;
                    Bitmap.Config sampledConfig = Bitmap.Config.RGB_565;
                    sampledOptions.inPreferredConfig = sampledConfig;
                    inputStream = reopen(application, uri, inputStream);
                    BitmapFactory.decodeStream(inputStream, null, sampledOptions);
                    int outHeight = sampledOptions.outHeight;
                    int outWidth = sampledOptions.outWidth;
                    sampledOptions.inJustDecodeBounds = false;
                    sampledOptions.inPreferredConfig = sampledConfig;
                    double height = outHeight;
                    double width = outWidth;
                    int heightRatio = (int) Math.round(height / height);
                    int widthRatio = (int) Math.round(width / width);
                    sampledOptions.inSampleSize = 1;
                    if (options != null) {
                        sampledOptions.inSampleSize = options.inSampleSize;
                        sampledOptions.inMutable = options.inMutable;
                    }
                    if (heightRatio > 1 || widthRatio > 1) {
                        sampledOptions.inSampleSize = 2;
                        if (heightRatio > widthRatio) {
                            if (heightRatio >= 2) {
                                sampledOptions.inSampleSize = heightRatio;
                            }
                        } else if (widthRatio >= 2) {
                            sampledOptions.inSampleSize = widthRatio;
                        }
                    }
                    inputStream = reopen(application, uri, inputStream);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, sampledOptions);
                    if (bitmap != null) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                    }
                    return bitmap;
                } catch (OutOfMemoryError sampledRetryError) {
                    // Logs the first out-of-memory error, not the later retry errors, and gives up
                    // with null.
                    ZChatSDKLogger.INSTANCE.logToLogcat("ImageLoader", outOfMemoryError.toString());
                    return null;
                }
            }
        } finally {
            // Closes whichever stream was opened last on any path; closeQuietly ignores null.
            closeQuietly(inputStream);
        }
    }

    /**
     * Closes the old stream, then opens a new one on the same URI; logs and returns null if the
     * URI can't be opened.
     */
    private static InputStream reopen(Application application, Uri uri, InputStream inputStream) {
        closeQuietly(inputStream);
        try {
            return application.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            ZChatSDKLogger.INSTANCE.logToLogcat("ImageLoader", "FileNotFoundException for " + uri + e);
            return null;
        }
    }

    /**
     * Ignores a null stream and logs close failures, so an IOException from close never reaches
     * the caller's finally block.
     */
    public static final void closeQuietly(InputStream inputStream) {
        try {
            if (inputStream == null) {
                return;
            }
            inputStream.close();
        } catch (IOException e) {
            ZChatSDKLogger.INSTANCE.logToLogcat("ImageLoader", "close fail " + e);
        }
    }
}
