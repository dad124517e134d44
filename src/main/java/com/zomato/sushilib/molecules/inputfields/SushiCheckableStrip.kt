package com.zomato.sushilib.molecules.inputfields

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.CompoundButtonCompat
import com.zomato.sushilib.atoms.textviews.SushiTextView

/**
 * A row with a check box (selectorType SELECTOR_CHECKBOX) or a radio button (any other
 * selectorType) and its label. By default the label is the button's own text; with reverseLayout
 * the label stands in primary and secondary text views before the button, stacked along
 * textViewOrientation. A tap anywhere on the row toggles the button.
 */
open class SushiCheckableStrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    @Suppress("UNUSED_PARAMETER") defStyleRes: Int = 0,
    selectorType: Int = SELECTOR_RADIO,
    private val isReversed: Boolean = false,
    textViewOrientation: Int = VERTICAL,
) : LinearLayout(context, attrs, defStyleAttr), Checkable {

    private val compoundButton: CompoundButton =
        if (selectorType == SELECTOR_CHECKBOX) SushiCheckBox(context) else SushiRadioButton(context)
    private var primaryTextView: TextView? = null
    private var secondaryTextView: TextView? = null
    private var primaryText: String? = null
    private var onCheckedChangeListener: ((SushiCheckableStrip, Boolean) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        if (isReversed) {
            val texts = LinearLayout(context).apply { orientation = textViewOrientation }
            primaryTextView = SushiTextView(context).also { texts.addView(it) }
            secondaryTextView = SushiTextView(context).also { texts.addView(it) }
            addView(texts, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(compoundButton, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        compoundButton.setOnCheckedChangeListener { _, checked -> onCheckedChangeListener?.invoke(this, checked) }
        setOnClickListener { compoundButton.performClick() }
    }

    fun getCompoundButton(): CompoundButton? = compoundButton

    fun getPrimaryTextView(): TextView? = primaryTextView

    fun getSecondaryTextView(): TextView? = secondaryTextView

    fun getPrimaryText(): String? = primaryText

    /**
     * Shown in the primary text view with reverseLayout, else as the button's label.
     */
    fun setPrimaryText(text: String?) {
        primaryText = text
        if (isReversed) primaryTextView?.text = text else compoundButton.text = text
    }

    /**
     * The colour of the check box or radio button.
     */
    fun setControlColor(color: Int) {
        CompoundButtonCompat.setButtonTintList(compoundButton, ColorStateList.valueOf(color))
    }

    fun setOnCheckedChangeListener(listener: ((SushiCheckableStrip, Boolean) -> Unit)?) {
        onCheckedChangeListener = listener
    }

    override fun isChecked(): Boolean = compoundButton.isChecked

    override fun setChecked(checked: Boolean) {
        compoundButton.isChecked = checked
    }

    override fun toggle() {
        compoundButton.toggle()
    }

    companion object {
        const val SELECTOR_RADIO = 0
        const val SELECTOR_CHECKBOX = 1
    }
}
