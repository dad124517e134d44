/*
 * Text input field built on SushiTextInputField that adds helpers around its inner editText.
 * Tapping the end drawable hands the current text to a CrossClickListener and then empties the
 * field. Input filters and text watchers are kept in local collections: filters pile up across
 * calls, and watchers added through this class can all be removed at once. The other methods
 * forward styling, line, editing and progress-indicator settings to editText. The companion maps a
 * ZTextViewType to a text size and a font weight.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.graphics.drawable.Animatable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.zomato.sushilib.molecules.inputfields.SushiTextInputField
import com.zomato.ui.atomiclib.annotations.ZTextViewType
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.getProgressDrawable
import com.zomato.ui.atomiclib.utils.nonNull

open class ZTextInputField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SushiTextInputField(context, attrs, defStyleAttr) {

    /**
     * Every filter added through addInputFilters; the whole array is assigned to editText again on
     * each call.
     */
    private var inputFilters = arrayOf<InputFilter>()
    /**
     * Only watchers added through setTextWatcher are tracked; watchers added straight to editText
     * are not removed by clearAllTextWatchers.
     */
    private val textWatchers = arrayListOf<TextWatcher>()
    private var crossClickListener: CrossClickListener? = null

    init {
        setEdgeDrawableClickListener(object : SushiTextInputField.EdgeDrawableClickListener {
            override fun onDrawableEndClicked() {
                // The listener gets the text before it is cleared.
                crossClickListener?.onCrossClicked(editText.text?.toString().nonNull())
                editText.setText("")
            }

            override fun onDrawableStartClicked() {}
        })
        // Touches are discarded while another window covers this view.
        filterTouchesWhenObscured = true
    }

    /**
     * Told when the back key is released while the field has focus.
     */
    fun setOnKeyboardBackPressedListener(listener: () -> Unit) {
        // Replaces any key listener already on editText, and returns false so the back event is
        // not consumed.
        editText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.action == android.view.KeyEvent.ACTION_UP) listener()
            false
        }
    }

    /**
     * False clears the edit text's hint; true leaves whatever hint is set afterwards.
     */
    var isHintEnabled = true
        set(value) {
            field = value
            // Setting it back to true does not restore a hint that was cleared.
            if (!value) editText.hint = null
        }

    /**
     * This field draws no character counter; the flag only records what the caller asked for.
     */
    var isCounterEnabled = false

    fun addInputFilters(vararg filters: InputFilter) {
        // Filters pile up: adding A and then B leaves [A, B] on editText. Any filters set on
        // editText directly are replaced.
        inputFilters += filters
        editText.filters = inputFilters
    }

    val inputText: CharSequence
        get() = editText.text ?: ""

    fun removeTextWatcher(textWatcher: TextWatcher) {
        editText.removeTextChangedListener(textWatcher)
        textWatchers.remove(textWatcher)
    }

    fun setEditTextColor(color: Int) {
        editText.setTextColor(color)
    }

    open fun setEditTextFocusListener(listener: View.OnFocusChangeListener?) {
        editText.onFocusChangeListener = listener
    }

    fun setEditable(editable: Boolean) {
        // Changes only the cursor and touch focus; the enabled state is left as it is.
        editText.isCursorVisible = editable
        editText.isFocusableInTouchMode = editable
    }

    fun setInputType(inputType: Int) {
        editText.inputType = inputType
    }

    fun setMaxLines(lines: Int) {
        // One line uses single-line mode. Otherwise single-line mode is turned off before maxLines
        // is set, so the maxLines value is the one that stays.
        if (lines == 1)
            editText.setSingleLine(true)
        else {
            editText.setSingleLine(false)
            editText.maxLines = lines
        }
    }

    fun setMinLines(lines: Int) {
        // setLines fixes the height at exactly this many lines, so it also acts as a maximum.
        editText.setLines(lines)
    }

    fun setText(text: CharSequence?) {
        editText.setText(text)
    }

    open fun setTextWatcher(textWatcher: TextWatcher) {
        editText.addTextChangedListener(textWatcher)
        textWatchers.add(textWatcher)
    }

    fun setTextWithSelection(text: String?) {
        // Null leaves the text unchanged; otherwise the cursor goes to the end, so "abc" puts it
        // at index 3.
        text?.run {
            editText.setText(this)
            editText.setSelection(this.length)
        }
    }

    fun setZTextViewType(@ZTextViewType zTextViewType: Int) {
        resolveAndSetZTextViewType(this, zTextViewType)
    }

    fun showProgressBar(
        show: Boolean,
        alignment: TextData.ALIGNMENT = TextData.ALIGNMENT.right,
        colorData: ColorData? = null
    ) {
        if (show) {
            val drawable = context.getProgressDrawable(colorData)
            // A null drawable returns early and leaves any existing compound drawables in place.
            if (drawable == null) return
            if (drawable is Animatable) {
                (drawable as Animatable).start()
            }
            // Only left and right place the spinner. Any other alignment leaves the compound
            // drawables unchanged, even though the drawable has already been started.
            when (alignment) {
                // Filling one slot clears the other three compound drawables of editText.
                TextData.ALIGNMENT.left ->
                    editText.setCompoundDrawablesWithIntrinsicBounds(
                        drawable,
                        null,
                        null,
                        null
                    )
                TextData.ALIGNMENT.right ->
                    editText.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        drawable,
                        null
                    )
                else -> {
                }
            }
        } else {
            // Hiding clears all four compound drawables, not only the spinner.
            editText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
        }
    }

    fun clearAllTextWatchers() {
        // Removes each tracked watcher from editText, then empties the list.
        for (textWatcher in textWatchers)
            editText.removeTextChangedListener(textWatcher)
        textWatchers.clear()
    }

    interface CrossClickListener {
        fun onCrossClicked(text: String)
    }

    fun setCrossClickListener(listener: CrossClickListener?) {
        crossClickListener = listener
    }

    companion object {
        fun resolveAndSetZTextViewType(
            textInputField: ZTextInputField,
            @ZTextViewType zTextViewType: Int
        ) {
            // -1 leaves the size and the weight unchanged.
            if (zTextViewType == -1) return
            textInputField.editText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textInputField.context.resources.getDimensionPixelOffset(
                    ZTextView.resolveZTextType(zTextViewType)
                ).toFloat()
            )
            // The weight is found by integer division: type 23 gives (2 + 3) * 100 = 500, and type
            // 14 gives 400.
            textInputField.setTextFontWeight(
                (zTextViewType / 10 + 3) * 100
            )
        }
    }
}
