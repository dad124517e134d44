/*
 * Styles a bottom sheet dialog by clearing the sheet container's background, painting the content
 * root with the primary background colour and rounding its top. It also shows a close button, and
 * the icon and its container both run the same click action.
 */
package com.zomato.ui.lib.utils

import android.app.Dialog
import android.widget.FrameLayout
import android.view.View
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.clipTopView
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.snippet.commons.R

fun setupBottomSheetHeader(
    dialog: Dialog?,
    root: View?,
    crossButtonContainer: View?,
    crossButton: ZIconFontTextView?,
    clickAction: () -> Unit = {}) {
    // design_bottom_sheet is the Material container that wraps the content, and making it
    // transparent lets the clipped top of root show through.
    val bottomSheet = dialog?.findViewById<FrameLayout?>(R.id.design_bottom_sheet)
    bottomSheet?.setBackgroundColor(
        ResourceThemeResolver.getColor(bottomSheet.context, R.color.color_transparent)
    )
    root?.setBackgroundColor(
        root.context.getResolvedColorToken(ColorToken.COLOR_BACKGROUND_PRIMARY)
    )
    root.clipTopView(AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_base))
    crossButtonContainer?.visibility = View.VISIBLE
    crossButton?.visibility = View.VISIBLE
    crossButton?.contentDescription = "exit"
    crossButton?.setOnClickListener {
        clickAction()
    }
    crossButtonContainer?.setOnClickListener {
        clickAction()
    }
}
