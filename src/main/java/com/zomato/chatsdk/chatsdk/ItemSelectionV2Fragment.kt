/*
 * Shows a chat-driven list of items with quantity steppers, loads it from the network and hands
 * the chosen quantities back to the host. onCreate builds the repo and view model, registers
 * observers and starts the load. onViewCreated binds the views and shows a spinner until a status
 * arrives. handleStatus stores the fetched options in the repo and turns them into adapter rows
 * through populateItems. Stepper taps change the stepper content inside the repo's options and
 * publish an (id, count) pair that redraws just that row. Submit gathers every option with a
 * non-zero stepper value, passes it to the listener and pops the fragment.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.fragments.ItemSelectionLayoutManager
import com.zomato.chatsdk.chatcorekit.network.request.OptionsItemSelectionV2
import com.zomato.chatsdk.chatcorekit.network.request.ZiaStepperRequestActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.FetchPageResponse
import com.zomato.chatsdk.chatcorekit.network.response.ItemHeaderResponseData
import com.zomato.chatsdk.chatcorekit.network.response.ItemSelectionV2ChatAction
import com.zomato.chatsdk.chatcorekit.network.response.StepperActionContent
import com.zomato.chatsdk.chatcorekit.network.response.StepperV2Data
import com.zomato.chatsdk.chatcorekit.network.service.ItemSelectionV2ApiService
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.data.ItemSelectionV2Data
import com.zomato.chatsdk.chatuikit.helpers.onBackPressed
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.rv.renderers.ItemSelectionV2VR
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.ItemSelectionV2Snippet
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.ItemSelectionV2Repo
import com.zomato.chatsdk.viewmodels.ItemSelectionV2VM
import com.zomato.commons.helpers.getSafely
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.lifecycle.observeNullable
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.animateButtonVisibility
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.SpacingConfigDecoration
import com.zomato.ui.lib.organisms.separator.textseparator.ZSeparatorWithTextData
import com.zomato.ui.lib.organisms.snippets.helper.BackgroundColorDecoration
import com.zomato.ui.lib.organisms.snippets.icontext.IconTextViewRendererType1
import com.zomato.ui.lib.organisms.snippets.icontext.ZIconTextSnippetType1Data
import com.zomato.ui.lib.utils.rv.viewrenderer.ZSeparatorWithTextVR
import java.lang.ref.WeakReference

/**
 * The host activity must implement SubmitListener to receive the result. Views are looked up in
 * onViewCreated and stay null before that, so every view access goes through safe calls.
 */
class ItemSelectionV2Fragment : TrackedFragment() {

    /**
     * onAttach picks this up from the host context, and onRefresh from ChatRefreshListener is
     * called when the fetch reports LOGOUT_USER_ERROR.
     */
    interface SubmitListener : ChatRefreshListener {
        fun onSubmit(submitData: ItemSelectionV2Repo.ItemSelectionV2SubmitData)
    }

    /**
     * Null until onCreate. The adapter callbacks and every handler read it lazily and do nothing
     * while it is null.
     */
    var viewModel: ItemSelectionV2VM? = null
    /**
     * Set only when the attaching context implements SubmitListener. Otherwise submit results and
     * refresh requests are dropped.
     */
    var listener: SubmitListener? = null

    var backArrow: ZIconFontTextView? = null
    var titleView: ZTextView? = null
    var pageTitleView: ZTextView? = null
    var recyclerView: RecyclerView? = null
    var submitButton: ZButton? = null
    var noContentView: ChatSDKNoContentView? = null
    var rootLayout: LinearLayout? = null

