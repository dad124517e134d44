/*
 * Reads a serialized bubble from the fragment arguments in onCreate, builds a
 * ReadReceiptsViewModel scoped to the host activity, and starts observing its receipts before any
 * view exists. onViewCreated then binds the views, draws the bubble class that matches the data
 * type, and asks the view model's repo for the read list of that message in the given
 * conversation. Results come back through the receipts observer as a pair of message id and
 * response. handleReadReceiptsState turns complete read events into participant rows, and only
 * rows for this fragment's own message id replace the adapter's list.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatHeaderData
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.network.response.ReadReceiptsResponse
import com.zomato.chatsdk.chatuikit.data.AttachmentBubbleData
import com.zomato.chatsdk.chatuikit.data.AudioBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.ChatSDKNoContentViewData
import com.zomato.chatsdk.chatuikit.data.DocBubbleData
import com.zomato.chatsdk.chatuikit.data.ImageBubbleData
import com.zomato.chatsdk.chatuikit.data.OwnerData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.data.ParticipantInfoItemData
import com.zomato.chatsdk.chatuikit.data.TextBubbleData
import com.zomato.chatsdk.chatuikit.data.WebViewBubbleData
import com.zomato.chatsdk.chatuikit.helpers.createReadableTimeString
import com.zomato.chatsdk.chatuikit.helpers.getDateInString
import com.zomato.chatsdk.chatuikit.rv.renderers.ParticipantInfoItemVR
import com.zomato.chatsdk.chatuikit.snippets.AttachmentBubble
import com.zomato.chatsdk.chatuikit.snippets.AudioBubble
import com.zomato.chatsdk.chatuikit.snippets.BaseChatBubble
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.DocBubble
import com.zomato.chatsdk.chatuikit.snippets.ImageBubble
import com.zomato.chatsdk.chatuikit.snippets.SimpleTextBubble
import com.zomato.chatsdk.chatuikit.snippets.WebViewBubble
import com.zomato.chatsdk.chatuikit.snippets.interaction.ChatSdkAudioPlayerViewModel
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.ReadReceiptsRepo
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.lifecycle.observeNullable
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter

/**
 * Shows one message bubble under its date, plus the list of participants who read it. Most
 * ChatScreenView members here are no-op stubs or hand on to ChatScreenViewHelper.
 */
class ReadReceiptsFragment : TrackedFragment(), ChatScreenView {

    /**
     * A host activity that implements this is told to refresh when a response reports
     * LOGOUT_USER_ERROR.
     */
    interface ReadReceiptsHost : ChatRefreshListener

    /**
     * Stays null when no bubble data was passed or the activity was finishing or destroyed in
     * onCreate, so every later use is null-safe.
     */
    private var viewModel: ReadReceiptsViewModel? = null
    /**
     * Compared with the first element of each receipts pair to drop responses meant for other
     * messages.
     */
    private var internalMessageId: String? = null
    private var bubbleData: BaseBubbleData? = null
    private var listener: ReadReceiptsHost? = null

    private var backArrow: ZIconFontTextView? = null
    private var chatHolder: LinearLayout? = null
    private var headerTitle: ZTextView? = null
    private var readIcon: ZIconFontTextView? = null
    private var progressBar: ProgressBar? = null
    private var readStatusText: ZTextView? = null
    private var recyclerView: RecyclerView? = null
    private var titleView: ZTextView? = null

    /**
     * Holds a single renderer, so every item added must be ParticipantInfoItemData.
     */
    private val adapter = UniversalAdapter(
        mutableListOf(ParticipantInfoItemVR())
    )

    override val screenName: String = "ReadReceiptsFragment"

    override fun updateVisibility() {
        ChatScreenViewHelper.updateVisibility(this, false)
    }

    override fun setErrorState(error: Boolean, showRetryLayout: Boolean) {
        ChatScreenViewHelper.setErrorState(this, error, showRetryLayout)
    }

    override fun setHeaderData(headerData: ChatHeaderData) {

    }

    override fun resetHeader() {
    }

    override val noContentView: ChatSDKNoContentView? = null

    override val isLoaderVisible: Boolean = false

    override fun setLoaderVisible(isVisible: Boolean) {

    }

    override fun setInteractionState(enable: Boolean, dimContent: Boolean) {
        ChatScreenViewHelper.setInteractionState(this, enable, dimContent)
    }

    override fun resetScreen() {
    }

    override val itemCount: Int = 0

    override fun showNoContent(retryLayoutData: ChatSDKNoContentViewData) {

    }

    override val appBar: AppBarLayout? = null

