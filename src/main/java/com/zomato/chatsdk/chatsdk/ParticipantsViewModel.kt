/*
 * Exposes the participant list held by ParticipationInfoRepo to the UI. On creation the repo is
 * bound to viewModelScope and its participantLiveData is forwarded into participantListLiveData.
 * When the view model is cleared, the repo is detached before the base cleanup runs.
 */
package com.zomato.chatsdk.chatsdk

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ParticipantList
import com.zomato.chatsdk.repositories.ParticipationInfoRepo
import com.zomato.lifecycle.observeForeverNullable

class ParticipantsViewModel(
    val repo: ParticipationInfoRepo
) : ViewModel() {

    val participantListLiveData: MutableLiveData<ChatCoreBaseResponse<ParticipantList>> =
        MutableLiveData()

    init {
        repo.attachScope(viewModelScope)
        observeLiveData()
    }

    class ParticipantsViewModelFactory(val repo: ParticipationInfoRepo) :
        ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ParticipantsViewModel(repo) as T
        }
    }

    private fun observeLiveData() {
        repo.participantLiveData.observeForeverNullable {
            updateParticipants(it)
        }
    }

    /**
     * Null responses are passed through as they arrive, so observers of participantListLiveData
     * must handle null.
     */
    private fun updateParticipants(response: ChatCoreBaseResponse<ParticipantList>?) {
        participantListLiveData.value = response
    }

    override fun onCleared() {
        repo.detach()
        super.onCleared()
    }
}