    /**
     * Built when the fragment is constructed. The stepper callbacks read viewModel only when they
     * fire, so they work only after onCreate has created it.
     */
    val adapter = UniversalAdapter(
        mutableListOf(
            ItemSelectionV2VR(
                object : ItemSelectionV2Snippet.ItemSelectionV2Interaction {
                    // Finds the matching option in repo.options by id and lowers its currValue on
                    // that same object. For example, currValue 3 with interval 2 and min 0 becomes
                    // 1; a further tap gives -1, which is below min, so it is ignored without
                    // feedback.
                    override fun onStepperDecrement(data: ItemSelectionV2Data) {
                        val vm = viewModel ?: return
                        val itemId = data.id
                        val options = vm.repo.options
                        val option = if (itemId != null) options?.find { it.id == itemId } else null
                        val stepperContent = option?.content as? StepperV2Data
                        // Returns when the row has no id, no option matches, or the content or
                        // action is not of the stepper types.
                        val actionContent = stepperContent?.action?.content as? StepperActionContent ?: return
                        // A missing minimum is treated as 0 and a missing interval as 1.
                        val min = actionContent.minValue ?: 0
                        val interval = actionContent.interval ?: 1
                        val newValue = actionContent.currValue - interval
                        if (newValue >= min) {
                            actionContent.currValue = newValue
                            // Publishing the pair makes updateStepperCount redraw only the row for
                            // this id.
                            vm.stepperLiveData.value = itemId to actionContent.currValue
                            // The count changed, so the view model recomputes whether the submit
                            // button should show.
                            vm.updateSubmitVisibility()
                        }
                    }

                    // Mirrors the decrement path but checks against maxValue, which is treated as
                    // unbounded when absent.
                    override fun onStepperIncrement(data: ItemSelectionV2Data) {
                        val vm = viewModel ?: return
                        val itemId = data.id
                        val options = vm.repo.options
                        val option = if (itemId != null) options?.find { it.id == itemId } else null
                        val stepperContent = option?.content as? StepperV2Data
                        val actionContent = stepperContent?.action?.content as? StepperActionContent ?: return
                        val max = actionContent.maxValue ?: Int.MAX_VALUE
                        val interval = actionContent.interval ?: 1
                        val newValue = actionContent.currValue + interval
                        // For example, with max 5 and interval 1, a count of 4 rises to 5. The
                        // next tap would give 6, so it is rejected and the breach message is shown
                        // if one is set.
                        if (newValue <= max) {
                            actionContent.currValue = newValue
                            vm.stepperLiveData.value = itemId to actionContent.currValue
                            vm.updateSubmitVisibility()
                        } else {
                            // Routed through toastLiveData, which observeViewModel sends to
                            // showErrorToast.
                            actionContent.maxQuantityBreach?.let { vm.toastLiveData.value = it }
                        }
                    }
                }
            ),
            IconTextViewRendererType1(),
            ZSeparatorWithTextVR()
        )
    )

