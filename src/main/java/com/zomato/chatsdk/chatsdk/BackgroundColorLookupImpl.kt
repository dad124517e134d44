/*
 * Supplies per-position background colors and corner radii to BackgroundColorDecoration by
 * inspecting the item at that position in the adapter's list. Each lookup fetches the item through
 * getSafely and answers only when that item implements the matching interface
 * (BackgroundColorProvider, DecorationToggleInterface or RoundedShapeInterface). Otherwise, or
 * when the adapter is null, it returns null.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Context
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.interfaces.DecorationToggleInterface
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface
import com.zomato.ui.lib.organisms.snippets.helper.BackgroundColorDecoration
import java.lang.ref.WeakReference

/**
 * The context is held weakly, so once it has been collected getBackgroundColor yields null instead
 * of resolving a color.
 */
internal class BackgroundColorLookupImpl(
    private val contextRef: WeakReference<Context?>,
    private val adapter: UniversalAdapter?,
) : BackgroundColorDecoration.BackgroundColorLookup {
  override fun getBackgroundColor(position: Int): Int? {
    return adapter?.items?.getSafely(position)?.let {
      if (it is BackgroundColorProvider) {
        it.bgColor?.let { bgColor ->
          contextRef.get()?.let { context -> ChatUiKit.getColor(context, bgColor) }
        }
      } else {
        null
      }
    }
  }

  override fun shouldUseDecoration(position: Int): DecorationToggleInterface? {
    return adapter?.items?.getSafely(position)?.let {
      if (it is DecorationToggleInterface) it else null
    }
  }

  /**
   * The radius is read from the item and passed through dpToPXFloat; getBottomCornerRadius does
   * the same with bottomRadius.
   */
  override fun getTopCornerRadius(position: Int): Float? {
    return adapter?.items?.getSafely(position)?.let {
      (it as? RoundedShapeInterface)?.topRadius?.let { radius -> dpToPXFloat(radius) }
    }
  }

  override fun getBottomCornerRadius(position: Int): Float? {
    return adapter?.items?.getSafely(position)?.let {
      (it as? RoundedShapeInterface)?.bottomRadius?.let { radius -> dpToPXFloat(radius) }
    }
  }

}
