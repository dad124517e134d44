/*
 * Runs a form bottom sheet: it checks the inputs through a helper, holds back submission while
 * attachments are pending, and then either emits the form's button action or starts a request. On
 * init the upload helper gets viewModelScope, and its upload status LiveData is observed forever
 * through the form helper's observer. onCleared removes that observer and then detaches the
 * helper. Results reach the UI through two LiveData pairs: buttonActionLiveData for chat-button
 * use, and requestActionLiveData for a request that starts in the loading state and runs on
 * Dispatchers.IO.
 */
package com.zomato.chatsdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.FormBottomSheetData
import com.zomato.chatsdk.chatcorekit.network.response.RequestActionContent
import com.zomato.chatsdk.chatsdk.ChatErrorHandler
import com.zomato.chatsdk.chatsdk.FormResponseMapper
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.repositories.data.RequestAction
import com.zomato.chatsdk.repositories.shared.ChatDynamicFormMediaUploadHelperImpl
import com.zomato.lifecycle.observeForeverNullable
import com.zomato.lifecycle.removeObserverNullable

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ViewModel for the chat form bottom sheet.
 * Delegates form helper logic to ChatDynamicFormHelperImpl.
 */
class DynamicFormViewModel(val dynamicFormMediaUploadRepository: ChatDynamicFormMediaUploadHelperImpl) : ViewModel() {
    /**
     * Built over the same upload helper that this ViewModel reads formData from, so validation,
     * requeueing and response collection all work on one shared form state.
     */
    val formHelper: ChatDynamicFormHelperImpl = ChatDynamicFormHelperImpl(dynamicFormMediaUploadRepository)

    var bottomSheetData: FormBottomSheetData? = null

    val requestActionLiveData = MutableLiveData<RequestAction>()
    /**
     * The mutable LiveData is public, and this getter exposes the same instance as read-only for
     * observers.
     */
    val requestActionLiveDataObserver: LiveData<RequestAction> get() = requestActionLiveData

    val buttonActionLiveData = MutableLiveData<ChatBaseAction>()
    val buttonActionLiveDataObserver: LiveData<ChatBaseAction> get() = buttonActionLiveData

    init {
        // Ties the upload helper's coroutines to this ViewModel's lifetime; onCleared undoes this
        // with detach.
        dynamicFormMediaUploadRepository.attachScope(viewModelScope)
        // Wire up the interaction to provide the viewModelScope to the helper
        formHelper.interaction = object : ChatDynamicFormHelperImpl.Interaction {
            // A getter rather than a stored value, so the helper always reads this ViewModel's
            // current viewModelScope.
            override val scope: CoroutineScope
                get() = viewModelScope

            /**
             * Unused in the ViewModel.
             */
            override fun onUploadStateChanged() { }
        }

        // observeForever has no lifecycle owner, so this observer stays registered until onCleared
        // removes it.
        dynamicFormMediaUploadRepository.uploadStatusLiveData.observeForeverNullable(formHelper.uploadResultObserver)
    }

    /**
     * Validates the form and, if it passes and no uploads are pending,
     * posts the button action or submits the request.
     */
    @Suppress("CyclomaticComplexMethod", "NestedBlockDepth")
    fun handleBottomSheetAction(bottomSheetData: FormBottomSheetData?, forChatButtonAction: Boolean) {
        // Null if the sheet, its bottom button or its action is missing; in that case nothing is
        // posted, even when validation passes.
        val buttonAction = bottomSheetData?.bottomButton?.buttonAction

        // Validate inputs via the helper
        if (!formHelper.validateAllInputs()) return

        // Media Uploads checks
        val (isReadyToApiCall) = FormResponseMapper.collectPendingAttachments(dynamicFormMediaUploadRepository.formData)
        // A non-null, non-empty first component means attachments are not ready. Failed uploads
        // are queued again and the method returns, so the user has to trigger the action again
        // after the uploads finish.
        if (!isReadyToApiCall.isNullOrEmpty()) {
            formHelper.requeueFailedUploads()
            return
        }

        // Only the "request" type with RequestActionContent is handled; any other action type
        // passes every check and then does nothing.
        if (buttonAction?.type == "request" && buttonAction.content is RequestActionContent) {
            buttonAction.content.let { content ->
                if (content.body == null) {
                    // Creates the map so the puts below have somewhere to write.
                    content.body = hashMapOf()
                }

                // Collect the live form values
                val formBodyParams = FormResponseMapper.collectFormResponses(dynamicFormMediaUploadRepository.formData)

                // Writes into the action's own content object, so the posted action and the
                // RequestAction both carry form_response. A second call overwrites the same keys.
                content.body?.apply {
                    put("form_response", formBodyParams)
                    // internalMessageId is added only when the sheet has an associatedMessageId.
                    bottomSheetData?.associatedMessageId?.let { originMessageId ->
                        put("internalMessageId", originMessageId)
                    }
                }

                if (forChatButtonAction) {
                    // postValue may be called from any thread; the observer of this LiveData
                    // receives the action with its filled body.
                    buttonActionLiveData.postValue(buttonAction)
                } else {
                    val completeDynamicChatRequest = {
                        val requestAction = RequestAction(
                            actionContent = buttonAction.content,
                            actionResponse = ChatCoreBaseResponse.loading(),
                            actionOrigin = ActionOrigin.BOTTOM_SHEET_TYPE_FORM
                        )
                        requestActionLiveData.value = requestAction
                        viewModelScope.launch(
                            context = Dispatchers.IO +
                                ChatErrorHandler(CoroutineExceptionHandler.Key, this@DynamicFormViewModel, requestAction)
                        ) {
                            // Gets the same requestAction that was passed to ChatErrorHandler, so
                            // the normal path and the error path refer to one object.
                            callDynamicChatRequest(
                                viewmodel = this@DynamicFormViewModel,
                                requestActionContent = buttonAction.content,
                                requestAction = requestAction
                            )
                        }
                    }
                    completeDynamicChatRequest()
                }
            }
        }
    }

    /**
     * Unregisters the observer before detaching the helper, so upload results stop arriving at a
     * cleared ViewModel.
     */
    override fun onCleared() {
        // Must remove using the exact same wrapper instance held by the helper
        dynamicFormMediaUploadRepository.uploadStatusLiveData.removeObserverNullable(
            formHelper.uploadResultObserver
        )

        dynamicFormMediaUploadRepository.detach()

        super.onCleared()
    }

    /**
     * Ignores modelClass and always builds a DynamicFormViewModel with the given upload helper.
     */
    class DynamicFormViewModelFactory(
        private val dynamicFormMediaUploadRepository: ChatDynamicFormMediaUploadHelperImpl
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DynamicFormViewModel(
                dynamicFormMediaUploadRepository
            ) as T
        }
    }
}
