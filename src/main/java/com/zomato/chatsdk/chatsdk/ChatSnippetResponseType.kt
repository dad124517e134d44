/*
 * Gson TypeToken that captures ChatSnippetResponseData as a full type for parsing.
 */
package com.zomato.chatsdk.chatsdk

import com.google.gson.reflect.TypeToken
import com.zomato.chatsdk.chatcorekit.network.response.ChatSnippetResponseData

class ChatSnippetResponseType : TypeToken<ChatSnippetResponseData>()
