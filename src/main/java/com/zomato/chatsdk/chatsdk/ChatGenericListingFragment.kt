/*
 * Runs the support hub page around ChatGenericListingVM. onCreate builds the view model from the
 * fragment arguments, and onViewCreated binds the views, subscribes to the view model's LiveData
 * and starts the startup flow. Listing results arrive on two streams that share one handler, which
 * turns each response's action lists into ChatActionHandler calls. Errors go through
 * ChatScreenView.ChatScreenViewHelper, which calls back into the ChatScreenView overrides here to
 * choose between retry, web fallback and generic error screens.
 */
package com.zomato.chatsdk.chatsdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.fragments.ChatGenericListingLayoutManager
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatGenericListingResponseData
import com.zomato.chatsdk.chatcorekit.network.response.ChatHeaderData
import com.zomato.chatsdk.chatcorekit.network.response.GoToActionData
import com.zomato.chatsdk.chatcorekit.network.service.ChatGenericListingService
import com.zomato.chatsdk.chatcorekit.utils.convertToStringHashMap
import com.zomato.chatsdk.chatuikit.data.ChatSDKNoContentViewData
import com.zomato.chatsdk.chatuikit.rv.renderers.ChatGenericListingSnippetVR
import com.zomato.chatsdk.chatuikit.rv.renderers.ChatTextSnippetType3VR
import com.zomato.chatsdk.chatuikit.rv.renderers.EmptySnippetVR
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.ChatTextSnippetType3Interaction
import com.zomato.chatsdk.chatuikit.snippets.data.ChatTextSnippetType3Data
import com.zomato.chatsdk.repositories.ChatGenericListingRepo
import com.zomato.chatsdk.viewmodels.ChatGenericListingVM
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.lifecycle.observeNullable
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.lib.utils.rv.viewrenderer.V2ImageTextViewRendererType37

/**
 * The support hub page. The listing response's actions decide what shows: a go-to action
 * replaces the page with its snippets, other actions run through ChatActionHandler. Start-up
 * errors show the shared error screens; an OS downtime error offers the web fallback form.
 */
class ChatGenericListingFragment : TrackedFragment(), ChatScreenView {

    companion object {
        /**
         * Passed to the error helper when the error stream emits null instead of a code.
         */
        const val NO_CODE = -1
    }

    lateinit var chatGenericListingVM: ChatGenericListingVM
    override var noContentView: ChatSDKNoContentView? = null
    override var appBar: AppBarLayout? = null
    private var headerTitle: ZTextView? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Counts every error the view model has emitted since the fragment was created, and it is
     * never reset. It is what itemCount reports.
     */
    private var retryCount = 0

    /**
     * Holds four renderers. A text snippet click runs that snippet's clickAction with the host
     * activity. If the data is null, a null action is passed on.
     */
    val adapter = UniversalAdapter(
        listOf(
            ChatGenericListingSnippetVR(),
            ChatTextSnippetType3VR(object : ChatTextSnippetType3Interaction {
                override fun onChatTextSnippetType3Click(data: ChatTextSnippetType3Data?) {
                    ChatActionHandler.handleAction(activity, data?.clickAction)
                }
            }),
            V2ImageTextViewRendererType37(V2SnippetInteraction(this, null)),
            EmptySnippetVR()
        )
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The service is built for the "CHAT" network tag.
        val service = RetrofitHelper.createRetrofitService(ChatGenericListingService::class.java, "CHAT")
        chatGenericListingVM = ViewModelProvider(
            viewModelStore,
            ChatGenericListingVM.ViewModelFactory(ChatGenericListingRepo(service, activity))
        ).get(ChatGenericListingVM::class.java)
        // A missing or non-map payload argument falls back to an empty map, so payloadArgs is
        // never left null.
        chatGenericListingVM.payloadArgs =
            convertToStringHashMap(arguments?.getSerializable("genericListingPayloadVars") as? HashMap<*, *>) ?: HashMap()
        chatGenericListingVM.actionItem = arguments?.getSerializable("genericListingActionItemData") as? ActionItemData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat_generic_listing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBar = view.findViewById(R.id.appBarLayout)
        headerTitle = view.findViewById(R.id.header_title)
        recyclerView = view.findViewById(R.id.recycler_view)
        progressBar = view.findViewById(R.id.progress_bar)
        noContentView = view.findViewById(R.id.retry_layout)
        recyclerView?.layoutManager = ChatGenericListingLayoutManager(requireContext(), UniversalDataProvider(this))
        recyclerView?.adapter = adapter
        noContentView?.setInteraction(NoContentRetryListener(this))
        // Observers are registered before initiateStartupFlow runs and while the content is shown,
        // so the flow's first loading and result states reach this screen.
        observeViewModel()
        hideAllViews(false)
        chatGenericListingVM.initiateStartupFlow()
    }

