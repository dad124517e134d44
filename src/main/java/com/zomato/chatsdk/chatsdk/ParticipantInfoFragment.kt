/*
 * Shows a conversation's participants and keeps their online or last-seen state current through
 * MQTT presence topics. After the view is bound, an activity-scoped ParticipantsViewModel is
 * built, its participant LiveData is observed, and a fetch is started for the ARG_CONVERSATION_ID
 * argument. handleResponse then does two things: it turns each complete ParticipantResponse into a
 * ParticipantInfoItemData row in the adapter, and it subscribes to every presence topic that has a
 * QoS, using the credentials in the ARG_MQTT_AUTH_DATA argument. Presence events arriving on those
 * topics are matched to rows by topic and applied as partial row updates, and onDestroy drops the
 * subscriptions.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatHeaderData
import com.zomato.chatsdk.chatcorekit.network.response.ConversationResponse
import com.zomato.chatsdk.chatcorekit.network.response.MqttLastSeenEvent
import com.zomato.chatsdk.chatcorekit.network.response.MqttMessageData
import com.zomato.chatsdk.chatcorekit.network.response.ParticipantList
import com.zomato.chatsdk.chatcorekit.network.response.ParticipantResponse
import com.zomato.chatsdk.chatcorekit.network.response.PubsubInfo
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatcorekit.utils.deserializeStringifiedClass
import com.zomato.chatsdk.chatuikit.data.ChatSDKNoContentViewData
import com.zomato.chatsdk.chatuikit.data.OwnerData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.data.ParticipantInfoItemData
import com.zomato.chatsdk.chatuikit.rv.renderers.ParticipantInfoItemVR
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.ParticipationInfoRepo
import com.zomato.chatsdk.utils.helpers.MqttAuthData
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.lifecycle.observeNullable
import com.zomato.mqtt.ConnectOptions
import com.zomato.mqtt.MqttSubscriberV2
import com.zomato.mqtt.MqttSubscription
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setTextData

/**
 * Acts as both the screen and the MQTT subscriber for presence updates, so the same instance is
 * passed to diffSubscribe and to unsubscribe.
 */
