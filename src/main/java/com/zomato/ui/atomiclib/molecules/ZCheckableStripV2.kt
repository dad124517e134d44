/*
 * Lays out a tappable row with a title, subtitle, optional left image, right-hand texts and a
 * radio button or checkbox (or an image in its place), and keeps a checked flag that drives bold
 * text and listener callbacks. Clicking the row clicks the compound button. The button's own check
 * listener routes back into setChecked, which stores the flag, restyles the texts and notifies the
 * outside listener. setData binds content and colours from ZCheckableStripV2Data.
 * setZCheckableStripV2Configs swaps the button type and enables or disables it. The configs should
 * be applied before setData, because setData reads the V3 and disable flags.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zomato.sushilib.molecules.inputfields.SushiCheckBox
import com.zomato.sushilib.molecules.inputfields.SushiRadioButton
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromAttr
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import java.io.Serializable

open class ZCheckableStripV2 @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    private var selectorType: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes), ICheckableInterface {

    /**
     * Immutable bind model for setData; any field may be null. When defaultColor is null, setData
     * leaves the text colours as they already are.
     */
    open class ZCheckableStripV2Data(
        val titleData: TextData? = null,
        val subtitleData: TextData? = null,
        val titleLeftImageData: ImageData? = null,
        val rightTextData: TextData? = null,
        val rightImageData: ImageData? = null,
        val rightTextSubtitleData: TextData? = null,
        val rightPrefixTextData: TextData? = null,
        val outOfStockText: TextData? = null,
        val outOfStockColorData: ColorData? = null,
        val defaultColor: Int? = null
    ) : Serializable

    /**
     * Callback fired by setChecked only when the checked state actually changes, never for a
     * repeated value.
     */
    fun interface OnCheckedChangeListener {
        public fun onCheckedChanged(view: ICheckableInterface, isChecked: Boolean)
    }

    val rightContainer: FrameLayout
    val title: ZTextView
    val subtitle: ZTextView
    val rightTv: ZTextView
    val rightPrefixTv: StaticTextView
    val titleLeftImage: ZRoundedImageView
    val rightTextSubtitle: ZTextView
    /**
     * Replaced whenever createCompoundButton runs. It is null for any selectorType other than 0 or
     * 1.
     */
    private var compoundButton: CompoundButton? = null
    /**
     * Source of truth for the checked state. The compound button's own state is synced from it,
     * not the other way round.
     */
    private var checkedState: Boolean = false
    private var controlColor: Int
    private var checkedChangeListener: OnCheckedChangeListener? = null
    private var viewId: Int = View.generateViewId()
    /**
     * Only an explicit true counts for this and applyDisableConfig; null acts the same as false.
     */
    private var applyV3Config: Boolean? = null
    private var applyDisableConfig: Boolean? = null
    private var defaultColor: Int? = null

    init {
        // Getting the theme color first as this will be used afterwards if the control color is not set explicitely
        val colorControlActivated =
            ResourceThemeResolver.getThemedColorFromAttr(context, android.R.attr.colorControlActivated)
        controlColor = colorControlActivated
        defaultColor = ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.color_text_default)
        ResourceThemeResolver.getThemedColorFromAttr(context, android.R.attr.textColorSecondary)
        // attachToRoot is true, so inflate returns this strip itself and the lookups below search
        // its children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_checkable_strip_v2, this, true)

        gravity = Gravity.CENTER_VERTICAL
        rightContainer = view.findViewById(R.id.right_container)
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        rightTv = view.findViewById(R.id.right_text)
        rightPrefixTv = view.findViewById(R.id.right_prefix_text)
        titleLeftImage = view.findViewById(R.id.title_left_image)
        rightTextSubtitle = view.findViewById(R.id.right_subtext)

        val styledAttrs = context.theme.obtainStyledAttributes(attrs,
            R.styleable.SushiCheckableStrip, defStyleAttr, defStyleRes)
        // A selector value set in XML overrides the selectorType constructor argument. The button
        // must therefore be created after this read.
        selectorType = styledAttrs.getInt(R.styleable.SushiCheckableStrip_selector, selectorType)
        controlColor =
            styledAttrs.getColor(R.styleable.SushiCheckableStrip_controlColor, colorControlActivated)

        createCompoundButton()
        styledAttrs.recycle()
        // Tapping anywhere on the row clicks the compound button, so the row goes through the same
        // check path as a direct tap.
        setOnClickListener { onStripClick(this, it) }
        setColors(defaultColor)
    }

    private fun onStripClick(strip: ZCheckableStripV2, view: View) {
        strip.compoundButton?.performClick()
    }

    private fun onContainerClick(strip: ZCheckableStripV2, view: View) {
        strip.compoundButton?.performClick()
    }

    /**
     * Null leaves all three colours untouched rather than resetting them. For example, rebinding
     * with defaultColor = null keeps whatever colour the previous bind applied.
     */
    private fun setColors(color: Int?) {
        if (color == null) return
        title.setTextColor(color)
        subtitle.setTextColor(color)
        compoundButton?.setTextColor(color)
    }

    /**
     * The ColorStateList has one entry with an empty state set, which matches every state. The
     * tint is therefore the same whether the button is checked, pressed or disabled. The enabled
     * variant below builds an identical list.
     */
    private fun setDisabledStateColorForCompoundButton(colorInt: Int) {
        compoundButton?.buttonTintList =
            ColorStateList(arrayOf(intArrayOf()), intArrayOf(colorInt))
    }

    private fun setEnabledStateColorForCompoundButton(colorInt: Int) {
        compoundButton?.buttonTintList =
            ColorStateList(arrayOf(intArrayOf()), intArrayOf(colorInt))
    }

    /**
     * With image data, the image replaces every child of rightContainer, the compound button
     * included, and the row click listener is cleared, so tapping the row no longer toggles
     * anything.
     */
    private fun setupRightContainer(rightImageData: ImageData?) {
        if (rightImageData != null) {
            rightContainer.removeAllViews()
            val rightImage = ZRoundedImageView(context)
            rightContainer.setMargin(end = R.dimen.sushi_spacing_base)
            rightContainer.addView(
                rightImage, LinearLayout.LayoutParams(
                    rightImageData.width?.dpToPX() ?: ViewGroup.LayoutParams.WRAP_CONTENT,
                    rightImageData.height?.dpToPX() ?: ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            rightImage.setImageDataWithVisibility(rightImageData)
            this@ZCheckableStripV2.setOnClickListener(null)
            return
        }
        // The button is restored only when the container is empty or holds an image. If the button
        // is already there, nothing is re-added or re-margined.
        if ((rightContainer.childCount > 0 && rightContainer.getChildAt(0) is ZRoundedImageView)
            ||
            rightContainer.childCount == 0
        ) {
            rightContainer.removeAllViews()
            rightContainer.setMargin(end = R.dimen.sushi_spacing_femto)
            rightContainer.addView(compoundButton, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            setOnClickListener { onContainerClick(this, it) }
        }
    }

    /**
     * Applies only when the current button is a SushiCheckBox. With a radio button the listener is
     * silently dropped.
     */
    override fun setCheckChangeAllowedListener(checkChangeAllowedListener: SushiCheckBox.CheckChangeAllowedListener?) {
        (compoundButton as? SushiCheckBox)?.checkChangeAllowedListener = checkChangeAllowedListener
    }

    public fun setCheckChangeAllowedListener(listener: ((Boolean) -> Boolean)) {
        setCheckChangeAllowedListener(SushiCheckBox.CheckChangeAllowedListener {
            listener.invoke(it)
        })
    }

    public fun setOnCheckedChangeListener(listener: ((ICheckableInterface, Boolean) -> Unit)) {
        setOnCheckedChangeListener(OnCheckedChangeListener { view, isChecked ->
            listener.invoke(view, isChecked)
        })
    }

    public fun setData(data: ZCheckableStripV2Data?) {
        
        // Overwrites the colour stored in init. A null data or a null defaultColor leaves
        // defaultColor null, so later setColors calls in this method do nothing.
        defaultColor = data?.defaultColor
        
        title.setTextDataWithMarkdown(
            data = ZTextData.create(23, data?.titleData, colorAttr = R.attr.color_text_default)
        )
        subtitle.setTextDataWithMarkdown(
            data = ZTextData.create(12, data?.subtitleData, colorRes = R.color.sushi_grey_700)
        )
        // The V3 layout hides the left image and shows the right subtitle only when it has
        // content. The other layout does the reverse: it shows the image from data and always
        // hides the right subtitle.
        if (applyV3Config == true) {
            titleLeftImage.visibility = View.GONE
            subtitle.setMargin(start = R.dimen.sushi_spacing_micro)
            rightTv.setTextDataWithMarkdown(
                data = ZTextData.create(13, data?.rightTextData, colorAttr = R.attr.color_text_default)
            )
            rightTextSubtitle.setTextDataWithMarkdown(
                data = ZTextData.create(12, data?.rightTextSubtitleData),
                visibilityIfNullOrEmpty = View.GONE
            )

            // Disabled colours fall back to sushi_grey_500 wherever the data's colour cannot be
            // resolved. The button tint uses getColorFromData, not the transparency variant used
            // for the texts.
            if (applyDisableConfig == true) {
                setColors(
                    getColorFromDataWithTransparency(context, data?.outOfStockColorData)
                        ?: ContextCompat.getColor(context, R.color.sushi_grey_500)
                )
                rightTv.setTextColor(
                    getColorFromDataWithTransparency(context, data?.outOfStockText?.color)
                        ?: ContextCompat.getColor(context, R.color.sushi_grey_500)
                )
                val compoundButtonColor = getColorFromData(context, data?.outOfStockColorData)
                setDisabledStateColorForCompoundButton(compoundButtonColor
                    ?: ContextCompat.getColor(context, R.color.sushi_grey_500))
            } else {
                setColors(defaultColor)
                rightTv.setTextColor(context.getResolvedColorToken(ColorToken.COLOR_TEXT_DEFAULT))
                setEnabledStateColorForCompoundButton(context.getColorFromAttr(R.attr.themeColor500))
            }
        } else {

            titleLeftImage.setImageDataWithVisibility(data?.titleLeftImageData)
            subtitle.setMargin(start = R.dimen.sushi_spacing_femto)
            rightTextSubtitle.visibility = View.GONE

            rightTv.setTextDataWithMarkdown(
                data = ZTextData.create(13, data?.rightTextData, colorAttr = R.attr.color_text_default)
            )
            setColors(defaultColor)

        }

        // Runs after both branches because it reads titleLeftImage's visibility, which the
        // branches have just set.
        title.setMargin(
            start = if (titleLeftImage.visibility == View.VISIBLE) R.dimen.sushi_spacing_micro else R.dimen.sushi_spacing_femto
        )

        if (data?.rightPrefixTextData != null) {
            rightPrefixTv.setTextData(
                textData = ZTextData.create(13, data.rightPrefixTextData, colorAttr = R.attr.color_text_quaternary)
            )
        } else rightPrefixTv.visibility = View.GONE

        // Runs on every bind, so the right side follows the latest data: an image when
        // rightImageData is present, otherwise the compound button.
        setupRightContainer(data?.rightImageData)

        // Reapplies bold or normal from the stored state, so rebinding keeps the current
        // selection's styling.
        val typeFace = if (checkedState) Typeface.BOLD else Typeface.NORMAL
        this.title.setTypeface(title.typeface, typeFace)
        this.rightTv.setTypeface(rightTv.typeface, typeFace)
        
        compoundButton?.let {
            it.setTypeface(it.typeface, typeFace)
        } 
        
    }

    /**
     * Anything but true, including null, disables both the button and the row click.
     */
    public fun setupEnableStatus(enable: Boolean? = true) {
        if (enable == true) {
            compoundButton?.isEnabled = true
            setEnabledStateColorForCompoundButton(context.getColorFromAttr(R.attr.themeColor500))
            isClickable = true
        } else {
            compoundButton?.isEnabled = false
            setDisabledStateColorForCompoundButton(ContextCompat.getColor(context, R.color.sushi_grey_500))
            isClickable = false
        }
    }

    public override fun toggle() {
        setChecked(!checkedState)
    }

    /**
     * The equality guard breaks the loop. Setting compoundButton.isChecked fires the button's
     * listener, which calls back into setChecked with the same value and returns here without
     * doing anything. The order matters: the button is synced first, and the outside listener is
     * notified last, after the new state is stored.
     */
    public override fun setChecked(checked: Boolean) {
        if (checkedState != checked) {
            checkedState = checked

            val typeFace: Int = if (checkedState) Typeface.BOLD else Typeface.NORMAL
            title.setTypeface(Typeface.create(title.typeface, typeFace), typeFace)
            rightTv.setTypeface(Typeface.create(rightTv.typeface, typeFace), typeFace)
            compoundButton?.let {
                it.setTypeface(Typeface.create(it.typeface, typeFace), typeFace)
            } 
            
            compoundButton?.isChecked = checkedState
            checkedChangeListener?.onCheckedChanged(this, checkedState)
        }
    }

    /**
     * Appends the new button to rightContainer without removing an earlier one.
     * setZCheckableStripV2Configs detaches the old button before calling this.
     */
    fun createCompoundButton() {
        // Selector type 0 is a radio button, 1 is a checkbox
        compoundButton = when (selectorType) {
            0 -> SushiRadioButton(context)
            1 -> SushiCheckBox(context)
            else -> null
        }
        compoundButton?.setOnCheckedChangeListener { buttonView, isChecked ->
            onCompoundCheckedChanged(
                this,
                buttonView,
                isChecked
            )
        }
        rightContainer.addView(
            compoundButton, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        when (selectorType) {
            0 ->
                (compoundButton as? SushiRadioButton)?.setControlColor(controlColor)
            1 ->
                (compoundButton as? SushiCheckBox)?.setControlColor(controlColor)
        }
        // During init applyV3Config is still null, so the button and row start enabled. Only a
        // later configs call with V3 and disable both set to true disables them.
        run {
            if (applyV3Config == true) {
                if (applyDisableConfig == true) {
                    compoundButton?.isEnabled = false
                    setDisabledStateColorForCompoundButton(ContextCompat.getColor(context, R.color.sushi_grey_500))
                    this@ZCheckableStripV2.isEnabled = false
                } else {
                    compoundButton?.isEnabled = true
                    setEnabledStateColorForCompoundButton(context.getColorFromAttr(R.attr.themeColor500))
                    this@ZCheckableStripV2.isEnabled = true
                }
            } else {
                compoundButton?.isEnabled = true
                this@ZCheckableStripV2.isEnabled = true
            }
        }
    }

    public fun setZCheckableStripV2Configs(
        selectType: Int,
        shouldApplyV3Config: Boolean? = null,
        shouldApplyDisableConfig: Boolean? = null
    ) {
        this.applyV3Config = shouldApplyV3Config
        this.applyDisableConfig = shouldApplyDisableConfig
        this.selectorType = selectType
        // Detach the old button first, because createCompoundButton always appends a fresh one to
        // rightContainer. The new button is synced to checkedState, its colours come from controlColor, and
        // it has no check-change-allowed listener until one is set again.
        rightContainer.removeView(compoundButton)
        createCompoundButton()
        // This fires the new button's listener, which reaches setChecked with an unchanged value
        // and so does not notify checkedChangeListener.
        compoundButton?.isChecked = checkedState
    }

    private fun onCompoundCheckedChanged(strip: ZCheckableStripV2, buttonView: CompoundButton, isChecked: Boolean) {
        strip.setChecked(isChecked)
    }

    /**
     * Returns an id from View.generateViewId, made once per instance and independent of View.id,
     * unless setCheckableId has replaced it.
     */
    override fun getCheckableId(): Int {
        return viewId
    }

    override fun isChecked(): Boolean {
        return checkedState
    }

    override fun setCheckableId(checkableId: Int) {
        viewId = checkableId
    }

    /**
     * A single slot: a new listener replaces the previous one, and null removes it.
     */
    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        checkedChangeListener = listener
    }
}
