/*
 * Extends the chat session contract with media uploads: callers queue upload requests, observe
 * results as live pairs keyed by a string, reach the coroutine job behind the work, and read or
 * replace the ticket form list.
 */
package com.zomato.chatsdk.chatsdk;

import androidx.lifecycle.LiveData;

import com.zomato.chatsdk.chatcorekit.network.response.MediaFileUploadData;
import com.zomato.chatsdk.chatcorekit.network.response.TicketFormData;
import com.zomato.chatsdk.repositories.data.UploadMediaQueueData;

import java.util.List;

import kotlin.Pair;

import kotlinx.coroutines.Job;

public interface MediaUploadController extends ChatSessionController {
    LiveData<Pair<String, MediaFileUploadData>> getUploadLiveData();

    void queueUpload(UploadMediaQueueData uploadMediaQueueData);

    Job getJob();

    List<TicketFormData> getTicketForms();

    void setTicketForms(List<TicketFormData> ticketForms);
}
