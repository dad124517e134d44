/*
 * Loads a satisfaction form for a conversation, lets the user pick a rating and answer its
 * questions, and submits the answers. onCreate builds the view model, attaches observers, then
 * calls load; the fetch-state handler either binds a Feedback passed in the intent or asks the
 * repository for the form, which comes back through feedbackResponse. Answer taps go through
 * answerListener, which changes the repository's selected rating in place and then sets
 * feedbackQuestionTags and submitEnabled, so tag styling and the submit button's enabled state are
 * rebuilt from that shared repository data. Submission builds its request from the same selected
 * rating, and submitResponse either finishes the activity with a result or restores the button.
 */
package com.zomato.chatsdk.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.CSATForm
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatSessionPubSubChannel
import com.zomato.chatsdk.chatcorekit.network.response.Feedback
import com.zomato.chatsdk.chatcorekit.network.response.Questionnaire
import com.zomato.chatsdk.chatcorekit.network.response.QuestionsAndTags
import com.zomato.chatsdk.chatcorekit.network.response.RatingTags
import com.zomato.chatsdk.chatcorekit.network.response.SubmitCSAT
import com.zomato.chatsdk.chatcorekit.network.response.SubmitCSATResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.dataClassToString
import com.zomato.chatsdk.chatsdk.FeedbackQuestionView
import com.zomato.chatsdk.views.FeedbackRateInteraction
import com.zomato.chatsdk.chatsdk.FeedbackNoContentInteraction
import com.zomato.chatsdk.chatsdk.TrackedChatActivity
import com.zomato.chatsdk.chatsdk.toQuestionsAndTagsData
import com.zomato.chatsdk.chatsdk.feedbackRatingViewData
import com.zomato.chatsdk.chatsdk.ErrorNoContentViewFactory
import com.zomato.chatsdk.chatuikit.data.FeedbackRatingViewData
import com.zomato.chatsdk.chatuikit.helpers.hideKeyboard
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.FeedbackActivityRepo
import com.zomato.chatsdk.viewmodels.FeedbackActivityViewModel
import com.zomato.chatsdk.views.FeedbackRateView
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.lifecycle.observeNullable
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.BucketData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ZImageData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.AlertPopupUtils
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setImageData
import com.zomato.ui.atomiclib.utils.setTextData

class FeedbackActivity : TrackedChatActivity() {

    /**
     * Listener handed to every FeedbackQuestionView made in bindRatingQuestions. Both callbacks do
     * nothing while viewModel is null, and both act on the questions of
     * repo.feedback.selectedFeedbackRating, so answers always land on whichever rating is selected
     * at that moment.
     */
    val answerListener = object : FeedbackQuestionView.FeedbackInteraction {
        override fun onTagSelected(
            questionId: Int,
            optionId: Int,
        ) {
            viewModel?.apply {
                var question: QuestionsAndTags?
                var option: RatingTags?
                val rating = repo.feedback?.selectedFeedbackRating
                // find returns the first match, so a duplicated question or option id resolves to
                // the earliest entry in the list.
                question = rating?.questions?.find { it.questionID == questionId }
                option = question?.options?.find { it.id == optionId }
                // A single-select question keeps only the newly selected option
                if (question?.questionType == "singleSelect" && option?.selected == false) {
                    question?.options?.forEach { it.selected = false }
                }
                // A null selected flag counts as false, so the option becomes selected. Example:
                // on a single-select question with A selected, tapping B clears A and then sets B,
                // while tapping A again only flips A to false and leaves no option selected.
                option?.selected = !(option?.selected ?: false)
                // Setting the question makes bindQuestionTags restyle the tags of the matching
                // question view only.
                feedbackQuestionTags.value = question
                // updateSubmitEnabled does not read this value; setting it just makes the button's
                // state be worked out again by isSubmitValid.
                submitEnabled.value = true
            }
        }

        override fun onTextAnswer(
            inputText: String,
            questionId: Int,
        ) {
            viewModel?.apply {
                val rating = repo.feedback?.selectedFeedbackRating
                val question = rating?.questions?.find { it.questionID == questionId }
                // The text is stored on the shared question object; onSubmitClicked and
                // isSubmitValid read it back from there, not from the input view.
                question?.textAnswer = inputText
                submitEnabled.value = true
            }
        }
    }

