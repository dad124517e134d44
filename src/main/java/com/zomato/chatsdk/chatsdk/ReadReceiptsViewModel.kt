/*
 * Passes read receipts from ReadReceiptsRepo to the UI through LiveData. On construction the repo
 * gets this ViewModel's coroutine scope, and its LiveData is observed with no lifecycle owner, so
 * each emitted value is copied into receipts. onCleared detaches the repo, and the factory builds
 * instances from a fixed repo and curator.
 */
package com.zomato.chatsdk.chatsdk

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ReadReceiptsResponse
import com.zomato.chatsdk.repositories.ReadReceiptsRepo
import com.zomato.lifecycle.observeForeverNullable

class ReadReceiptsViewModel(
    val repo: ReadReceiptsRepo,
    val curator: ReadReceiptsInteractor
) : ViewModel() {

    /**
     * Each value pairs a String with the response, exactly as the repo emits it.
     */
    val receipts = MutableLiveData<Pair<String, ChatCoreBaseResponse<ReadReceiptsResponse>>>()

    override fun onCleared() {
        repo.detach()
        super.onCleared()
    }

    init {
        repo.attachScope(viewModelScope)
        // This observer has no lifecycle owner, so it is not removed automatically when the
        // ViewModel is cleared.
        repo.readReceiptsLiveData.observeForeverNullable {
            receipts.value = it
        }
    }

    class ReadReceiptsViewModelFactory(val repo: ReadReceiptsRepo,
                                      val curator: ReadReceiptsInteractor) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored: every call builds a new ReadReceiptsViewModel from the same
            // stored repo and curator.
            return ReadReceiptsViewModel(repo, curator) as T
        }
    }
}
