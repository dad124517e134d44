/*
 * Suspends to set a view's background to a bitmap drawable on the main dispatcher, whatever thread
 * the caller runs on.
 */
package com.zomato.ui.atomiclib.utils

import android.graphics.drawable.BitmapDrawable
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun View.applyBackgroundDrawable(drawable: BitmapDrawable) =
    withContext(Dispatchers.Main) { background = drawable }