    var appBarLayout: AppBarLayout? = null

    var backArrow: ZIconFontTextView? = null

    var experienceText: ZTextView? = null

    var noFeedbackImageView: ZRoundedImageView? = null

    var noFeedbackTitle: ZTextView? = null

    var noFeedbackMessage: ZTextView? = null

    var noFeedbackView: LinearLayout? = null

    var progressBar: ProgressBar? = null

    var rateItemsContainer: FeedbackRateView? = null

    var ratingText: ZTextView? = null

    var tagsLayout: LinearLayout? = null

    var retryLayout: ChatSDKNoContentView? = null

    var scrollView: ScrollView? = null

    var submitButton: ZButton? = null

    var submitButtonContainer: FrameLayout? = null

    var titleText: ZTextView? = null

    /**
     * Both ids come from the intent and may be null; they are passed unchanged to getCsatForm and
     * into SubmitCSAT.
     */
    var conversationId: String? = null

    var feedbackId: String? = null

    var viewModel: FeedbackActivityViewModel? = null

    /**
     * Popup shown after a successful submit. It is set from the fetched form and again in
     * bindFeedback; while it is null, a successful submit finishes the activity straight away.
     */
    var submitSuccessPopup: AlertData? = null

    /**
     * Last retry-screen state that was logged, so showRetryState logs only when that state
     * changes.
     */
    var retryScreenVisible = false