    /**
     * Stores the host as the listener only when it implements SubmitListener; any other host
     * leaves listener null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SubmitListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The repo wraps a Retrofit service created with the "CHAT" key, and the factory passes
        // that repo into a view model scoped to this fragment.
        val networkService = RetrofitHelper.createRetrofitService(ItemSelectionV2ApiService::class.java, "CHAT")
        val repo = ItemSelectionV2Repo(networkService)
        viewModel = ViewModelProvider(
            this,
            ItemSelectionV2VM.Factory(repo)
        ).get(ItemSelectionV2VM::class.java)

        // Observers are registered before the load starts so that status changes from the request
        // are observed. LiveData delivers values only once the fragment is started, which is after
        // onViewCreated has bound the views.
        observeViewModel()
        loadSelectionData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Only inflates the layout; the view references and the list are set up in onViewCreated.
        return inflater.inflate(R.layout.fragment_item_selection_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppBarLayout>(R.id.appBarLayout)
        backArrow = view.findViewById(R.id.item_selection_back_arrow)
        titleView = view.findViewById(R.id.item_selection_title)
        pageTitleView = view.findViewById(R.id.item_selection_page_title)
        recyclerView = view.findViewById(R.id.item_selection_recycler_view)
        noContentView = view.findViewById(R.id.item_selection_no_content_view)
        submitButton = view.findViewById(R.id.item_selection_submit_button)
        view.findViewById<Toolbar>(R.id.item_selection_tool_bar)
        rootLayout = view.findViewById(R.id.root_layout)

        // Must run after the lookups above, because it binds backArrow and titleView.
        bindHeaderViews()

        // Initial loading state: only the no-content view with its progress bar is visible until
        // handleStatus switches views.
        pageTitleView?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        submitButton?.visibility = View.GONE
        noContentView?.visibility = View.VISIBLE
        noContentView?.setProgressBarVisibility(true)

        recyclerView?.apply {
            // Recycled children are returned to the pool when the RecyclerView detaches.
            layoutManager = ItemSelectionLayoutManager(context, ItemProvider(this@ItemSelectionV2Fragment))
                .also { it.setRecycleChildrenOnDetach(true) }

            this.adapter = this@ItemSelectionV2Fragment.adapter

            // Adds spacing based on the base spacing dimension, then a background-color decoration
            // that uses extra spacing and the secondary background token. The background lookup
            // holds the context only through a WeakReference.
            addItemDecoration(
                SpacingConfigDecoration(
                    ChatSpacingConfigurationProvider(
                        this@ItemSelectionV2Fragment.adapter,
                        ChatUiKit.getDimensionPixelOffset(com.zomato.chatsdk.chatuikit.R.dimen.sushi_spacing_base)
                    )
                )
            )

            val renderersBackgroundColorLookup =
                ChatBackgroundLookup(WeakReference(context), this@ItemSelectionV2Fragment.adapter)

            addItemDecoration(
                BackgroundColorDecoration(
                    renderersBackgroundColorLookup,
                    resources.getDimensionPixelOffset(com.zomato.chatsdk.chatuikit.R.dimen.sushi_spacing_extra),
                    getResolvedColorToken(context, ColorToken.COLOR_BACKGROUND_SECONDARY),
                    context
                )
            )
        }
    }

    /**
     * Sets up the back arrow, using an empty icon string when the application context is
     * unavailable. Sets the title from the page header of the input data, at text size 25.
     */
    fun bindHeaderViews() {
        backArrow?.setOnClickListener { onBackClicked(it) }
        backArrow?.setIconData(
            ZIconData.create(
                icon = ChatSdk.getApplicationContext()?.resources?.getString(R.string.icon_font_back) ?: "",
                colorAttr = R.attr.color_text_default
            )
        )

        // Reads the same argument as loadSelectionData. It is null when the argument is missing or
        // of another type, and then the title gets null text data.
        val titleData = (arguments?.getSerializable("ARG_INPUT_DATA") as? ItemSelectionV2ChatAction)
        titleView?.setTextDataWithMarkdown(
            ZTextData.create(
                textSize = 25,
                textData = titleData?.pageHeader,
                colorAttr = R.attr.color_text_default
            )
        )
    }

    /**
     * Logs the back tap before running the shared back-press helper.
     */
    private fun onBackClicked(view: View) {
        ZChatSDKLogger.trackJumboLogs("ITEM_SELECTION_V2_ON_BACK_PRESSED")
        onBackPressed()
    }

    /**
     * Both ids are required. If either is missing, a specific log event is sent, a retry toast is
     * shown and no request is made, so the spinner set in onViewCreated stays on screen.
     */
    fun loadSelectionData() {
        val questionId = arguments?.getString("ARG_QUESTION_ID") ?: run {
            ZChatSDKLogger.trackJumboLogs("ITEM_SELECTION_V2_QUESTION_ID")
            showToast(ChatUiKit.getString(R.string.chat_sdk_retry_toast))
            return
        }
        val conversationId = arguments?.getString("ARG_CONVERSATION_ID") ?: run {
            ZChatSDKLogger.trackJumboLogs("ITEM_SELECTION_V2_CONVERSATION_ID")
            showToast(ChatUiKit.getString(R.string.chat_sdk_retry_toast))
            return
        }
        val inputData = (arguments?.getSerializable("ARG_INPUT_DATA") as? ItemSelectionV2ChatAction)
        // apiParams may be null when no input data was passed; it is forwarded as is.
        viewModel?.loadData(questionId, conversationId, inputData?.apiParams)
    }

