/*
 * Shows a rating title in one text view and swaps it with a fade-and-slide animation when the
 * toggle state changes. setData stores a ToggleRatingData and renders it at once through
 * updateText, which reads the title of the data's current toggle state. toggleSwitch writes the
 * new state into that same stored object and calls updateText only when the animation starts, so
 * the text changes together with the motion. Without an earlier setData, toggleSwitch has no data
 * to write the state into.
 */
package com.zomato.ui.atomiclib.snippets

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.ToggleRatingState
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getIconSizeFromData
import com.zomato.ui.atomiclib.utils.setImportanceForAccessibility
import com.zomato.ui.atomiclib.utils.rv.helper.AnimatorUtil
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.snippet.commons.R

/**
 * Child views come from rating_text_switcher, and only rating_text_view is looked up and kept.
 */
class RatingTextSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs),
    DataBindable<ToggleRatingData>,
    ToggleableView {

    /**
     * Shared by setData, updateText and toggleSwitch; toggleSwitch sets its state in place, so the
     * object the caller passed to setData sees the new state as well.
     */
    var toggleRatingData: ToggleRatingData? = null
    val textView: StaticTextView

    init {
        LayoutInflater.from(context).inflate(R.layout.rating_text_switcher, this)
        textView = findViewById(R.id.rating_text_view)
        textView.compoundDrawablePadding = context.getDimensionPixelOffset(R.dimen.dimen_4)
        setImportanceForAccessibility(this, 934890)
    }

    /**
     * Renders the title of the current toggle state; when the data or its title is null, a null
     * title is passed through to ZTextData.create.
     */
    fun updateText() {
        val currentToggleStateData = toggleRatingData?.currentToggleStateData
        val prefixIcon: IconData? = currentToggleStateData?.title?.prefixIcon
        textView.setTextData(
            ZTextData.create(
                21,
                currentToggleStateData?.title,
                colorAttr = R.attr.color_text_tertiary,
                // Match the text size to the prefix icon's size when the icon defines one
                textSize = if (prefixIcon != null && prefixIcon.fontSize != null) {
                    resources.getDimensionPixelSize(ZTextView.resolveZTextType(getIconSizeFromData(prefixIcon)))
                } else {
                    context.getDimensionPixelOffset(R.dimen.sushi_textsize_200)
                }
            )
        )
    }

    override fun toggleSwitch(state: ToggleRatingState?) = run {
        // When the view has no text yet, the equality check is skipped, so the first toggle always
        // animates.
        val text = textView.getText()
        // Returns without changing state or animating when the shown text already equals the
        // new state's title.
        if (text != null && text == toggleRatingData?.copy(state = state)?.currentToggleStateData?.title?.text) return@run
        // Written before the animation starts, so updateText, called from onAnimationStart,
        // already reads the new state.
        toggleRatingData?.state = state
        // ON slides the text up; any other state, null included, slides it down, and both get 300
        // as the duration argument.
        val animator = if (state == ToggleRatingState.ON) {
            AnimatorUtil.fadeInSlideUp(textView, 300)
        } else {
            AnimatorUtil.fadeInSlideDown(textView, 300)
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {}
            // The text is swapped as the animation begins, so the new title is the one that fades
            // and slides in.
            override fun onAnimationStart(animator: Animator) {
                updateText()
            }

            override fun onAnimationCancel(animator: Animator) {}
        })
        animator.start()
    }

    override fun setData(item: ToggleRatingData?) {
        // A null item is ignored, and the previous data and text stay.
        item ?: return
        this.toggleRatingData = item
        updateText()
    }
}