class ParticipantInfoFragment :
    ChatBaseFragment(),
    ChatSdkFragmentContract,
    MqttSubscriberV2 {

    private lateinit var progressBar: ProgressBar
    private lateinit var numberOfParticipants: ZTextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var backArrow: ZIconFontTextView
    private lateinit var title: ZTextView
    private lateinit var pageTitle: ZTextView
    /**
     * Stays null if the activity was finishing or destroyed in onViewCreated, and then every
     * viewModel?. call quietly does nothing, including the initial fetch and the observer.
     */
    private var viewModel: ParticipantsViewModel? = null
    /**
     * Set only when the host context implements ParticipantInfoListener; used just to forward
     * LOGOUT_USER_ERROR.
     */
    private var listener: ParticipantInfoListener? = null
    /**
     * Uses a single renderer, so every row in this list is drawn by ParticipantInfoItemVR.
     */
    private val adapter = UniversalAdapter(mutableListOf(ParticipantInfoItemVR()))
    private val tagName = "ParticipantInfoFragment"

    interface ParticipantInfoListener : ChatSdkHostListener

    /**
     * This screen draws its own header, loader and empty state from its layout, so these contract
     * hooks are left empty.
     */
    override fun setHeaderData(headerData: ChatHeaderData) {
        /* no-op */
    }

    override fun showNoContent(retryLayoutData: ChatSDKNoContentViewData) {
        /* no-op */
    }

    override fun setLoaderVisible(visible: Boolean) {
        /* no-op */
    }

    override fun updateVisibility() {
        // Uses the contract's default loader handling rather than the no-op override above
        super<ChatSdkFragmentContract>.setLoaderVisible(false)
    }

    override fun onRetryClicked() {
        /* no-op */
    }

    /**
     * No retry or empty view exists here, so callers of the contract get null and must handle it.
     */
    override fun getNoContentView(): ChatSDKNoContentView? = null

    override fun hasAppBar(): Boolean = false

    override fun getAppBarHeight(): Int = 0

    override fun getAppBarLayout(): AppBarLayout? = null

    override fun refreshData() {
        /* no-op */
    }

    override fun getPageName(): String = "ParticipantInfoFragment"

    override fun getFragmentTag(): String = tagName

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener is accepted silently; logout errors then go
        // nowhere.
        if (context is ParticipantInfoListener) listener = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_participant_info, container, false)
    }

    override fun onDestroy() {
        // Removes this subscriber from the shared client before teardown so presence messages stop
        // reaching a dead fragment.
        MqttClientProvider.mqttClient?.unsubscribe(this)
        super.onDestroy()
    }

    override fun onMessageReceivedWithTopic(channel: String, message: String, topic: String) {
        // The payload is parsed on every message, and anything that is not a last-seen event falls
        // through to the empty branch.
        val messageObj: MqttMessageData? =
            message.deserializeStringifiedClass(MqttMessageData::class.java)

        when (messageObj?.data) {
            is MqttLastSeenEvent -> {
                val lastSeenEvent: MqttLastSeenEvent = messageObj.data
                // Rows are matched by the presence topic saved on each ParticipantInfoItemData; if
                // no row matches, indexOfFirst gives -1.
                val index = adapter.items
                    .indexOfFirst { it is ParticipantInfoItemData && it.userTopic == topic.orEmpty() }
                // A status of 1 means online; any other value, for example 0, is treated as
                // offline.
                val isOnline = lastSeenEvent.status == 1
                val lastSeenText = lastSeenEvent.lastSeenTime?.let {
                    // Last-seen text is built only when the event carries a time and the view
                    // model exists; otherwise the payload carries null.
                    if (viewModel != null) LastSeenTextHelper.buildLastSeenText(it) else null
                }

                // Sends a payload instead of replacing the item, so the renderer can update only
                // the online state and last-seen text of that row.
                adapter.notifyItemChanged(
                    index,
                    ParticipantInfoItemVR.ReadReceiptItemVRPayload.UpdateIsOnline(
                        isOnline,
                        lastSeenText
                    )
                )
            }

            else -> {}
        }
    }

    override fun onMessageReceived(channel: String, message: String) {
        /* no-op */
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressBar = view.findViewById(R.id.progress_bar)
        numberOfParticipants = view.findViewById(R.id.number_of_participants)
        recyclerView = view.findViewById(R.id.recyclerView)
        backArrow = view.findViewById(R.id.back_arrow)
        title = view.findViewById(R.id.title)
        pageTitle = view.findViewById(R.id.page_title)

        // The view model and repository are created only while the activity is alive, because the
        // provider is scoped to the activity.
        activity?.takeIf { !it.isFinishing && !it.isDestroyed }?.also {
            val repository: ParticipationInfoRepo =
                ParticipationInfoRepo(
                    RetrofitHelper.createRetrofitService(
                        ChatCoreApiService::class.java,
                        "CHAT"
                    )
                )
            val factory = ParticipantsViewModel.ParticipantsViewModelFactory(repository)

            // Scoping to the activity means the same ParticipantsViewModel instance is shared with
            // anything else in that activity that asks for it.
            viewModel = ViewModelProvider(it, factory).get(ParticipantsViewModel::class.java)
        }

        // The observer is registered before the fetch below is started, so the LOADING and later
        // states reach handleResponse.
        observeViewModel()
        setupViews()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // With no conversation id argument, nothing is fetched and the list stays empty.
        arguments?.getString("ARG_CONVERSATION_ID")?.let {
            viewModel?.repo?.getParticipantInfo(it)
        }
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner so updates stop when the view is destroyed, even though the
        // fragment itself may remain.
        viewModel?.participantListLiveData?.observeNullable(
            viewLifecycleOwner,
            ::handleResponse
        )
    }

    private fun setupViews() {
        backArrow.setOnClickListener { onBackClicked(it) }
        backArrow.setIconData(
            ZIconData.create(
                icon = ChatSdk.applicationContext?.resources?.getString(R.string.icon_font_back_thick)
                    ?: "",
                colorRes = R.color.sushi_black
            )
        )

        // The title prefers the conversation name from ARG_CONVERSATION when that argument is a
        // ConversationResponse, then the participants string, then an empty string.
        title.setTextData(
            ZTextData.create(
                type = 25,
                text = arguments?.getSerializable(
                    "ARG_CONVERSATION"
                )?.let { it as? ConversationResponse }?.conversationName ?: ChatSdk.applicationContext?.resources?.getString(
                    R.string.chat_sdk_participants
                ) ?: "",
                colorRes = R.color.sushi_grey_900
            )
        )

        pageTitle.setTextData(
            ZTextData.create(
                type = 36,
                colorAttr = R.attr.color_text_default,
                text = ChatSdk.applicationContext?.resources?.getString(
                    R.string.chat_sdk_group_info
                ) ?: ""
            )
        )

        // Hidden until a successful response provides a count.
        numberOfParticipants.visibility = View.GONE
    }

    private fun onBackClicked(view: View) {
        (activity as? AppCompatActivity)?.onBackPressed()
    }

    private fun handleResponse(it: ChatCoreBaseResponse<ParticipantList>?) {
        // Null emissions are ignored so that observeNullable cannot clear the screen.
        it ?: return
        when (it.status) {
            ChatCoreApiStatus.LOADING -> progressBar.visibility = View.VISIBLE

            ChatCoreApiStatus.SUCCESS -> {
                progressBar.visibility = View.GONE

                viewModel?.let { _ ->
                    val participantsData = it.data?.let {
                        val itemsList: ArrayList<ParticipantInfoItemData> = ArrayList()

                        it.participants?.forEach { participantResponse ->
                            var lastSeenText: TextData? = null

                            // Last-seen text is computed only for a participant whose current
                            // status exists and is not 1, and whose last-seen time is neither null
                            // nor 0. For example, status 0 with time 0 leaves the text null, and
                            // the row later gets TextData(null).
                            if (null == participantResponse.presence?.currentStatus) {
                                // no-op
                            } else if (
                                !(
                                    participantResponse.presence?.currentStatus?.status
                                            == 1
                                        && participantResponse.presence
                                        ?.currentStatus
                                        ?.status == 1
                                    )
                            ) {
                                if (
                                    null != participantResponse.presence?.currentStatus?.lastSeenTime &&
                                    participantResponse.presence?.currentStatus?.lastSeenTime != 0L
                                ) {
                                    val time = participantResponse.presence
                                        ?.currentStatus?.lastSeenTime
                                    time?.let { lastSeen ->
                                        lastSeenText = LastSeenTextHelper.buildLastSeenText(lastSeen)
                                    }
                                }
                            }

                            // A participant missing any of userId, photoUrl, name or clientId is
                            // left out of the list without notice, so the member count counts only
                            // complete participants.
                            participantResponse.userId?.let { userId ->
                                participantResponse.photoUrl?.let { photoUrl ->
                                    participantResponse.name?.let { name ->
                                        participantResponse.clientId?.let { clientId ->
                                            val ownerType = if (ChatMediaUtils
                                                    .isCurrentUser(participantResponse.clientId, participantResponse.userId)
                                            ) {
                                                // SENDER marks the signed-in user's own row, as
                                                // decided by ChatMediaUtils.isCurrentUser from the
                                                // client and user ids.
                                                OwnerType.SENDER
                                            } else {
                                                OwnerType.RECEIVER
                                            }

                                            val ownerData = OwnerData(
                                                ownerType = ownerType,
                                                ownerClientId = clientId,
                                                ownerId = userId,
                                                ownerPicture = ImageData(
                                                    url = photoUrl
                                                ),
                                                ownerName = TextData(
                                                    text = name
                                                )
                                            )

                                            // The presence topic is stored on the row so
                                            // onMessageReceivedWithTopic can find it later; a
                                            // participant without presence info gets a null topic
                                            // and is never matched.
                                            itemsList.add(
                                                ParticipantInfoItemData(
                                                    ownerData,
                                                    lastSeenText ?: TextData(null),
                                                    (participantResponse.presence?.currentStatus?.status) == 1,
                                                    participantResponse.presence?.presencePubsubInfo?.topic
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        itemsList
                    }

                    // The whole list is replaced on every success, so repeated responses do not
                    // add duplicate rows.
                    participantsData?.let {
                        adapter.clearItems()
                        adapter.addItems(it)
                        // The count is the number of rows actually added; for example, 5
                        // participants with one missing a name show 4.
                        numberOfParticipants.setTextData(
                            ZTextData.create(
                                type = 24,
                                colorRes = R.color.sushi_grey_800,
                                text = ChatSdk.applicationContext?.resources?.getString(
                                    R.string.chat_sdk_members,
                                    participantsData.size
                                ) ?: ""
                            )
                        )
                        numberOfParticipants.visibility = View.VISIBLE
                    }
                }

                // Built from all participants, including those left out of the displayed list, and
                // it keeps null entries for participants without presence info.
                val list = it.data?.let {
                    it.participants?.let { participantResponseList: List<ParticipantResponse> ->
                        val itemsList: ArrayList<PubsubInfo?> = ArrayList()

                        participantResponseList.forEach { participantResponse ->
                            itemsList.add(participantResponse.presence?.presencePubsubInfo)
                        }
                        itemsList
                    }
                }

                // MQTT subscription happens only when the auth data argument is present and is a
                // MqttAuthData; otherwise the list shows but never updates live.
                arguments?.getSerializable("ARG_MQTT_AUTH_DATA")?.let { mqttAuthData ->
                    val mqttAuthDataObj = mqttAuthData as? MqttAuthData
                    mqttAuthDataObj?.let { authData ->
                        val subscriptionList: ArrayList<MqttSubscription> = ArrayList()
                        // Entries with no pubsub info, no topic or no QoS are skipped, so only
                        // complete topic and QoS pairs are subscribed.
                        list?.forEach {
                            val subscription = it?.let {
                                it.topic?.let { topic ->
                                    it.qos?.let { qos ->
                                        MqttSubscription(topic = topic, qos = qos)
                                    }
                                }
                            }
                            subscription?.let {
                                subscriptionList.add(it)
                            }
                        }

                        // Rechecks that the activity is alive because this callback can run after
                        // the activity has started finishing.
                        activity?.let {
                            if (!it.isFinishing && !it.isDestroyed) {
                                // The activity is passed to getOrCreateClient as its context, and
                                // the full subscription list is handed to diffSubscribe together
                                // with the username, password and keep-alive from the auth data on
                                // each successful response.
                                MqttClientProvider.getOrCreateClient(
                                    context = it
                                ).diffSubscribe(
                                    subscriptions = subscriptionList,
                                    subscriber = this,
                                    connectOptions = ConnectOptions(
                                        username = authData.mqttUserName,
                                        password = authData.mqttPassword,
                                        keepAliveInterval = authData.keepAliveTime
                                    )
                                )
                            }
                        }
                    }
                }
            }

            // On error only the loader is hidden; any rows already shown stay, and no empty or
            // retry view is displayed.
            ChatCoreApiStatus.ERROR -> progressBar.visibility = View.GONE

            // The logout case is only forwarded to the host and the loader is left as it was.
            ChatCoreApiStatus.LOGOUT_USER_ERROR -> listener?.onLogoutUserError()

            else -> {}
        }
    }
}
