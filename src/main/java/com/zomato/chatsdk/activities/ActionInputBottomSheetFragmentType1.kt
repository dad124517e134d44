/*
 * Bottom sheet fragment for a bot's action sheet. onCreate reads its data, the parent message and
 * the selected snippet from the arguments, and onCreateView draws title, message, snippet list,
 * extra buttons and a primary button from that data. Each tap on a button, or closing the sheet,
 * goes through finishWith, which reports the action with the parent message and selected snippet,
 * then dismisses. Stepper changes from the list are recorded per key and decide whether the
 * primary button is enabled.
 */
package com.zomato.chatsdk.activities

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatsdk.BaseBottomSheetFragment
import com.zomato.chatsdk.chatsdk.CompletionCallback
import com.zomato.chatsdk.chatuikit.data.ActionableButton
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.rv.renderers.ChatMultiItemSelectionSnippetVR
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.RadioButtonViewRendererType3
import com.zomato.ui.atomiclib.utils.setCircularBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.lib.utils.rv.viewrenderer.ZSeparatorWithTextVR
import java.io.Serializable

/**
 * Bottom sheet for a bot's actionable sheet: a title, a message, a list of selectable snippets
 * (radio options, item steppers), action buttons and a primary submit. Every outcome goes to the
 * attaching context's ActionSheetListener; closing reports a null action.
 */
class ActionInputBottomSheetFragmentType1 : BaseBottomSheetFragment(), CompletionCallback {

    /**
     * Implemented by the context the sheet attaches to; onAttach picks it up from there.
     */
    interface ActionSheetListener {
        /**
         * viewData and actionableSheetData are the parent message and selected snippet from the
         * arguments, passed back unchanged with every action.
         */
        fun onActionClicked(action: Any?, viewData: ZiaBaseChatBubbleDataInterface?, actionableSheetData: Serializable?)

        fun onItemActionSelected(
            message: ZiaBaseChatBubbleDataInterface?,
            data: Serializable?,
            itemId: String?,
            sectionId: String?,
            questionId: String?,
            count: Int?,
        )
    }

    /**
     * Null when the attaching context does not implement ActionSheetListener. Taps then still
     * dismiss the sheet, but nothing is reported.
     */
    var listener: ActionSheetListener? = null
    var bottomSheetData: ActionInputBottomSheetType1Data? = null
    var parentMessageData: ZiaBaseChatBubbleDataInterface? = null
    var selectedSnippetData: Serializable? = null
    var adapter: UniversalAdapter? = null
    private var primaryButton: ZButton? = null

    /** Stepper counts by category, section and item. */
    private val stepperCounts = HashMap<String, Int>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves listener null instead of throwing when the context is of another
        // type.
        listener = context as? ActionSheetListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each value that is absent or of the wrong type ends up null. The view then falls back to
        // empty content, and the primary button is hidden.
        bottomSheetData = arguments?.getSerializable("DATA") as? ActionInputBottomSheetType1Data
        parentMessageData = arguments?.getSerializable("PARENT_MESSAGE_DATA") as? ZiaBaseChatBubbleDataInterface
        selectedSnippetData = arguments?.getSerializable("SELECTED_SNIPPET_DATA")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_action_input_bottom_sheet_type1, container, false)
        val data = bottomSheetData
        // The background is set only when the colour data resolves to a colour.
        getColorFromData(context, data?.bgColor)?.let { view.setBackgroundColor(it) }
        view.findViewById<ZIconFontTextView>(R.id.closeButton)?.apply {
            setCircularBackgroundDrawableWithStroke(this, ContextCompat.getColor(context, R.color.sushi_grey_400), null, null)
            // The close button goes through onComplete.
            setOnClickListener { onComplete() }
        }
        view.findViewById<ImageView>(R.id.action_sheet_image).setImageDataWithVisibility(data?.image)
        view.findViewById<ZTextView>(R.id.action_sheet_title).setTextDataWithMarkdown(ZTextData.create(type = 37, textData = data?.title))
        view.findViewById<ZTextView>(R.id.action_sheet_message).setTextDataWithMarkdown(ZTextData.create(type = 22, textData = data?.message))

        // One listener object is shared by the radio and multi-item renderers, so both report
        // their steppers through it.
        val stepperListener = ItemSelectionStepperListener(this)
        adapter = UniversalAdapter(
            listOf(
                RadioButtonViewRendererType3(stepperListener),
                ChatMultiItemSelectionSnippetVR(stepperListener),
                ZSeparatorWithTextVR()
            )
        ).also { it.setItems(data?.listData?.filterIsInstance<UniversalRvData>() ?: emptyList()) }
        view.findViewById<RecyclerView>(R.id.action_sheet_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ActionInputBottomSheetFragmentType1.adapter
        }

        val buttonsLayout = view.findViewById<LinearLayout>(R.id.action_sheet_buttons)
        // Extra buttons are added in list order, after any views the layout already holds.
        data?.actionableButtons?.forEach { button -> buttonsLayout.addView(createActionButton(button)) }

        // Kept in a field so updateSubmitEnabled can change it after the view is built.
        primaryButton = view.findViewById<ZButton>(R.id.action_sheet_primary_button).apply {
            // Without a primary action the sheet is left through its action buttons or close.
            visibility = if (data?.primaryAction == null) View.GONE else View.VISIBLE
            data?.primaryAction?.let { setButtonData(it) }
            // Reads the action again on each click. With no primary action, the button is hidden.
            setOnClickListener { finishWith(data?.primaryAction?.clickAction) }
        }
        return view
    }

    /**
     * Each extra button is built in code and ends the sheet with its own action.
     */
    private fun createActionButton(button: ActionableButton) = ZButton(requireContext()).apply {
        setButtonData(button.buttonData)
        setOnClickListener { finishWith(button.action) }
    }

    /**
     * The listener is called before the dismiss. dismissAllowingStateLoss lets the sheet close
     * even after the host has saved its state.
     */
    private fun finishWith(action: Any?) {
        listener?.onActionClicked(action, parentMessageData, selectedSnippetData)
        dismissAllowingStateLoss()
    }

    /** Closing without choosing reports a null action. */
    override fun onComplete() {
        finishWith(null)
    }

    fun updateStepperCount(itemId: String?, id: String?, categoryId: String?, count: Int, delta: Int) {
        // The key joins the three ids, e.g. category c1, id s2 and item i3 give "c1/s2/i3". A null
        // id appears as "null" in the key. A newer count for the same key replaces the older one.
        stepperCounts["$categoryId/$id/$itemId"] = count
    }

    /** Submitting needs at least one item counted once any stepper has been used. */
    fun updateSubmitEnabled() {
        // Counts that dropped back to 0 stay in the map but do not count. {a=0, b=2} enables the
        // button, {a=0} disables it, and an empty map disables it.
        primaryButton?.isEnabled = stepperCounts.values.any { it > 0 }
    }
}
