package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.response.TicketFormData

/** Holds the ticket forms a dynamic form shows and edits. */
interface FormDataSource {
    fun getTicketForms(): List<TicketFormData>?
}