    /**
     * Maps each view-model stream to one handler: fetch status, single-row stepper updates, submit
     * button visibility and toast messages.
     */
    fun observeViewModel() {
        viewModel?.responseLiveData?.observeNullable(this) { response ->
            handleStatus(response!!)
        }
        viewModel?.stepperLiveData?.observeNullable(this) { pair ->
            updateStepperCount(pair!!)
        }
        viewModel?.submitVisibilityLiveData?.observeNullable(this) { isVisible ->
            setSubmitVisibility(isVisible)
        }
        viewModel?.toastLiveData?.observeNullable(this) { message ->
            showErrorToast(message!!)
        }
    }

    /**
     * Switches the screen among the loading, content and error states according to the fetch
     * status. Statuses not listed are ignored.
     */
    private fun handleStatus(response: ChatCoreBaseResponse<FetchPageResponse>) {
        when (response.status) {
            ChatCoreApiStatus.LOADING -> {
                pageTitleView?.visibility = View.GONE
                recyclerView?.visibility = View.GONE
                submitButton?.visibility = View.GONE
                noContentView?.visibility = View.VISIBLE
                noContentView?.setProgressBarVisibility(true)
            }
            ChatCoreApiStatus.SUCCESS -> {
                // Stores the fetched options in the repo before building the rows. The stepper
                // callbacks and onSubmitClicked read options from there, not from the adapter.
                viewModel?.repo?.options = response.data?.options
                // Falls back to white when there is no context or getColorFromData gives no color.
                rootLayout?.setBackgroundColor(
                    context?.let { getColorFromData(it, response.data?.bgColor) }
                        ?: resources.getColor(R.color.sushi_white)
                )
                populateItems(response.data)
                // The page title is shown only when its text is non-empty.
                pageTitleView?.visibility = if (response.data?.title?.text.isNullOrEmpty().not()) View.VISIBLE else View.GONE
                // The submit button is not shown here; submitVisibilityLiveData, refreshed at the
                // end of populateItems, controls it.
                recyclerView?.visibility = View.VISIBLE
                noContentView?.visibility = View.GONE
            }

            ChatCoreApiStatus.ERROR -> {
                // Shows the generic error view with an interaction bound to this fragment, and
                // hides the progress bar and all content views.
                noContentView?.setData(ErrorNoContentViewFactory.somethingWentWrongViewData())
                noContentView?.setInteraction(NoContentInteraction(this))
                noContentView?.setProgressBarVisibility(false)
                pageTitleView?.visibility = View.GONE
                recyclerView?.visibility = View.GONE
                submitButton?.visibility = View.GONE
                noContentView?.visibility = View.VISIBLE
            }
            ChatCoreApiStatus.LOGOUT_USER_ERROR -> {
                // Leaves the views unchanged and delegates recovery to the host.
                listener?.onRefresh()
            }
            else -> {}
        }
    }

    /**
     * Scans the rows for the first ItemSelectionV2Data with this id and updates its stored count.
     * It then notifies only that position with an UpdateStepperCount payload, so the other rows
     * are not redrawn. The method stops after the first match.
     */
    private fun updateStepperCount(pair: Pair<Long?, Int>) {
        val (optionId, newCount) = pair
        adapter.items.forEachIndexed { index, item ->
            if (item is ItemSelectionV2Data && item.id == optionId) {
                item.stepperCount = newCount
                adapter.notifyItemChanged(index, ItemSelectionV2VR.ItemSelectionV2Payload.UpdateStepperCount(newCount))
                return
            }
        }
    }

    private fun setSubmitVisibility(isVisible: Boolean?) {
        // Shows or hides the submit button with an animation.
        animateButtonVisibility(submitButton!!, isVisible!!)
    }

    private fun showErrorToast(message: String) {
        showToast(message)
    }

