/*
 * Wraps an inflated ZButton and a ProgressBar in a FrameLayout so a button can swap its label for
 * a spinner while work runs. Taps on the inner button come to onClick and are re-fired as clicks
 * on this container, except while the spinner is visible. showLoader clears the label and pins the
 * button's minimum width so it keeps its size, then restores the label from the button's current
 * data or from savedText. showLoaderWithVisbility instead hides the whole button behind the
 * spinner.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.globalAnnounceTalkbackText
import com.zomato.ui.atomiclib.utils.setLayoutHeight
import com.zomato.ui.atomiclib.utils.setMaxLinesAndEllipsize

/**
 * Renders button with a loader
 */
class ZButtonWithLoader @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr, defStyleRes), View.OnClickListener {

    var button: ZButton? = null
    val progressBar: ProgressBar?
    private var savedText: String? = null

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with attachToRoot true adds the layout's children directly to this
        // FrameLayout, which is why the findViewById lookups below find them.
        inflater.inflate(R.layout.button_with_loader_layout, this, true)
        button = findViewById(R.id.buttonFromButtonLoader)
        progressBar = findViewById(R.id.progressBar)
        // The spinner starts hidden, and onClick treats a visible spinner as the loading state.
        progressBar?.visibility = View.GONE
        val drawable: Drawable? = progressBar?.indeterminateDrawable
        // The spinner is tinted with the theme's primary button label color so it matches the text
        // it replaces; setProgressBarColor and setProgressBartColor can change this later.
        val colorRes = ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.color_button_primary_label)
        drawable?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            colorRes,
            BlendModeCompat.SRC_ATOP
        )
        button?.setOnClickListener(this)
    }

    fun setText(text: String) {
        // Kept so that showLoader(false) can fall back to it when the button's current data has no
        // text.
        savedText = text
        button?.text = text
    }

    fun isButtonEnabled(): Boolean? {
        return button?.isEnabled
    }

    fun isSetClickable(isClickable: Boolean) {
        button?.isClickable = isClickable
    }

    fun isSetEnabled(isEnabled: Boolean) {
        button?.isEnabled = isEnabled
    }

    fun setMaxLinesAndEllipsize(buttonData: ButtonData?, truncateAt: TextUtils.TruncateAt? = null) {
        if (buttonData == null) {
            return
        }
        button?.let { setMaxLinesAndEllipsize(it, buttonData.maxLines, truncateAt) }
    }

    fun setTextColor(color: Int) {
        button?.setTextColor(color)
    }

    override fun onClick(v: View?) {
        // While the loader shows, taps are swallowed and no click reaches listeners set on this
        // container.
        if (progressBar != null && progressBar.visibility == VISIBLE) {
            // do nothing
            return
        }
        // Re-dispatches the tap as this container's own click, so listeners set on
        // ZButtonWithLoader receive it.
        performClick()
    }

    /**
     * Sets the button data on the inner button.
     * @param spacing dimension resource passed on to the button
     */
    fun setButtonData(
        buttonData: ButtonData?,
        spacing: Int = R.dimen.dimen_0,
        shouldAddPrefixSuffix: Boolean = true
    ) {
        buttonData ?: return
        button?.setButtonData(buttonData, spacing, shouldAddPrefixSuffix)
    }

    fun setButtonDataWithVisibility(buttonData: ButtonData?, spacing: Int = R.dimen.dimen_0) {
        button?.setButtonDataWithVisibility(buttonData, spacing)
        button?.let {
            // Copies the inner button's visibility onto the container, so a button hidden by its
            // data hides the whole view.
            visibility = it.visibility
        }
    }

    fun setProgressBarColor(color: Int) {
        val drawable: Drawable? = progressBar?.indeterminateDrawable
        drawable?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            color,
            BlendModeCompat.SRC_ATOP
        )
    }

    fun setLoaderHeight(heightDimen: Int? = null) {
        // heightDimen goes through dpToPX before it is applied, and a null value leaves the
        // spinner height unchanged.
        if (context != null && heightDimen != null) {
            progressBar?.setLayoutHeight(dpToPX(heightDimen))
        }
    }

    fun setProgressBartColor(color: ColorData) {
        // When getColorFromData returns null for this ColorData, the spinner keeps its current
        // tint.
        val colorRes = getColorFromData(context, color)
        colorRes?.let {
            progressBar?.indeterminateDrawable?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                it,
                BlendModeCompat.SRC_ATOP
            )
        }
    }

    fun showLoader(shouldShow: Boolean, shouldHandleIconVisibilityOnLoading: Boolean? = null) {
        // The width is taken from the layout params first, then from the laid-out width, then from
        // the measured width, moving on whenever it is MATCH_PARENT or 0. For example,
        // MATCH_PARENT params with a laid-out width of 300px give a minWidth of 300, so clearing
        // the text does not shrink the button.
        val applyLoaderState = {
            // keep the button's width while its text is cleared
            var width = button?.layoutParams?.width ?: 0
            if (width == ViewGroup.LayoutParams.MATCH_PARENT || width == 0) {
                width = button?.width ?: 0
            }
            if (width == ViewGroup.LayoutParams.MATCH_PARENT || width == 0) {
                width = button?.measuredWidth ?: 0
            }

            button?.minWidth = width

            if (shouldShow) {
                // The label is saved only when the loader was not already visible, so a second
                // showLoader(true) does not save the empty text set below.
                if (progressBar?.visibility != VISIBLE) savedText = button?.text?.toString()
                button?.text = ""
                // Icons are cleared only when the caller passes true; null or false leaves them as
                // they are.
                button?.takeIf { shouldHandleIconVisibilityOnLoading == true }?.apply {
                    setDrawableEnd(null as Drawable?)
                    setDrawableStart(null as Drawable?)
                }
                progressBar?.visibility = VISIBLE
            } else {
                // The label is restored from the first available of: the data's modified char
                // sequence if it is not blank, the data's text, then savedText.
                button?.text =
                    button?.currentData?.modifiedCharsequence?.takeIf { it.isNotBlank() }
                        ?: button?.currentData?.text
                        ?: savedText
                button?.takeIf { shouldHandleIconVisibilityOnLoading == true }?.apply {
                    setDrawableEnd(this@ZButtonWithLoader.button?.currentData?.suffixIcon?.code)
                    setDrawableStart(this@ZButtonWithLoader.button?.currentData?.prefixIcon?.code)
                }
                progressBar?.visibility = GONE
            }
        }

        // Before layout the button's width is 0, so the change is posted to run after layout, when
        // there is a real width to pin.
        if (button?.width ?: 0 > 0) {
            applyLoaderState()
        } else {
            button?.post(applyLoaderState)
        }
    }

    fun showLoaderWithVisbility(shouldShow: Boolean) {
        if (shouldShow) {
            // INVISIBLE keeps the button's layout space, so the container keeps its size while
            // only the spinner shows.
            button?.visibility = INVISIBLE
            progressBar?.visibility = VISIBLE
            // Announces the loading string to TalkBack, since the button label is no longer
            // visible.
            globalAnnounceTalkbackText(
                context,
                resources.getString(R.string.accessibility_loading)
            )
        } else {
            button?.visibility = VISIBLE
            progressBar?.visibility = GONE
        }
    }
}
