/*
 * Coroutine-style contract, in Kotlin continuation form, that downloads a URL and resolves to a
 * core response wrapping the raw body.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

public interface ChatFileDownloader {
    Object downloadFile(String url, Continuation<? super ChatCoreBaseResponse<ResponseBody>> continuation);
}
