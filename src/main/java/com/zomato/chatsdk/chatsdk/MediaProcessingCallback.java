/*
 * Callback for the outcome of processing a media file: an error message, the ready media together
 * with its metadata, or a MediaTransformer.
 */
package com.zomato.chatsdk.chatsdk;

import com.linkedin.android.litr.MediaTransformer;
import com.zomato.chatsdk.chatuikit.data.MediaMetaData;

public interface MediaProcessingCallback {
    void onMediaError(String str);

    void onMediaReady(String str, String str2, MediaMetaData mediaMetaData);

    void onMediaTransformed(MediaTransformer mediaTransformer);
}