    /**
     * Builds two things from repo.options: request entries for every option with a non-zero
     * stepper value that has both a type and an id, and a readable summary. For example, values
     * Tea 2, Bun 0 and Cake 1 give "2 x Tea, 1 x Cake" and two entries. The fragment is popped
     * whether or not a view model or listener exists.
     */
    private fun onSubmitClicked(view: View) {
        ZChatSDKLogger.trackJumboLogs("CLICKED_ITEM_SELECTION_V2_SUBMIT")
        viewModel?.let { vm ->
            val repo = vm.repo
            val params = ArrayList<String>()
            val selectionList = ArrayList<OptionsItemSelectionV2>()
            // Only options with a non-zero stepper value are submitted
            repo.options?.forEach { data ->
                val value = ItemSelectionV2Repo.getStepperValue(data)
                if (value != 0) {
                    val type = data.type
                    val id = data.id
                    if (type != null && id != null) {
                        selectionList.add(
                            OptionsItemSelectionV2(
                                id = id,
                                type = type,
                                content = ZiaStepperRequestActionContent(value)
                            )
                        )
                        // Uses the first label's text and falls back to an empty label, giving a
                        // summary such as "3 x ".
                        params.add("$value x ${(data.content as? StepperV2Data)?.labels?.getSafely(0)?.text ?: ""}")
                    }
                }
            }
            listener?.onSubmit(
                ItemSelectionV2Repo.ItemSelectionV2SubmitData(
                    params.joinToString(),
                    selectionList
                )
            )
        }
        ChatMediaUtils.popFragmentBackStack(this)
    }

    /**
     * Flattens each option into rows in this order: an optional top separator, then a stepper row
     * or a header row, then an optional bottom separator. Options with any other content type add
     * only their top separator.
     */
    fun populateItems(response: FetchPageResponse?) {
        val items = ArrayList<UniversalRvData>()
        response?.options?.forEach {
            it.snippetConfig?.topSeparator?.let { separatorConfig ->
                items.add(
                    ZSeparatorWithTextData(
                        separatorConfig,
                        separatorConfig.bgColor
                    )
                )
            }
            when (val content = it.content) {
                is StepperV2Data -> {
                    items.add(
                        ItemSelectionV2Data(
                            id = it.id,
                            labelList = content.labels,
                            price = content.price,
                            image = content.image,
                            tag = content.tag,
                            stepperCount = (content.action?.content as? StepperActionContent)?.initValue
                                ?: ZERO,
                            bottomText = content.bottomText,
                            isStepperDisabled = ((content.action?.content as? StepperActionContent)?.state?.type == "disabled"),
                            shouldHideImageBorder = content.shouldHideImageBorder == true,
                            topRadius = it.snippetConfig?.topRadius,
                            bottomRadius = it.snippetConfig?.bottomradius,
                            bgColor = content.bgColor
                        )
                    )
                    it.snippetConfig?.bottomSeparator?.let { separatorConfig ->
                        items.add(
                            ZSeparatorWithTextData(
                                separatorConfig,
                                separatorConfig.bgColor
                            )
                        )
                    }
                }
                is ItemHeaderResponseData -> {
                    items.add(
                        ZIconTextSnippetType1Data(
                            leftIcon = content.leftIcon,
                            title = content.title,
                            subtitle1 = content.subtitle,
                            bgColor = content.bgColor,
                            topRadius = it.snippetConfig?.topRadius,
                            bottomRadius = it.snippetConfig?.bottomradius
                        )
                    )

                    it.snippetConfig?.bottomSeparator?.let { separatorConfig ->
                        items.add(
                            ZSeparatorWithTextData(
                                separatorConfig,
                                separatorConfig.bgColor
                            )
                        )
                    }
                }
            }
        }
        // Replaces all adapter rows at once, so a later successful fetch discards the current
        // list.
        adapter.setItems(items)

        pageTitleView?.setTextDataWithMarkdown(
            ZTextData.create(
                textSize = 14,
                textData = response?.title,
                colorRes = R.color.sushi_grey_700
            )
        )

        // Defaults the button type to "solid" and size to "large" when absent. apply changes the
        // response's own button data in place.
        submitButton?.setButtonData(
            response?.submitButton?.buttonData?.apply {
                type = type ?: "solid"
                size = size ?: "large"
            }
        )

        // The click listener is set again on each populate, replacing the previous one.
        submitButton?.setOnClickListener { onSubmitClicked(it) }
        // Recomputes the submit visibility so that the button matches the options just loaded.
        viewModel?.updateSubmitVisibility()
    }

    companion object {
        /**
         * Initial stepper count for rows whose action gives no initValue.
         */
        const val ZERO = 0
    }
}