    /**
     * The keyboard is hidden and the event logged after the default back handling has run.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        hideKeyboard(this)
        ZChatSDKLogger.trackJumboLogs("FEEDBACK_ON_BACK_PRESSED")
    }

    public override fun onCreate(
        savedInstanceState: Bundle?,
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        appBarLayout = findViewById(R.id.appBarLayout)
        backArrow = findViewById(R.id.back_arrow)
        experienceText = findViewById(R.id.experience)
        noFeedbackImageView = findViewById(R.id.no_feedback_image_view)
        noFeedbackMessage = findViewById(R.id.no_feedback_message)
        noFeedbackTitle = findViewById(R.id.no_feedback_title)
        noFeedbackView = findViewById(R.id.no_feedback_view)
        progressBar = findViewById(R.id.progress_bar)
        rateItemsContainer = findViewById(R.id.rate_items_container)
        ratingText = findViewById(R.id.rating_text)
        retryLayout = findViewById(R.id.retry_layout)
        scrollView = findViewById(R.id.scrollView)
        submitButton = findViewById(R.id.submit_button)
        submitButtonContainer = findViewById(R.id.submit_button_container)
        tagsLayout = findViewById(R.id.tagsLayout)
        titleText = findViewById(R.id.titlee)
        conversationId = intent.getStringExtra("EXTRA_CONVERSATION_ID")
        feedbackId = intent.getStringExtra("feedbackId")
        // The view model is made only while the activity is neither finishing nor destroyed;
        // otherwise viewModel stays null and every viewModel?. call below does nothing.
        val activities = if (!isFinishing && !isDestroyed) this else null
        activities?.let {
            // The factory receives a repository built on a Retrofit service, so the activity
            // reaches the network only through viewModel.repo.
            viewModel = ViewModelProvider(
                it, FeedbackActivityViewModel.Factory(FeedbackActivityRepo(
                    RetrofitHelper.createRetrofitService(ChatCoreApiService::class.java, "CHAT"))))[FeedbackActivityViewModel::class.java]
        }
        // Observers are attached before load() is called, and initFeedbackScreen sets the default
        // submit button and retry view that later responses bind over.
        observeViewModel()
        initFeedbackScreen()
        viewModel?.load()
    }

    fun observeViewModel() {
        // Each view-model LiveData drives one handler, with this activity as lifecycle owner.
        viewModel?.fetchState?.observe(this, { this.handleFetchStateChanged(it) })
        viewModel?.feedbackResponse?.observe(this, { this.handleFeedbackResponse(it) })
        viewModel?.submitResponse?.observe(this, { this.handleSubmitResponse(it) })
        viewModel?.feedbackQuestionTags?.observeNullable(this, { this.bindQuestionTags(it!!) })
        viewModel?.submitEnabled?.observe(this, { this.updateSubmitEnabled(it) })
    }

    private fun handleFetchStateChanged(
        success: Boolean,
    ) {
        // On success, a Feedback passed in the intent is bound with no network call; only when it
        // is absent is the form requested, and its result arrives through feedbackResponse.
        if (success) {
            val feedback = intent.getSerializableExtra("feedback") as? Feedback
            if (feedback != null) {
                bindFeedback(feedback)
            } else {
                viewModel?.apply {
                    repo.getCsatForm(this@FeedbackActivity.conversationId, this@FeedbackActivity.feedbackId)
                }
            }
        } else {
            // Shows the retry layout without its progress bar, which is the state showRetryState
            // logs as the retry screen.
            showRetryState(true, false)
        }
    }

    private fun handleFeedbackResponse(
        response: ChatCoreBaseResponse<CSATForm>,
    ) {
        when (response.status) {
            // While loading, the retry layout is shown with its progress bar and the form is
            // hidden.
            ChatCoreApiStatus.LOADING -> {
                showRetryState(true, true)
            }
            ChatCoreApiStatus.SUCCESS -> {
                showRetryState(false, false)
                val feedback = response.data?.feedback
                submitSuccessPopup = feedback?.submitSuccessPopup
                val showCsat = response.data?.shouldShowCsat
                // A null shouldShowCsat counts as false, so a missing flag shows the no-feedback
                // view.
                if (showCsat != null && showCsat) {
                    bindFeedback(feedback)
                } else {
                    bindNoFeedbackView(feedback)
                }
            }
            ChatCoreApiStatus.ERROR -> {
                showRetryState(true, false)
            }
            ChatCoreApiStatus.LOGOUT_USER_ERROR -> {
                // Result code 1 is handed back to the caller before closing.
                setResult(1)
                finish()
            }
            else -> {}
        }
    }

    private fun handleSubmitResponse(
        response: ChatCoreBaseResponse<SubmitCSATResponse>,
    ) {
        when (response.status) {
            ChatCoreApiStatus.LOADING -> {
                // While submitting, the button text is cleared and clicks are blocked so the
                // progress bar shows in its place and a second submit cannot start;
                // resetSubmitButton undoes all three.
                progressBar?.visibility = View.VISIBLE
                submitButton?.text = ""
                submitButton?.isClickable = false
            }
            ChatCoreApiStatus.SUCCESS -> {
                val popupData = submitSuccessPopup
                if (popupData != null) {
                    showSubmitPopup(popupData, response.data?.sessionInfo)
                } else {
                    finishWithSession(response.data?.sessionInfo)
                }
                resetSubmitButton()
            }
            ChatCoreApiStatus.ERROR -> {
                // The backend's product message is preferred; without one the generic retry string
                // is shown, or empty text when the SDK has no application context.
                response.error?.backendErrorResponse?.errorObject?.productMessage?.let { showToast(it) }
                ?: showToast(ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry_toast) ?: "")
                // An error response that still carries a session closes the screen through
                // finishWithSession.
                response.error?.backendErrorResponse?.data?.session?.let { finishWithSession(it) }
                resetSubmitButton()
            }
            ChatCoreApiStatus.LOGOUT_USER_ERROR -> {
                setResult(1)
                finish()
            }
            else -> {}
        }
    }

    fun resetSubmitButton() {
        progressBar?.visibility = View.GONE
        submitButton?.text = ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_submit_review) ?: ""
        submitButton?.isClickable = true
    }

    fun bindFeedback(
        feedback: Feedback?,
    ) {
        viewModel?.apply {
            // Both parts of the key pair are null when the intent has no rating view data.
            val ratingViewData = intent.getSerializableExtra("feedbackRatingViewData") as? FeedbackRatingViewData
            val keys = ratingViewData?.id to ratingViewData?.feedbackRatingId
            // The first Feedback stored in the repository is kept, so a later bind does not throw
            // away selections already made on it.
            if (repo.feedback == null) {
                repo.feedback = feedback
            }
            setFeedbackKeys(keys)
            // Setting this runs updateSubmitEnabled, so the button's state matches the data just
            // bound.
            submitEnabled.value = true
        }

        submitSuccessPopup = feedback?.submitSuccessPopup
        setFormTitle(feedback?.formTitle)

        experienceText.setTextData(
            ZTextData.create(25, text = feedback?.questionnaireTitle, colorAttr = R.attr.color_text_secondary),
        )

        ratingText.setTextData(
            ZTextData.create(15, text = viewModel?.currentRating()?.ratingName, colorAttr = R.attr.color_text_secondary),
        )
        // The rate view marks a rating only when the current rating carries a rating value.
        viewModel?.currentRating()?.rating?.let { rateItemsContainer?.setSelectedRating(it) }

        // Each questionnaire entry is turned into rating view data; entries whose conversion gives
        // null are dropped.
        rateItemsContainer?.setData(viewModel?.repo?.feedback?.questionnaire?.mapNotNull { item ->
            item.feedbackRatingViewData()
        }?.toMutableList())
        rateItemsContainer?.setInteraction(FeedbackRateInteraction(this))
        // The question views are drawn for the current rating using the same conversion as the
        // rate items.
        viewModel?.currentRating().feedbackRatingViewData()?.let { bindRatingQuestions(it) }
    }

    fun bindNoFeedbackView(
        feedback: Feedback?,
    ) {
        noFeedbackImageView.setImageData(ZImageData.create(feedback?.invalidStatePopup?.image))
        noFeedbackTitle.setTextData(
            ZTextData.create(25, feedback?.invalidStatePopup?.title, colorAttr = R.attr.color_text_default),
        )
        noFeedbackMessage.setTextData(
            ZTextData.create(13, feedback?.invalidStatePopup?.message, colorAttr = R.attr.color_text_default),
        )
        // The no-feedback message replaces the scrolling form.
        noFeedbackView?.visibility = View.VISIBLE
        scrollView?.visibility = View.GONE
        setFormTitle(feedback?.formTitle)

        // The neutral action gets "solid" and "large" only where its type or size is missing, and
        // these defaults are written into the action object itself.
        submitButton?.let { button ->
            val neutralAction = feedback?.invalidStatePopup?.neutralAction
            if (neutralAction != null) {
                neutralAction.type = neutralAction.type ?: "solid"
                neutralAction.size = neutralAction.size ?: "large"
            }
            button.setButtonData(neutralAction)
        }
        // This replaces the submit listener set in initFeedbackScreen, so on this view the button
        // leaves the screen instead of submitting.
        submitButton?.setOnClickListener { v ->
            onBackArrowClicked(v)
        }
    }

    fun initFeedbackScreen() {
        // The rating data from the intent is used here only for the opening log.
        val data = intent.getSerializableExtra("feedbackRatingViewData") as? FeedbackRatingViewData
        ZChatSDKLogger.trackJumboLogs(
            "OPENED_CSAT",
            hashMapOf(
                "var1" to data?.ratingName.toString(),
                "feedback_id" to feedbackId.toString(),
            )
        )
        scrollView?.let {
            it.setBackgroundColor(
                it.context.getResolvedColorToken(ColorToken.COLOR_BACKGROUND_PRIMARY),
            )
        }

        submitButton?.setOnClickListener { v ->
            onSubmitClicked(v)
        }

        val feedback = intent.getSerializableExtra("feedback") as? Feedback

        // A bottomButton in the intent's Feedback overrides the built-in submit button styling.
        submitButton?.setButtonData(feedback?.bottomButton ?: ButtonData().apply {
                text = ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_submit_review) ?: ""
                type = "solid"
                size = "large"
                bgColor = ChatUiKit.accentColorData
                color = ColorData(bucketData = BucketData(ColorToken.COLOR_BASE_WHITE))
        } )

        // The retry layout is prepared up front so showRetryState only has to toggle visibility.
        retryLayout?.setData(ErrorNoContentViewFactory.somethingWentWrongViewData())
        retryLayout?.setInteraction(FeedbackNoContentInteraction(this))
    }

    fun bindRatingQuestions(
        data: FeedbackRatingViewData,
    ) {
        // Old question views are removed first so switching rating does not stack questions.
        tagsLayout?.removeAllViews()
        data.questions?.forEach { question ->
            val view = FeedbackQuestionView(tagsLayout?.context ?: this, answerListener)
            view.setData(question)
            tagsLayout?.addView(view)
        }
    }

    private fun bindQuestionTags(
        tags: QuestionsAndTags,
    ) {
        // index pairs the nth option with the nth child of the question's tag layout, which
        // assumes tag views were added in the same order as the options.
        var index = 0
        val layout = tagsLayout ?: return
        val views = (0 until layout.childCount).map { layout.getChildAt(it) }
        for (view in views) {
            val questionView = view as? FeedbackQuestionView
            // Views with a different question id are skipped, and the loop stops after the first
            // match.
            if (questionView?.questionId != tags.questionID) continue
            val data = tags.toQuestionsAndTagsData()
            if (questionView != null && data != null) {
                // The view keeps the fresh data so later taps see the updated selection.
                questionView.questionData = data
                data.options?.forEach { option ->
                    val tagView = questionView.tagsLayout?.getChildAt(index++) as? ZTag
                    if (tagView != null) {
                        questionView.styleTag(option.tag, option.selected, tagView)
                    }
                }
            }
            break
        }
    }

    private fun updateSubmitEnabled(
        enabled: Boolean,
    ) {
        // The enabled state is worked out by isSubmitValid from the repository's current
        // selections.
        submitButton?.isEnabled = isSubmitValid(viewModel)
    }

    /**
     * contentState true hides the app bar, form and submit button and shows the retry layout;
     * loadingState only toggles that layout's progress bar. The calls used are (true, true) while
     * loading, (true, false) on error and (false, false) once the form is shown.
     */
    fun showRetryState(
        contentState: Boolean,
        loadingState: Boolean,
    ) {
        retryLayout?.setProgressBarVisibility(loadingState)
        if (contentState) {
            retryLayout?.visibility = View.VISIBLE
            appBarLayout?.visibility = View.GONE
            scrollView?.visibility = View.GONE
            submitButtonContainer?.visibility = View.GONE
        } else {
            retryLayout?.visibility = View.GONE
            appBarLayout?.visibility = View.VISIBLE
            scrollView?.visibility = View.VISIBLE
            submitButtonContainer?.visibility = View.VISIBLE
        }
        // Only the error state counts as the retry screen. Example: going from loading (true,
        // true) to error (true, false) logs RETRY_SCREEN_VISIBLE, and error to success logs
        // RETRY_SCREEN_GONE.
        val isShowingRetry = contentState && !loadingState
        if (retryScreenVisible != isShowingRetry) {
            ZChatSDKLogger.trackJumboLogs(
                if (isShowingRetry) {
                    "RETRY_SCREEN_VISIBLE"
                } else {
                    "RETRY_SCREEN_GONE"
                },
                hashMapOf(
                    "screen_name" to "feedback_screen",
                    "retryButtonEnabled" to retryLayout?.refreshButtonVisibility.toString(),
                    "feedback_id" to feedbackId.toString(),
                ),
            )
        }
        retryScreenVisible = isShowingRetry
    }

