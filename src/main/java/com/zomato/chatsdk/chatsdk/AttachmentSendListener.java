/*
 * Callback contract for passing on a chosen media item or PDF, or for reporting that attachment
 * selection was cancelled.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.repositories.data.SendMediaData;
import com.zomato.chatsdk.repositories.data.SendPDFData;

public interface AttachmentSendListener {
    void onSendMedia(SendMediaData sendMediaData);

    void onSendPdf(SendPDFData sendPDFData);

    void onCancel();
}
