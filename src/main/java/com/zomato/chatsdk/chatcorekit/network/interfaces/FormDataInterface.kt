package com.zomato.chatsdk.chatcorekit.network.interfaces

import com.zomato.chatsdk.chatcorekit.network.response.ChatSnippetResponseData

/** A snippet that carries the form data a user fills in. */
interface FormDataInterface {
    var formData: ChatSnippetResponseData?
}