    fun showSubmitPopup(
        popup: AlertData,
        session: ChatSessionPubSubChannel?,
    ) {
        // The popup is blocking unless the response set isBlocking; its callback finishes with the
        // submit session.
        popup.isBlocking = popup.isBlocking ?: true
        AlertPopupUtils.showAlertPopupSafely(
            popup,
            this,
            {
                finishWithSession(session)
            },
        )
    }

    fun finishWithSession(
        session: ChatSessionPubSubChannel?,
    ) {
        // The activity closes only when the session has no feedback attached; it then returns
        // result 555 with the session as an extra, which may be null.
        if (session?.feedback == null) {
            val intent =
                Intent().apply {
                    putExtra("session", session)
                }
            setResult(555, intent)
            finish()
        }
    }

    private fun onBackButtonClicked(
        view: View?,
    ) {
        onBackPressed()
    }

    private fun onSubmitClicked(
        view: View?,
    ) {
        // Keyboards from every question's input are hidden before submitting.
        tagsLayout?.children?.forEach { child ->
            (child as? FeedbackQuestionView)?.inputEditText?.hideKeyboard(this)
        }
        val selectedRating = viewModel?.currentRating()?.ratingName
        // Builds the log payload, a map from question id to answer. Example: question 7, a
        // multiselect with two selected tags, gives key "7" with the string form of those two
        // tags, a text question gives its textAnswer, and a null type gives "".
        val feedbackSelectedJson = viewModel?.let { vm ->
            hashMapOf<String, String?>().apply {
                vm.repo.feedback?.selectedFeedbackRating?.questions?.forEach { question ->
                    val answer =
                        when (question.questionType) {
                            null -> ""
                            "singleSelect", "multiselect" -> {
                                question.options?.filter { it.selected }?.map { it.tag.toString() }?.dataClassToString()
                            }
                            "text" -> question.textAnswer
                            else -> ""
                        }
                    put(question.questionID.toString(), answer)
                }
            }.dataClassToString()
        }

        ZChatSDKLogger.trackJumboLogs(
            "CLICKED_FEEDBACK_SUBMIT",
            hashMapOf(
                "var1" to selectedRating.toString(),
                "var2" to feedbackSelectedJson.toString(),
                "var3" to viewModel?.currentRating()?.selectedData.toString(),
                "feedback_id" to feedbackId.toString(),
            ),
        )

        viewModel?.apply {
            // Each question of the selected rating becomes one entry with its selected option ids
            // and its text answer, whatever its type.
            val questionnaire = ArrayList<Questionnaire>()
            repo.feedback?.selectedFeedbackRating?.questions?.forEach { question ->
                questionnaire.add(
                    Questionnaire(
                        question.questionID,
                        question.options?.filter { it.selected }?.mapNotNull { it.id } as? ArrayList<Int>,
                        question.textAnswer,
                    ),
                )
            }
            // The result comes back through submitResponse and handleSubmitResponse.
            repo.submitCSAT(
                SubmitCSAT(
                    this@FeedbackActivity.conversationId,
                    this@FeedbackActivity.feedbackId,
                    repo.feedback?.selectedFeedbackRating?.id,
                    repo.feedback?.selectedFeedbackRating?.feedbackRatingId,
                    questionnaire,
                ),
            )
        }
    }