    override val chatId: String = "ReadReceiptsFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement ReadReceiptsHost, the listener stays null and a logout
        // error has no effect here.
        if (context is ReadReceiptsHost) {
            listener = context
        }
    }

    /* ---------------- Lifecycle ---------------- */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        // The safe cast gives null both when the key is absent and when the stored value is not a
        // BaseBubbleData, and either case takes the else branch.
        val data = args?.getSerializable("base_bubble_data_key") as? BaseBubbleData

        if (data != null) {
            bubbleData = data
            activity?.let { parentActivity ->
                if (!parentActivity.isFinishing && !parentActivity.isDestroyed) {
                    val retrofitService = RetrofitHelper.createRetrofitService(
                        ChatCoreApiService::class.java, "CHAT"
                    )
                    // Scoped to the activity, so other fragments of the same activity share this
                    // instance. The factory, with its new repo and retrofit service, is used only
                    // when no instance exists yet.
                    viewModel = ViewModelProvider(
                        parentActivity,
                        ReadReceiptsViewModel.ReadReceiptsViewModelFactory(
                            ReadReceiptsRepo(retrofitService),
                            ChatSdkEmptyMarker()
                        )
                    ).get(ReadReceiptsViewModel::class.java)
                }
            }

            internalMessageId = bubbleData?.internalMessageId
            // Called even when viewModel stayed null, in which case it registers nothing.
            observeViewModel()

        } else {
            ZChatSDKLogger.logAndPrintException(Exception("Message id passed null, closing.."))
            // Bad arguments remove this fragment from the back stack instead of showing an empty
            // screen.
            ChatMediaUtils.popFragmentBackStack(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_read_receipts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appBarLayout = view.findViewById<AppBarLayout>(R.id.appBarLayout)
        val toolbar = view.findViewById<Toolbar>(R.id.tool_bar)
        val titleHolder = view.findViewById<LinearLayout>(R.id.title_holder)
        backArrow = view.findViewById(R.id.back_arrow)
        chatHolder = view.findViewById(R.id.chat_holder)
        headerTitle = view.findViewById(R.id.header_title)
        readIcon = view.findViewById(R.id.read_icon)
        progressBar = view.findViewById(R.id.read_progress_bar)
        readStatusText = view.findViewById(R.id.read_status_text)
        recyclerView = view.findViewById(R.id.recyclerView)
        titleView = view.findViewById(R.id.title)

        setupViews()

        // Copied into a local val so the smart casts in the when below work on a mutable property.
        val bubbleData = bubbleData
        if (bubbleData != null) {
            // With no context, neither the date header nor the bubble is drawn.
            context?.let { ctx ->
                val date = bubbleData.timestamp.getDateInString()

                headerTitle.setTextData(
                    ZTextData.create(
                        textSize = 22,
                        text = date,
                        colorRes = com.zomato.chatsdk.chatuikit.R.color.sushi_grey_600
                    )
                )
                // Each data class maps to its own bubble view. An unknown subtype gives null,
                // which leaves chatHolder empty but visible.
                val bubbleView: BaseChatBubble? = when (bubbleData) {
                    is TextBubbleData -> SimpleTextBubble(ctx)
                    is ImageBubbleData -> ImageBubble(ctx)
                    is AudioBubbleData -> {
                        // Scoped to this fragment rather than the activity, so the player model is
                        // cleared with this screen.
                        val viewModel = ViewModelProvider(
                            this,
                            ChatSdkAudioPlayerViewModel.Factory(false)
                        ).get(ChatSdkAudioPlayerViewModel::class.java)
                        AudioBubble(
                            context = ctx,
                            audioVm = viewModel,
                            fragment = this
                        )
                    }
                    is DocBubbleData -> DocBubble(ctx)
                    is WebViewBubbleData -> WebViewBubble(ctx)
                    is AttachmentBubbleData -> AttachmentBubble(ctx)
                    else -> null
                }

                bubbleView?.apply {
                    setData(bubbleData)
                    chatHolder?.addView(this)
                }
            }
        } else {
            chatHolder?.visibility = View.GONE
        }

        // Falls back to an empty icon string when ChatSdk.applicationContext is null.
        readIcon?.setIconData(
            ZIconData.create(
                icon = ChatSdk.applicationContext?.resources?.getString(R.string.icon_font_double_tick) ?: "",
                colorRes = R.color.sushi_blue_500
            )
        )

        readStatusText?.setTextData(
            ZTextData.create(
                textSize = 24,
                text = getString(R.string.chat_sdk_read_by),
                colorRes = R.color.sushi_grey_800
            )
        )

        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter

        // The fetch runs only when a view model exists and the arguments carry
        // ARG_CONVERSATION_ID, and a missing message id is sent as an empty string. Inside the
        // nested let, it is the view model. The result arrives through the observer registered in
        // onCreate.
        viewModel?.let {
            val messageId = internalMessageId ?: ""
            val convoId = arguments?.getString("ARG_CONVERSATION_ID")
            convoId?.let {id->
                it.repo.getReadListForMessage(messageId,id)
            }
        }
    }

    private fun setupViews() {
        // The click handler goes through onBackClicked, which acts only for AppCompatActivity
        // hosts.
        backArrow?.setOnClickListener {
            onBackClicked(this,it)
        }
        backArrow?.setIconData(
            ZIconData.create(
                icon = ChatSdk.applicationContext?.resources?.getString(R.string.icon_font_back_thick) ?: "",
                colorRes = R.color.sushi_black
            )
        )

        titleView.setTextData(
            ZTextData.create(
                textSize = 25,
                text = getString(R.string.chat_sdk_message_info_fragment_title),
                colorRes = R.color.sushi_grey_900
            )
        )
    }

    /**
     * Registered on this fragment's lifecycle, while the LiveData belongs to the activity-scoped
     * view model.
     */
    @Suppress("UNCHECKED_CAST")
    private fun observeViewModel() {
        viewModel?.receipts?.let { liveData ->
            liveData.observeNullable(this) {
                // The observer assumes receipts carries a pair of message id and read-receipts
                // response.
                handleReadReceiptsState(it as Pair<String, ChatCoreBaseResponse<ReadReceiptsResponse>>)
            }
        }
    }

    /**
     * Each status touches the progress bar or the list in its own way, and unlisted statuses do
     * nothing.
     */
    private fun handleReadReceiptsState(state: Pair<String, ChatCoreBaseResponse<ReadReceiptsResponse>>) {
        when (state.second.status) {
            ChatCoreApiStatus.LOADING -> progressBar?.visibility = View.VISIBLE

            ChatCoreApiStatus.SUCCESS -> {
                val response = state.second.data
                // If success is not true, the list is left as it was, but the spinner is still
                // hidden below.
                if (response?.success == true) {
                    val items = response.let {

                        // When curator is null, items stays null and the current list is kept.
                        if (viewModel?.curator != null) {
                            // Reads the same data object as response, here through the state.
                            val seen = state.second.data?.events?.readEvents
                            ArrayList<ParticipantInfoItemData>().apply {
                                val events = seen
                                if (events != null) {
                                    for (obj in events) {

                                        val userId = obj.userId
                                        val clientId = obj.clientId
                                        val name = obj.userName
                                        val image = obj.photoUrl
                                        val time = obj.timestamp

                                        // An event missing any of these five fields is skipped, so
                                        // the list can be shorter than the event count.
                                        if (userId != null &&
                                            clientId != null &&
                                            name != null &&
                                            image != null &&
                                            time != null
                                        ) {

                                            val timestamp = time

                                            // Marks the row as SENDER when the event's client and
                                            // user id belong to the current user, and as RECEIVER
                                            // otherwise.
                                            val senderType = if (ChatMediaUtils.isCurrentUser(clientId, userId)) {
                                                OwnerType.SENDER
                                            } else {
                                                OwnerType.RECEIVER
                                            }

                                            val nameData = TextData(name)
                                            val imageData = ImageData(image)
                                            val ownerData = OwnerData(
                                                ownerType = senderType,
                                                ownerClientId = clientId,
                                                ownerId = userId,
                                                ownerPicture = imageData,
                                                ownerName = nameData
                                            )

                                            val date = timestamp.getDateInString()
                                            val time = createReadableTimeString(timestamp)

                                            // Joins the date and the readable time with a bullet
                                            // between single spaces, in the form "<date> •
                                            // <time>".
                                            val messageInfo = TextData("$date \u2022 $time")

                                            // The last two fields of each row are left null.
                                            add(
                                                ParticipantInfoItemData(
                                                    ownerData,
                                                    messageInfo,
                                                    null,
                                                    null
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        } else {
                            null
                        }
                    }

                    // The view model is shared across the activity, so a pair keyed to another
                    // message is ignored. An empty event list still clears the adapter, which
                    // leaves an empty list on screen.
                    if (state.first == internalMessageId) {
                        if (items != null) {
                            // The list is replaced, not appended to, so a repeated success does
                            // not duplicate rows.
                            adapter.clearItems()
                            adapter.addItems(items)
                        }
                    }
                }

                // Hidden after every SUCCESS, including responses that were ignored or
                // unsuccessful.
                progressBar?.visibility = View.GONE
            }

            // Errors only hide the spinner, and any rows already shown stay in place.
            ChatCoreApiStatus.ERROR -> {
                progressBar?.visibility = View.GONE
            }

            // This branch leaves the progress bar as it is.
            ChatCoreApiStatus.LOGOUT_USER_ERROR -> {
                listener?.onRefresh()
            }

            else -> {}
        }
    }

    private fun onBackClicked(fragment: ReadReceiptsFragment, view: View) {
        fragment.activity?.let {
            // For any other host activity the back arrow does nothing.
            if(it is AppCompatActivity) {
                it.onBackPressed()
            }
        }
    }

}
