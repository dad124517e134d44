package com.zomato.chatsdk.viewmodels

import androidx.lifecycle.viewModelScope
import com.zomato.chatsdk.chatsdk.ChatConfigHolder
import com.zomato.chatsdk.chatsdk.FeedbackExceptionHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun ChatSDKMainActivityVM.callDeferredApiIfNeeded() {
    // Failures go to FeedbackExceptionHandler instead of escaping viewModelScope.
    viewModelScope.launch(Dispatchers.IO + FeedbackExceptionHandler(CoroutineExceptionHandler.Key)) {
        val configWithWrapper = repository.callGetFeedbackPageConfig()
        // Overwritten with null when the response has no data.
        ChatConfigHolder.config = configWithWrapper.data?.config
    }
}