    private fun onBackArrowClicked(
        view: View?,
    ) {
        onBackPressed()
    }

    fun setFormTitle(
        title: String?,
    ) {
        // The back arrow listener is set again each time a title is bound.
        backArrow?.setOnClickListener { v ->
            onBackButtonClicked(v)
        }
        // A null title falls back to the add-review string, or empty text without an application
        // context.
        titleText.setTextData(
            ZTextData.create(
                25,
                text = title ?: (ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_add_review) ?: ""),
                colorAttr = R.attr.color_text_default,
            ),
        )
    }

    companion object {
        const val defaultValue = 0

        // Submitting needs a selected rating and an answer to every mandatory question
        private fun isSubmitValid(
            viewModel: FeedbackActivityViewModel?,
        ): Boolean {
            // find returns the first question still missing a mandatory answer, so a non-null
            // result blocks submitting. Example: a mandatory text question with "" blocks, an
            // optional multiselect with nothing selected passes, and any other question type never
            // blocks.
            val noMandatoryQuestion =
                viewModel?.repo?.feedback?.selectedFeedbackRating?.questions?.find { question ->
                    when (question.questionType) {
                        "multiselect", "singleSelect" -> {
                            question.options.orEmpty().filter { it.selected }.isEmpty() && question.mandatory == true
                        }
                        "text" -> {
                            question.textAnswer.isNullOrEmpty() && question.mandatory == true
                        }
                        else -> null
                    } ?: false
                }
            // Also needs a view model and a selected rating, so submit stays disabled until a
            // rating is chosen.
            val isSubmitValid = viewModel != null &&
                viewModel.repo.feedback?.selectedFeedbackRating != null &&
                noMandatoryQuestion == null
            return isSubmitValid
        }
    }
}
