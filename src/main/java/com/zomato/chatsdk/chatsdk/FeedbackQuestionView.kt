/*
 * Renders one feedback question as a custom LinearLayout. setData stores the question and sets its
 * heading text. It then either fills the flow layout with tappable tags for single- or
 * multi-select questions, or shows and prepares the text field for text questions. Tag taps do not
 * change selection here; they pass the question and tag ids to FeedbackInteraction, and styleTag
 * gives a tag its selected or unselected look. A tag reports a tap only once questionData holds a
 * question id, so setData must run before taps matter.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Context
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatuikit.data.CSATQuestionType
import com.zomato.chatsdk.chatuikit.data.QuestionsAndTagsData
import com.zomato.chatsdk.chatuikit.data.RatingTagsData
import com.zomato.chatsdk.chatuikit.helpers.enableScrolling
import com.zomato.chatsdk.chatuikit.helpers.setHapticFeedback
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.text.ZTagData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.molecules.FlowLayout
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.atomiclib.utils.setTextData

class FeedbackQuestionView(
    context: Context,
    val interaction: FeedbackInteraction
) : LinearLayout(context) {

    /**
     * Callback to the owner of this view. In this class, only tag taps reach it, through
     * onTagSelected.
     */
    interface FeedbackInteraction {
        fun onTagSelected(questionId: Int, tagId: Int)
        fun onTextAnswer(answer: String, questionId: Int)
    }

    val tagsLayout: FlowLayout
    private val questionView: ZTextView
    val inputEditText: EditText

    /**
     * Set by setData. Tag click handlers and questionId read it when they run, not when the tags
     * were created.
     */
    var questionData: QuestionsAndTagsData? = null

    /**
     * Kept so the next setData can detach this watcher before setting new text. Without that step,
     * the old watcher would react to the text being set in code, and watchers would pile up.
     */
    private var textWatcher: TextWatcher? = null

    init {
        View.inflate(context, R.layout.feedback_questions_tags, this)
        tagsLayout = findViewById(R.id.tagsLayout)
        questionView = findViewById(R.id.question)
        inputEditText = findViewById(R.id.editText)

        inputEditText.enableScrolling()
    }

    /**
     * Returns the trimmed text, so "  tasty " becomes "tasty". Returns an empty string when there
     * is no text.
     */
    fun getInputText(): String = inputEditText?.text?.toString()?.trim() ?: ""

    val questionId: Int?
        get() = questionData?.questionID

    fun setData(questionsAndTags: QuestionsAndTagsData) {
        this.questionData = questionsAndTags

        // Question
        questionView?.setTextData(
            ZTextData.create(
                24,
                questionsAndTags.question,
                colorAttr = R.attr.color_text_secondary
            )
        )

        // Visibility is only ever set to VISIBLE in this method. The section not used by this
        // question type keeps whatever visibility it already had.
        when(questionsAndTags.questionType) {

            CSATQuestionType.MULTI_SELECT, CSATQuestionType.SINGLE_SELECT -> {
                val tags = questionsAndTags.options
                tagsLayout?.visibility = View.VISIBLE
                // Clears tags from an earlier setData so a reused view does not show duplicates.
                tagsLayout?.removeAllViews()
                for (tag in tags) {
                    tagsLayout?.addView(createTagView(tag))
                }
            }

            CSATQuestionType.TEXT -> {
                val existingTextData = questionsAndTags.textAnswer
                inputEditText?.visibility = View.VISIBLE

                // Uses the pixel size of text type 14. The 15dp value is used only when context or
                // the dimension lookup yields null.
                inputEditText?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context?.resources?.getDimensionPixelOffset(
                        ZTextView.resolveZTextType(14)
                    )?.toFloat() ?: 15f.dpToPXFloat()
                )

                inputEditText?.hint = questionData?.placeHolder

                // The order matters: detach the old watcher, restore the saved answer, apply the
                // length filter, then attach a new watcher. This way, restoring text does not
                // reach a watcher.
                textWatcher?.let { inputEditText?.removeTextChangedListener(it) }
                // A blank saved answer such as "   " clears the field instead of showing spaces.
                inputEditText?.setText(if (existingTextData.isNullOrBlank()) null else existingTextData)
                // With a charLimit of 200, input past 200 characters is cut off. When charLimit is
                // null, the filters already on the field stay unchanged.
                questionData?.charLimit?.let { charLimit ->
                    inputEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(charLimit))
                }

                textWatcher = TagTextWatcher(this@FeedbackQuestionView)
                inputEditText?.addTextChangedListener(textWatcher)
            }
        }
    }

    private fun createTagView(data: RatingTagsData): ZTag? =
        this.context?.let {
            ZTag(it).apply {
                layoutParams = FlowLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setTagSize(2)
                styleTag(data.tag, data.selected, this)
                // A tap runs the shared scale animation, creating it on first use, and then the
                // haptic feedback. After that it reports the ids, but only when questionData has a
                // question id.
                setOnClickListener { view ->
                    if (ViewScaleAnimator.instance == null) {
                        ViewScaleAnimator.instance = ViewScaleAnimator()
                    }

                    ViewScaleAnimator.instance?.startScaleAnimation(view, 0.85f, 0.1f, 0.05f)

                    view.setHapticFeedback()
                    val selectedQuestionId = questionData?.questionID
                    val tagId = data.id
                    if (selectedQuestionId != null) {
                        interaction.onTagSelected(selectedQuestionId, tagId)
                    }
                }
            }
        }

    /**
     * Selected and unselected tags differ only in background and border colour. Padding is the
     * same.
     */
    fun styleTag(data: TagData?, selected: Boolean, tagView: ZTag) {
        tagView.setZTagData(if (selected) {
            ZTagData.create(
                data,
                bgColorAttr = R.attr.color_base_white,
                borderColor = R.color.sushi_grey_050
            )
        } else {
            ZTagData.create(
                data,
                bgColorAttr = R.attr.color_text_quaternary,
                borderColor = R.color.sushi_grey_400
            )
        })

        tagView.setPaddingDimens(
            R.dimen.sushi_spacing_page_side, R.dimen.sushi_spacing_mini,
            R.dimen.sushi_spacing_page_side, R.dimen.sushi_spacing_mini
        )
    }
}