    private fun observeViewModel() {
        chatGenericListingVM.listingLiveData.observeNullable(viewLifecycleOwner) { onListingResponse(it) }
        chatGenericListingVM.responseLiveData.observeNullable(viewLifecycleOwner) { onListingResponse(it) }
        // Every error, even one with no code, increments retryCount before the error screen is
        // chosen. This lets the helper see how many attempts have failed through itemCount.
        chatGenericListingVM.errorLiveData.observeNullable(viewLifecycleOwner) { code ->
            retryCount++
            setLoaderVisible(false)
            ChatScreenView.ChatScreenViewHelper.showErrorForCode(this, code ?: NO_CODE)
        }
        chatGenericListingVM.loaderLiveData.observeNullable(viewLifecycleOwner) { resultCode ->
            // The user was logged out: the host gets the code and the screen closes.
            activity?.apply {
                // A null result code closes the screen as RESULT_CANCELED.
                setResult(resultCode ?: Activity.RESULT_CANCELED, Intent())
                finish()
            }
        }
    }

    /**
     * A null response, or any status other than LOADING, SUCCESS or ERROR, changes nothing.
     */
    private fun onListingResponse(response: ChatCoreBaseResponse<ChatGenericListingResponseData>?) {
        when (response?.status) {
            ChatCoreApiStatus.LOADING -> setLoaderVisible(true)
            ChatCoreApiStatus.SUCCESS -> {
                setLoaderVisible(false)
                val data = response.data
                (listOfNotNull(data?.successAction) + data?.secondarySuccessActionList.orEmpty()).forEach {
                    ChatActionHandler.handleAction(activity, it)
                }
            }
            ChatCoreApiStatus.ERROR -> {
                setLoaderVisible(false)
                // Only failure actions run here. The error screens come from errorLiveData, not
                // from this branch.
                response.data?.failureActionList?.forEach { ChatActionHandler.handleAction(activity, it) }
            }
            else -> {}
        }
    }

    /** Shows a go-to page: its header, items, banner and footer snippets, in that order. */
    fun handleGoToAction(goToActionData: GoToActionData) {
        // The page is stored on the view model before the list is replaced, so the view model
        // holds the go-to page that is on screen.
        chatGenericListingVM.goToAction = goToActionData
        chatGenericListingVM.pageSource = goToActionData.pageId
        // Null header, banner or footer entries and a null items list are dropped. With a header,
        // two items, no banner and a footer, the list is header, item1, item2, footer.
        val snippets = listOfNotNull(goToActionData.headerData) + goToActionData.items.orEmpty() +
            listOfNotNull(goToActionData.banner, goToActionData.footer)
        // Mapped snippets that are not UniversalRvData are filtered out and do not show.
        adapter.setItems(SnippetMapper.createSnippetItems(snippets).filterIsInstance<UniversalRvData>())
        hideAllViews(false)
    }

    /** A snippet button's action runs, then its secondary actions. */
    fun launchAction(layout: LinearLayout?, action: ActionItemData?, snippetId: String?, buttonId: String?, secondaryActions: List<ActionItemData>?) {
        (listOf(action) + secondaryActions.orEmpty()).forEach { ChatActionHandler.handleAction(activity, it) }
    }

    /** Hides the page content, as while an error screen shows; false brings it back. */
    fun hideAllViews(hide: Boolean) {
        recyclerView?.visibility = if (hide) View.GONE else View.VISIBLE
        // Hiding leaves noContentView as it is, so an error screen shown alongside stays up.
        // Showing the content always hides noContentView.
        if (!hide) noContentView?.visibility = View.GONE
    }

    override fun setHeaderData(headerData: ChatHeaderData) {
        headerTitle?.setTextDataWithMarkdown(ZTextData.create(35, headerData.title))
    }

    override fun showNoContent(sdkNoContentViewData: ChatSDKNoContentViewData) {
        noContentView?.setData(sdkNoContentViewData)
    }

    /**
     * This is false when the progress bar was never bound.
     */
    override val isLoaderVisible: Boolean
        get() = progressBar?.visibility == View.VISIBLE

    /**
     * This returns the error count, not the adapter's size.
     */
    override val itemCount: Int
        get() = retryCount

    override val screenName: String = "support_hub_screen"

    override val chatId: String = "ChatGenericListingFragment"

    override fun setLoaderVisible(visible: Boolean) {
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Retries left show the retry screen. A downtime error makes its button open the web fallback
     * form.
     */
    override fun setErrorState(showRetryScreen: Boolean, showMWebScreen: Boolean) {
        // isStarted is set to whether the downtime fallback is offered.
        chatGenericListingVM.isStarted = showMWebScreen
        hideAllViews(true)
        if (showRetryScreen || showMWebScreen) {
            ChatScreenView.ChatScreenViewHelper.showErrorScreen(this, ChatSdkUtils.isNetworkConnected(), showMWebScreen)
        } else {
            showNoContent(ErrorNoContentViewFactory.somethingWentWrongViewData())
            updateVisibility()
        }
    }

    override fun resetScreen() {
        // Only the list is cleared. The header and the error views keep their state.
        adapter.setItems(emptyList())
    }

    override fun setInteractionState(enable: Boolean, showSignUpButton: Boolean) {
        // Only the enable flag is applied to the list.
        recyclerView?.isEnabled = enable
    }

    override fun updateVisibility() {
        ChatScreenView.ChatScreenViewHelper.updateNoContentVisibility(this, true, false)
    }

    override fun resetHeader() {
        headerTitle?.text = ""
    }
}
