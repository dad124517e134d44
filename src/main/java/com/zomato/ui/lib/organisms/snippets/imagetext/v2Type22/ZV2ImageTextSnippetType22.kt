/*
 * A card view that inflates a fixed layout, caches its child views once in the constructor, then
 * fills them from a ZV2ImageTextSnippetDataType22 on each setData call. setData stores the item in
 * currentData before binding, so a later card click or toggle payload acts on the most recently
 * bound item. The tag row, gradient overlay and right toggle button are shown or hidden on every
 * bind, so a recycled view does not keep leftovers from an earlier item. Card clicks and toggle
 * actions go to the optional Interaction given at construction; without one, card clicks do
 * nothing.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v2Type22

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.flexbox.FlexboxLayout
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.togglebutton.TogglePayload
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.setCircularBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setMarginFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.lib.organisms.snippets.helper.SnippetUiHelper
import com.zomato.ui.lib.organisms.snippets.helper.ToggleButtonActionHelper
import com.zomato.ui.lib.organisms.snippets.interactions.ToggleActionInteraction
import com.zomato.ui.snippet.commons.R

class ZV2ImageTextSnippetType22 : CardView, DataBindable<ZV2ImageTextSnippetDataType22> {

    /**
     * Last bound item, read by handleClick and handleToggleButtonChangePayload; setData(null)
     * clears it while the views keep whatever they showed before.
     */
    var currentData: ZV2ImageTextSnippetDataType22? = null
    private val interaction: Interaction?
    private val gradientView: FrameLayout
    private val image: ZRoundedImageView
    private val leftContainer: ConstraintLayout
    private val subtitle: ZTextView
    private val subtitle2: ZTextView
    private val subtitle2Icon: ZIconFontTextView
    private val subtitle3: ZTextView
    private val subtitle3Icon: ZIconFontTextView
    private val subtitle4: ZTextView
    private val subtitle5: ZTextView
    private val subtitle5Icon: ZIconFontTextView
    private val subtitleIcon: ZIconFontTextView
    private val tagsFlexbox: FlexboxLayout
    private val title: ZTextView
    private val toggleButton: ZButton
    private val toggleButtonContainer: FrameLayout
    private val topLeftTag: ZTag

    /**
     * Spacing values are read lazily on first use, which here is applyStyling during construction.
     */
    private val spacingBase by lazy { resources.getDimensionPixelOffset(R.dimen.sushi_spacing_base) }
    private val spacingExtra by lazy { resources.getDimensionPixelOffset(R.dimen.sushi_spacing_extra) }
    /**
     * Kept as a float from getDimension because it feeds cardElevation directly, while the other
     * two are whole pixels for padding and radius.
     */
    private val spacingPico by lazy { resources.getDimension(R.dimen.sushi_spacing_pico) }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, interaction: Interaction? = null) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.interaction = interaction
        // The layout must be attached to this card before any findViewById below, or those lookups
        // would find nothing.
        inflate(context, R.layout.layout_v2_image_text_snippet_type_22, this)
        gradientView = findViewById(R.id.gradientView)
        image = findViewById(R.id.image)
        leftContainer = findViewById(R.id.left_container)
        subtitle = findViewById(R.id.subtitle)
        subtitle2 = findViewById(R.id.subtitle2)
        subtitle2Icon = findViewById(R.id.subtitle2Icon)
        subtitle3 = findViewById(R.id.subtitle3)
        subtitle3Icon = findViewById(R.id.subtitle3Icon)
        subtitle4 = findViewById(R.id.subtitle4)
        subtitle5 = findViewById(R.id.subtitle5)
        subtitle5Icon = findViewById(R.id.subtitle5Icon)
        subtitleIcon = findViewById(R.id.subtitleIcon)
        tagsFlexbox = findViewById(R.id.tagsFlexBox)
        title = findViewById(R.id.title)
        toggleButton = findViewById(R.id.toggleButton)
        toggleButtonContainer = findViewById(R.id.toggleButtonContainer)
        topLeftTag = findViewById(R.id.top_left_tag)

        // Runs after every view is found because it styles leftContainer and toggleButtonContainer
        // and sets the card's click listener.
        applyStyling()
    }

    /**
     * A null argument only resets currentData; no view is hidden or cleared.
     */
    override fun setData(data: ZV2ImageTextSnippetDataType22?) {
        currentData = data
        data?.let {
            setMarginFromLayoutConfigData(it.marginLayoutConfig)
            title.setTextData(it.titleData)
            subtitle.setTextData(it.subtitleData)
            subtitle2.setTextData(it.subtitle2Data)
            subtitle3.setTextData(it.subtitle3Data)
            subtitle4.setTextData(it.subtitle4Data)
            subtitle5.setTextData(it.subtitle5Data)

            subtitleIcon.setIconData(it.subtitleIcon)
            subtitle2Icon.setIconData(it.subtitle2Icon)
            subtitle3Icon.setIconData(it.subtitle3Icon)
            subtitle5Icon.setIconData(it.subtitle5Icon)

            image.setImageDataWithVisibility(it.imageData)
            topLeftTag.setTagDataWithSizeAndVisibility(it.tagData)

            // An empty tag list hides the row just like a null one.
            it.tags?.takeIf { it.isNotEmpty() }?.let {
                tagsFlexbox.visibility = View.VISIBLE
                SnippetUiHelper.addTags(tagsFlexbox, it, 2)
            } ?: run {
                tagsFlexbox.visibility = View.GONE
            }

            it.gradientColorData?.let {
                // Writes into the data object itself, so the gradient's corners use the same
                // sushi_spacing_base radius as the white leftContainer background.
                it.cornerRadius = resources.getDimension(R.dimen.sushi_spacing_base)
                gradientView.apply {
                    visibility = View.VISIBLE
                    background = it.getLinearGradientColorDrawable(
                        context = this@ZV2ImageTextSnippetType22.context,
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                }
            } ?: run {
                gradientView.visibility = View.GONE
            }

            // The cast below passes null when there is no interaction or it is not a
            // ToggleActionInteraction, so the button is still set up, with nothing to receive its
            // actions.
            it.rightToggleButton?.let { rightToggleButton ->
                toggleButtonContainer.visibility = View.VISIBLE
                ToggleButtonActionHelper.setUpRightAction(
                    toggleButton,
                    rightToggleButton,
                    interaction as? ToggleActionInteraction,
                    rightToggleButton.uniqueId,
                    context?.getDimensionPixelOffset(R.dimen.sushi_textsize_100)?.toFloat()
                )
            } ?: run {
                toggleButtonContainer.visibility = View.GONE
            }
        }
    }

    private fun applyStyling() {
        cardElevation = spacingPico
        radius = spacingExtra.toFloat()
        setContentPadding(spacingBase, spacingBase, spacingBase, spacingBase)
        leftContainer.setRoundedRectangleBackgroundDrawable(
            ContextCompat.getColor(context, R.color.sushi_white),
            resources.getDimension(R.dimen.sushi_spacing_base)
        )
        toggleButtonContainer.setCircularBackgroundDrawableWithStroke(
            ContextCompat.getColor(context, R.color.sushi_white),
            ContextCompat.getColor(context, R.color.sushi_white),
            resources.getDimensionPixelOffset(R.dimen.sushi_stoke_width_small),
        )
        // The listener covers the whole card, so a tap anywhere outside views that handle their
        // own clicks reports the current item.
        setOnClickListener { handleClick() }
    }

    private fun handleClick() {
        interaction?.onZV2ImageTextSnippetType22Clicked(currentData)
    }

    /**
     * Updates both the stored model and the button, so a later rebind from currentData shows the
     * same selection. With no rightToggleButton the model update is skipped, and the button still
     * gets the new state with an empty toggle type.
     */
    fun handleToggleButtonChangePayload(payload: TogglePayload) {
        currentData?.rightToggleButton?.isSelected = payload.state
        val toggleType = currentData?.rightToggleButton?.toggleType ?: ""
        ToggleButtonActionHelper.updateToggleButtonState(toggleButton, payload.state, toggleType)
    }

    /**
     * Extends ToggleActionInteraction so one object can take card clicks here and toggle actions
     * through the cast in setData.
     */
    interface Interaction : ToggleActionInteraction {

        fun onZV2ImageTextSnippetType22Clicked(currentData: ZV2ImageTextSnippetDataType22?)
    }
}
