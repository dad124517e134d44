package com.zomato.chatsdk.chatuikit.atoms

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.zomato.chatsdk.chatuikit.R
import com.zomato.ui.atomiclib.atom.ZIconFontTextView

/**
 * The round control over an image bubble's picture: a spinner with the action's icon in its middle
 * (stop while a transfer runs, upload or download when one is waiting).
 */
class ImageBubbleProgressBar @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(ctx, attrs, defStyleAttr) {

    enum class Icon(val iconRes: Int, val showsProgress: Boolean) {
        STOP_ICON(R.string.icon_font_cross, true),
        UPLOAD_ICON(R.string.icon_font_upload, false),
        DOWNLOAD_ICON(R.string.icon_font_download, false)
    }

    private val progress = ProgressBar(ctx).apply { isIndeterminate = true }
    private val iconView = ZIconFontTextView(ctx).apply { gravity = Gravity.CENTER }

    var icon: Icon? = null
        private set

    init {
        addView(progress, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setIcon(icon: Icon) {
        this.icon = icon
        iconView.setText(icon.iconRes)
        progress.visibility = if (icon.showsProgress) VISIBLE else INVISIBLE
    }
}
