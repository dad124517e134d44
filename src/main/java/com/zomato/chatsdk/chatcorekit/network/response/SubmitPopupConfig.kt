/*
 * Holds four optional popup configurations, for upload progress, upload error, ticket-raise
 * progress and ticket-raise error, each read by Gson from its snake_case JSON key.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each field is nullable, so a missing key leaves that popup config null.
 */
data class SubmitPopupConfig(@SerializedName("upload_progress_popup_config") @Expose val uploadProgressPopupConfig: TicketPopupConfig?,
                            @SerializedName("upload_error_popup_config") @Expose  val uploadErrorPopupConfig: TicketPopupConfig?,
                            @SerializedName("raise_ticket_progress_popup_config") @Expose  val raiseTicketProgressPopupConfig: TicketPopupConfig?,
                            @SerializedName("raise_ticket_error_popup_config") @Expose  val raiseTicketErrorPopupConfig: TicketPopupConfig?) : Serializable
