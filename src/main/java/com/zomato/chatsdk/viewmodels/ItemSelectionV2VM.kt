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

internal class ItemSelectionV2VM(
    val repository: ItemSelectionV2Repo,
) : ViewModel(),
    CoroutineScope {
    val fetchPageResult = MutableLiveData<ChatCoreBaseResponse<FetchPageResponse>?>()
    val pageSelection = MutableLiveData<Pair<Long, Int>?>()
    val responseText = MutableLiveData<String?>()
    val hasOptions = MutableLiveData<Boolean?>()

    /**
     * Only coroutines launched on this view model itself get DefaultExceptionHandler. Direct
     * viewModelScope launches, like the one in fetchData, do not.
     */
    override val coroutineContext: CoroutineContext =
        viewModelScope.coroutineContext +
            DefaultExceptionHandler(CoroutineExceptionHandler.Key)

    init {
        repository.attachScope(viewModelScope)
    }

    fun fetchData(
        questionId: String,
        conversationId: String,
        params: HashMap<String, String>?,
    ) {
        // postValue keeps only the latest pending value, so a very fast response can replace
        // loading before observers see it.
        fetchPageResult.postValue(ChatCoreBaseResponse.loading())
        // FetchPageExceptionHandler turns a failed request into an error result, so observers do
        // not stay on loading.
        viewModelScope.launch(
            Dispatchers.IO +
                FetchPageExceptionHandler(
                    vm = this@ItemSelectionV2VM,
                ),
        ) {
            val response = repository.fetchData(questionId, conversationId, params)
            fetchPageResult.postValue(response)
        }
    }

    override fun onCleared() {
        repository.clear()
        super.onCleared()
    }

    fun updateHasOptions() {
        // Null options count as no options. Setting value directly means this must run on the main
        // thread.
        hasOptions.value = repository.options?.any { ItemSelectionV2Repo.getStepperValue(it) != 0 } ?: false
    }

    class Factory(
        private val repository: ItemSelectionV2Repo,
    ) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T = ItemSelectionV2VM(repository) as T
    }

    class FetchPageExceptionHandler(
        private val vm: ItemSelectionV2VM,
        key: CoroutineContext.Key<CoroutineExceptionHandler> = CoroutineExceptionHandler.Key,
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            // The exception text becomes an internal-error response for the same LiveData the
            // success path uses.
            val response = ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(exception.toString())
            exception.trackJumboFailureLogs(ChatCoreApiServiceEndPoints.FETCH_PAGE)
            vm.fetchPageResult.postValue(response)
        }
    }

    class DefaultExceptionHandler(
        key: CoroutineContext.Key<CoroutineExceptionHandler> = CoroutineExceptionHandler.Key,
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            trackTopLevelCoroutineException(exception, source = "ItemSelectionV2VM")
        }
    }
}
