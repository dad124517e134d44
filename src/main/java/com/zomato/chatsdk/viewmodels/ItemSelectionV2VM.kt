/*
 * Drives an item selection page. loadData posts a loading state, then fetches the page through the
 * repository on the IO dispatcher. It posts either the response or, through
 * FetchPageExceptionHandler, an internal error response to the same LiveData. Submit visibility
 * comes from the stepper values of the repository's options. The view model is itself a coroutine
 * scope over viewModelScope with a logging handler, and it binds the repository to viewModelScope
 * until onCleared detaches it.
 */
package com.zomato.chatsdk.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.FetchPageResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.repositories.ItemSelectionV2Repo
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ItemSelectionV2VM(
    val repo: ItemSelectionV2Repo,
) : ViewModel(),
    CoroutineScope {
    val responseLiveData = MutableLiveData<ChatCoreBaseResponse<FetchPageResponse>>()
    val stepperLiveData = MutableLiveData<Pair<Long?, Int>>()
    val toastLiveData = MutableLiveData<String>()
    val submitVisibilityLiveData = MutableLiveData<Boolean>()

    /**
     * Only coroutines launched on this view model itself get DefaultExceptionHandler. Direct
     * viewModelScope launches, like the one in loadData, do not.
     */
    override val coroutineContext: CoroutineContext =
        viewModelScope.coroutineContext +
            DefaultExceptionHandler(CoroutineExceptionHandler.Key)

    init {
        repo.attachScope(viewModelScope)
    }

    fun loadData(
        questionId: String,
        conversationId: String,
        params: HashMap<String, String>?,
    ) {
        // Loading is posted before the launch, so observers see loading first and then either the
        // fetched response or the error response.
        responseLiveData.postValue(ChatCoreBaseResponse.loading())
        // A failure in fetchData goes to FetchPageExceptionHandler, because this root coroutine
        // carries it in its context.
        viewModelScope.launch(
            Dispatchers.IO +
                FetchPageExceptionHandler(
                    vm = this@ItemSelectionV2VM,
                ),
        ) {
            val response = repo.fetchData(questionId, conversationId, params)
            responseLiveData.postValue(response)
        }
    }

    override fun onCleared() {
        repo.detach()
        super.onCleared()
    }

    fun updateSubmitVisibility() {
        // True when at least one option has a nonzero stepper value. For example, values 0 and 2
        // give true, and 0 and 0 give false. Null or empty options give false. It sets value
        // directly, so it must be called on the main thread.
        submitVisibilityLiveData.value = repo.options?.any { ItemSelectionV2Repo.getStepperValue(it) != 0 } ?: false
    }

    class Factory(
        private val repository: ItemSelectionV2Repo,
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is ignored, so the unchecked cast assumes ItemSelectionV2VM was requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ItemSelectionV2VM(repository) as T
    }

    class FetchPageExceptionHandler(
        private val vm: ItemSelectionV2VM,
        key: CoroutineContext.Key<CoroutineExceptionHandler> = CoroutineExceptionHandler.Key,
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            // The exception text becomes an internal error response and is logged against the
            // fetch page endpoint. The response is then posted so observers leave the loading
            // state.
            val response = ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<FetchPageResponse>(exception.toString())
            exception.trackJumboFailureLogs(ChatCoreApiServiceEndPoints.FETCH_PAGE)
            vm.responseLiveData.postValue(response)
        }
    }

    class DefaultExceptionHandler(
        key: CoroutineContext.Key<CoroutineExceptionHandler> = CoroutineExceptionHandler.Key,
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            // Only logs the failure. No LiveData changes for coroutines launched on this scope.
            trackTopLevelCoroutineException(exception, source = "ItemSelectionV2VM")
        }
    }
}
