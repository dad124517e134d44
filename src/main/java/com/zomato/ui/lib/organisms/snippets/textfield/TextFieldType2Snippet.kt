/*
 * A FrameLayout shows a titled text input form field, binds TextFieldType2Data to it and writes
 * the user's typing back into that same data object. setData stores the data, styles the title and
 * subtitle, and sets editability, input filters, background and padding. It then loads the text
 * through updateMessage and only afterwards re-attaches the text watcher, so programmatic text is
 * not reported as an edit. The watcher marks the data as edited, mirrors the typed string into it
 * and forwards FormFieldData to FormFieldInteraction. Keyboard back presses and focus changes also
 * go to the interaction.
 */
package com.zomato.ui.lib.organisms.snippets.textfield

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.molecules.ZTextInputField
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getTextSizeFromData
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.lib.data.textfield.FormFieldData
import com.zomato.ui.lib.data.textfield.FormFieldInteraction
import com.zomato.ui.lib.data.textfield.TextFieldType2Data
import com.zomato.ui.snippet.commons.R

/**
 * When inputFilter is given, setData places it first in the filter list, ahead of any length
 * filter.
 */
class TextFieldType2Snippet @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyleAttributes: Int = 0,
    private val interaction: FormFieldInteraction? = null,
    private val inputFilter: InputFilter?,
) : FrameLayout(context, attributeSet, defaultStyleAttributes), DataBindable<TextFieldType2Data> {

    /**
     * Used only for the snippet's own padding when no layoutConfigData is bound.
     */
    private val nanoSpacing = context.getDimensionPixelOffset(R.dimen.sushi_spacing_nano)

    /**
     * Because the layout is attached to this FrameLayout, inflate returns the FrameLayout itself,
     * so contentView and this are the same view.
     */
    private val contentView = inflate(context, R.layout.form_field_textfield_type2, this)
    private val editField = findViewById<ZTextInputField>(R.id.edit_text)

    private val subtitleView = findViewById<ZTextView>(R.id.subtitle)
    private val titleView = findViewById<ZTextView>(R.id.title)
    /**
     * Remembers the LengthFilter installed by an earlier bind, so a later bind without
     * maxTextLength can remove exactly that instance by identity.
     */
    var lengthFilter: InputFilter.LengthFilter? = null

    /**
     * The watcher changes this object in place, so the caller's instance holds what the user
     * typed.
     */
    var snippetData: TextFieldType2Data? = null

    init {
        // Back presses are forwarded only while data is bound.
        editField.setOnKeyboardBackPressedListener {
            snippetData?.let { interaction?.handleKeyboardBackPressed(it) }
        }
    }

    private val textWatcher: TextWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This flag is set by any text change, including setText, which is why setData
                // detaches the watcher before loading text.
                snippetData?.isEditedByUser = true

                // Without existing TextData, a new one is created with a fixed colour; otherwise
                // only the string is replaced and the existing styling is kept.
                if (snippetData?.text == null) {
                    snippetData?.text =
                        TextData(
                            s.toString(),
                            ColorData("grey", "800"),
                        )
                } else {
                    snippetData?.text?.text = s.toString()
                }

                (snippetData as? FormFieldData)?.let {
                    // The text is forwarded only when the bound data also implements
                    // FormFieldData.
                    interaction?.handleFormField(it)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        }

    /**
     * Draws the bordered container. The fill colour falls back to the primary background token and
     * the border to grey 300, with a stroke as wide as sushi_spacing_pico. It then sets padding.
     */
    private fun setViewBackground(view: View?) {
        if (view == null) return
        val radius = view.context.getDimensionPixelOffset(R.dimen.sushi_spacing_base).toFloat()
        val bgColor = view.context.getColorFromData(snippetData?.snippetBgColor)
            ?: view.context.getResolvedColorToken(ColorToken.COLOR_BACKGROUND_PRIMARY)
        // Eight entries give an x and a y radius for each of the four corners, all set to
        // sushi_spacing_base.
        val radii =
            floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
            )
        val borderColor = view.context.getColorFromData(snippetData?.borderColor)
            ?: ContextCompat.getColor(view.context, R.color.sushi_grey_300)
        view.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
            bgColor,
            radii,
            borderColor,
            view.resources.getDimensionPixelOffset(
                R.dimen.sushi_spacing_pico,
            ),
        )

        // With layoutConfigData, that config pads the input and the snippet's own padding is
        // zeroed. Without it, the input gets femto padding on every side and the snippet gets
        // start and top of one nano and end and bottom of two nano, for example 4, 4, 8, 8 px if
        // nano were 4 px.
        val paddingAtomData = snippetData?.layoutConfigData
        if (paddingAtomData != null) {
            editField.setPaddingFromLayoutConfigData(paddingAtomData)
            setPaddingRelative(0, 0, 0, 0)
        } else {
            editField.setPaddingDimens(
                R.dimen.sushi_spacing_femto,
                R.dimen.sushi_spacing_femto,
                R.dimen.sushi_spacing_femto,
                R.dimen.sushi_spacing_femto,
            )
            setPaddingRelative(
                nanoSpacing,
                nanoSpacing,
                nanoSpacing * 2,
                nanoSpacing * 2,
            )
        }
    }

    /**
     * A reset request clears the text, a present string replaces the content, and anything else,
     * including null data, leaves the field empty.
     */
    fun updateMessage(t: TextFieldType2Data?) {
        if (t?.shouldResetValue == true) {
            editField.editText.text?.clear()
        } else if (t?.text?.text != null) {
            editField.editText.setText(SpannableStringBuilder(""))
            // Falls back to a plain reset when the editable is not a SpannableStringBuilder
            with(editField.editText.text as? SpannableStringBuilder?) {
                this?.append(SpannableStringBuilder(t.text?.text))
            } ?: editField.editText.setText(SpannableStringBuilder(""))
        } else {
            editField.editText.setText(SpannableStringBuilder(""))
        }
    }

    /**
     * The watcher stays attached here, so the new text passes through onTextChanged, sets
     * isEditedByUser and reaches handleFormField.
     */
    fun updateSnippet(data: TextFieldType2Data) {
        updateMessage(data)
    }

    /**
     * Null data is stored and the method returns at once, leaving the views as last bound while
     * the watcher writes nowhere.
     */
    override fun setData(t: TextFieldType2Data?) {
        snippetData = t
        if (t == null) return
        titleView.setTextDataWithMarkdown(
            ZTextData.create(23, t.title, colorRes = R.color.sushi_grey_900),
        )
        subtitleView.setTextDataWithMarkdown(
            ZTextData.create(11, t.subtitle, colorRes = R.color.sushi_grey_600),
        )
        // The collected filters are applied only when the list is non-empty; otherwise the
        // EditText keeps its current filters.
        val list = arrayListOf<InputFilter>()
        inputFilter?.let {
            list.add(it)
        }

        // The watcher stays detached for the whole bind and is re-attached as the last step.
        editField.removeTextWatcher(textWatcher)
        // An inactive field only loses editability; the hint, size, filters and background from an
        // earlier bind remain.
        if (t.isInactive == true) {
            with(editField) {
                setEditable(false)
            }
        } else {
            with(editField) {
                setEditable(true)
                contentView.isHapticFeedbackEnabled = true
                setEditable(true)
                editText.hint = t.placeholder?.text ?: ""
                editText.gravity = Gravity.NO_GRAVITY
                // The size comes from the placeholder font's text type, resolved to a dimension in
                // pixels, with type 24 used when no font size is set.
                editText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelOffset(
                        ZTextView.resolveZTextType(t.placeholder?.font?.getTextSizeFromData() ?: 24),
                    ).toFloat(),
                )
                // For example, with maxTextLength 10 and an inputFilter, the list becomes the
                // inputFilter followed by LengthFilter(10).
                if (t.maxTextLength != null) {
                    t.maxTextLength?.let { length ->
                        lengthFilter = InputFilter.LengthFilter(length)
                        list.add(lengthFilter!!)
                    }
                } else if (lengthFilter != null) {
                    list.remove(lengthFilter as InputFilter)
                    // Removes the previously installed length filter from the EditText by
                    // reference, because this bind no longer asks for one.
                    editText.filters = editText.filters.filter { it !== lengthFilter }.toTypedArray()
                    lengthFilter = null
                }
                editText.background = null
                editText.layoutParams?.height = editText.context.getDimensionPixelOffset(R.dimen.size_75)

                // Only an explicit false removes the container; null or true draws it.
                if (t.shouldUseContainer == false) {
                    background = null
                } else {
                    setViewBackground(this)
                }

                isHintEnabled = false
                isCounterEnabled = false
                if (list.isNotEmpty()) {
                    editText.filters = list.toTypedArray()
                }
            }
        }

        // The focus listener is replaced on every bind.
        editField.setEditTextFocusListener { _, hasFocus ->
            interaction?.onFocusChange(hasFocus)
        }

        editField.editText.imeOptions = EditorInfo.IME_ACTION_DONE

        // The text is loaded while the watcher is detached, so binding does not mark the data as
        // edited.
        updateMessage(t)
        editField.setTextWatcher(textWatcher)
    }
}
