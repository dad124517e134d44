/*
 * Static helpers for the media picker. They build timestamped capture file names, map filter keys
 * to MediaType and album names, copy streams, keep read access to a picked URI, and save a local
 * file into the shared gallery. saveToGallery is the main path: it takes a file URI string and
 * copies the file into MediaStore under Pictures or Movies, in a folder named after the app label.
 * It then deletes the source file once the copy is done and returns the new content URI string, or
 * null. Failures are logged through AtomicUiKit rather than thrown.
 */
package com.zomato.android.zmediakit.photos.photos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.zomato.android.zmediakit.mediapicker.view.V2SelectMediaActivity;
import com.zomato.android.zmediakit.photos.photos.model.MediaConstants;
import com.zomato.android.zmediakit.photos.photos.model.MediaType;
import com.zomato.android.zmediakit.utils.FileUtils;
import com.zomato.ui.atomiclib.init.AtomicUiKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class MediaUtils {

    /**
     * The name is the given prefix, an underscore, the current time to the millisecond and an
     * extension: "Camera" gives "Camera_<yyyyMMdd_HHmmssSSS>.jpg", and any other prefix gets .mp4.
     * Two calls with the same prefix in the same millisecond give the same name, and a null prefix
     * throws on the equals check.
     */
    public static String generateMediaFileName(String mediaInitials) {
        long timestamp = System.currentTimeMillis();
        Date date = new Date(timestamp);
        String format = "yyyyMMdd_HHmmssSSS";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String timeString = sdf.format(date);
        if (mediaInitials.equals("Camera")) {
            return mediaInitials + "_" + timeString + ".jpg";
        }
        return mediaInitials + "_" + timeString + ".mp4";
    }

    /**
     * A null key is treated as the image key, and any key not matched below also falls back to
     * IMAGES, so the result is never null.
     */
    public static MediaType parseMediaType(String filterKey) {
        if (filterKey == null) filterKey = "media_type_image";
        switch (filterKey) {
            case "media_type_image": {
                return MediaType.IMAGES;
            }
            case "media_type_video": {
                return MediaType.VIDEOS;
            }
            case "media_type_image_and_video": {
                return MediaType.IMAGES_AND_VIDEOS;
            }
        }
        return MediaType.IMAGES;
    }

    /**
     * saves uri to source type image/video from provided uri
     *
     * @return String : value of uri received on success
     */
    public static String saveToGallery(Context context, String uri) {
        // The gallery title and display name are the last segment of the URI's path.
        String[] filenameArray = Uri.parse(uri).getPath().split(File.separator);
        String filename = filenameArray[filenameArray.length - 1];

        Uri mediaSaveUri = null;
        if (uri != null) {
            ContentResolver cr = context.getContentResolver();
            ContentValues item = new ContentValues();
            String relativePath;
            try {
                // The app's visible label names the subfolder under Pictures or Movies; if loading
                // it fails or it is blank, the folder falls back to "ExampleApp".
                relativePath = context.getApplicationInfo()
                                      .loadLabel(context.getPackageManager())
                                      .toString();
            } catch (Throwable t) {
                AtomicUiKit.logException(t);
                relativePath = "";
            }

            if (relativePath.isEmpty() || relativePath.isBlank()) {
                relativePath = "ExampleApp";
            }

            Uri mediaUri = null;
            try {
                Uri source = Uri.parse(uri);

                File file = new File(source.getPath());

                // isImage chooses both the public directory (Pictures or Movies) and the
                // MediaStore collection (Images or Video) in each branch below.
                boolean isImage = FileUtils.isFileTypeImage(source, context);

                /*
                  Setting Gallery entries
                 */
                item.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                item.put(MediaStore.Images.Media.TITLE, filename);
                item.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                // inJustDecodeBounds reads only the header for width and height without allocating
                // pixels; if the file cannot be decoded, such as a video, both values come back as
                // -1 and are stored as such.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);

                item.put(MediaStore.Images.Media.WIDTH, options.outWidth);
                item.put(MediaStore.Images.Media.HEIGHT, options.outHeight);

                // Before Android Q the file is copied into the public directory by path and
                // registered through the DATA column; from Q on, MediaStore owns the file, places
                // it by RELATIVE_PATH, and the bytes are written through the content resolver.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    File targetFolder;

                    if (isImage) {
                        targetFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                "/" + relativePath);
                    } else {
                        targetFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                                "/" + relativePath);
                    }
                    // mkdirs creates the app folder and any missing parents on the first save; its
                    // result is not checked, so a failure shows up as an IOException when the
                    // output stream is opened.
                    if (!targetFolder.exists()) {
                        targetFolder.mkdirs();
                    }
                    String targetPath = targetFolder.getPath() + File.separator + filename;
                    try (FileOutputStream fileOutputStream = new FileOutputStream(targetPath);
                         FileInputStream fileInputStream = new FileInputStream(file)) {

                        // copyStreamOrThrow closes both streams itself; the closes below repeat that.
                        MediaUtils.copyStreamOrThrow(fileInputStream, fileOutputStream);

                        fileInputStream.close();
                        fileOutputStream.close();
                    }

                    File targetFile = new File(targetPath);
                    // On this path MediaStore learns the file's location only from DATA, so it
                    // must point at the copied file, not the source.
                    item.put(MediaStore.Images.Media.DATA, targetFile.getAbsolutePath());

                    if (isImage) {
                        mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item);
                    } else {
                        mediaUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item);
                    }
                } else {
                    // DATE_TAKEN is in milliseconds, while DATE_ADDED above is in seconds (the
                    // same clock divided by 1000).
                    item.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
                    if (isImage) {
                        item.put(MediaStore.MediaColumns.RELATIVE_PATH,
                                Environment.DIRECTORY_PICTURES + "/" + relativePath);
                    } else {
                        item.put(MediaStore.MediaColumns.RELATIVE_PATH,
                                Environment.DIRECTORY_MOVIES + "/" + relativePath);
                    }
                    // IS_PENDING set to 1 keeps the new row hidden from other apps until the bytes
                    // are written and the flag is cleared below.
                    item.put(MediaStore.MediaColumns.IS_PENDING, 1);

                    if (isImage) {
                        mediaUri = cr.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                                item);
                    } else {
                        mediaUri = cr.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                                item);
                    }

                    // If the insert fails, nothing has been written and the source file is left in
                    // place.
                    if (mediaUri == null) {
                        return null;
                    }
                    // Write the content into the pending entry, then publish it
                    try (OutputStream outputStream = cr.openOutputStream(mediaUri);
                         FileInputStream fileInputStream = new FileInputStream(file)) {
                        MediaUtils.copyStreamOrThrow(fileInputStream, outputStream);
                        fileInputStream.close();
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        // The values are cleared so the update changes only IS_PENDING and does
                        // not rewrite the columns set at insert.
                        item.clear();

                        item.put(MediaStore.Images.Media.IS_PENDING, 0);
                        cr.update(mediaUri, item, null, null);
                    } catch (IOException e) {
                        AtomicUiKit.logException(e);
                        // On a failed copy the pending row is removed so no empty gallery entry
                        // remains; the source file is kept.
                        cr.delete(mediaUri, null, null);
                        return null;
                    }
                }
                // The source file is deleted only after the copy has finished without an
                // exception.
                file.delete();
            } catch (IOException e) {
                AtomicUiKit.logException(e);
            }
            if (mediaUri != null) mediaSaveUri = mediaUri;
        }
        // The result is the content URI string of the new gallery row, or null when nothing was
        // saved.
        return mediaSaveUri != null ? mediaSaveUri.toString() : null;
    }

    /**
     * Same copy as copyStreamOrThrow, but any exception, including one for a null output, is
     * logged and swallowed, so the caller cannot tell whether the copy finished.
     */
    public static void copyStream(FileInputStream input, final OutputStream output) {
        try {
            copyStreamOrThrow(input, output);
        } catch (Exception e) {
            AtomicUiKit.logException(e);
        }
    }

    /**
     * Copies in 1024-byte chunks until read reports the end: a 2500-byte file is written as 1024,
     * 1024 and 452 bytes. A null output throws before reading and leaves the input open. On
     * success both streams are closed here, so callers must not use them afterwards.
     */
    private static void copyStreamOrThrow(FileInputStream input, final OutputStream output) throws IOException {
        if (output == null) {
            throw new IOException("No output stream");
        }
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) > 0) {
            output.write(buffer, 0, bytesRead);
        }
        input.close();
        output.flush();
        output.close();
    }

    /**
     * A null type is treated as IMAGES; IMAGES, and any type other than VIDEOS and
     * IMAGES_AND_VIDEOS, map to the all-photos album name.
     */
    public static String getAlbumNameForType(MediaType type) {
        if (type == null) type = MediaType.IMAGES;
        switch (type) {
            case VIDEOS:
                return MediaConstants.ALL_VIDEOS;
            case IMAGES_AND_VIDEOS:
                return MediaConstants.ALL_MEDIA;
            default:
                return MediaConstants.ALL_PHOTOS;
        }
    }

    /**
     * Keeps read access to the URI across app restarts. A null activity or URI does nothing, and
     * the SecurityException thrown when the URI's grant cannot be persisted is logged instead of
     * propagated.
     */
    public static void persistUriPermission(V2SelectMediaActivity activity, Uri fileUri) {
        if (activity == null) return;
        if (fileUri == null) return;
        try {
            activity.getContentResolver()
                    .takePersistableUriPermission(fileUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Throwable t) {
            AtomicUiKit.logException(t);
        }
    }

}
