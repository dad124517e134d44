/*
 * A vertical view showing an upload progress bar, an icon on a circular colored background, and a
 * title and subtitle, all filled in one pass by setData.
 */
package com.zomato.chatsdk.chatuikit.molecules

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.helpers.setCircularBackground
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.FileUploadProgressViewData
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setTextData

class FileUploadProgressView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes) {

    private val progressIndicator: LinearProgressIndicator
    private val progressIconView: ZIconFontTextView
    private val titleView: ZTextView
    private val subtitleView: ZTextView

    init {
        inflate(ctx, R.layout.chat_sdk_file_upload_progress_view, this)
        progressIndicator = findViewById(R.id.upload_progress_bar)
        progressIconView = findViewById(R.id.progress_icon_view)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        orientation = VERTICAL
    }

    fun setData(data: FileUploadProgressViewData) {
        // This flag drives the indicator's indeterminate mode below.
        val intermediate = data.intermediate
        // The indicator is hidden while switching its indeterminate mode
        progressIndicator.apply {
            visibility = GONE
        }
        progressIndicator.apply {
            isIndeterminate = intermediate
            visibility = VISIBLE
        }
        progressIndicator.apply {
            // The bar stays only if it is indeterminate or maxProgress is nonzero. With
            // maxProgress 0 and determinate mode it is GONE, though max and progress are still
            // set.
            visibility = if (data.maxProgress != 0 || data.intermediate) VISIBLE else GONE
        }
        progressIndicator.apply {
            max = data.maxProgress
            progress = data.progress
        }
        // Each color is applied only when ChatUiKit resolves it. Otherwise the indicator keeps its
        // earlier colors.
        ChatUiKit.getColor(context, data.trackColorData)
            ?.let { progressIndicator.setTrackColor(it) }
        ChatUiKit.getColor(context, data.indicatorColorData)
            ?.let { intArrayOf(it) }
            ?.let { progressIndicator.setIndicatorColor(*it) }

        progressIconView.apply {
            // The icon is always tinted green, whatever the data says. Only its background comes
            // from the icon's bgColor.
            setIconData(ZIconData.create(data.icon, colorRes = R.color.sushi_green_500))
        }

        ChatUiKit.getColor(context, data.icon.bgColor)
            ?.let {
                progressIconView.setCircularBackground(it)
            }

        // The title uses style 24 with the default color. The subtitle below uses style 13 in
        // grey.
        titleView.apply {
            setTextData(
                ZTextData.create(
                    24,
                    data.title,
                )
            )
        }
        subtitleView.apply {
            setTextData(
                ZTextData.create(
                    13,
                    data.subtitle,
                    colorRes = R.color.sushi_grey_600
                )
            )
        }

    }

}
