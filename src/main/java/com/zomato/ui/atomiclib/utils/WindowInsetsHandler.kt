package com.zomato.ui.atomiclib.utils

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.zomato.ui.atomiclib.init.AtomicUiKit

/**
 * The WindowInsetsHandler interface provides methods to handle the system windows insets for views.
 * It is designed to help manage window insets for edge-to-edge support.
 */

interface WindowInsetsHandler {
    /**
     * Method to enable or disable fitSystemWindows for a list of views.
     * Allows enabling or disabling the fitSystemWindows property of views
     * when edge-to-edge mode is not enabled.
     * @param views The list of views to be handled, may contain nulls.
     * @param enableFitWindows A boolean indicating whether to enable or disable fitSystemWindows.
     */
    fun setFitSystemWindowsForViews(views: ArrayList<View?>?, enableFitWindows: Boolean) {
        // Return immediately if Edge-to-Edge mode is enabled
        if (AtomicUiKit.uiKitBridgeProvider?.isEdgeToEdgeEnabled() == true) return

        // A null list does nothing, and null entries are skipped.
        views?.filterNotNull()?.forEach { view ->
            view.fitsSystemWindows = enableFitWindows
        }
    }

    /**
     * Handles the insets of system bars (such as status bar and navigation bar) for given views.
     * It applies the insets to the top and bottom padding of the views.
     * Does nothing when edge-to-edge mode is disabled.
     * @param parentView The parent view to handle window insets.
     * @param viewToAdjustTop The view whose padding should be adjusted by the top inset.
     * @param viewToAdjustBottom The view whose padding should be adjusted by the bottom inset.
     * @param extraTopPadding Additional padding for the top view.
     * @param extraBottomPadding Additional padding for the bottom view.
     * @param insetsCallback Additional insets processing callback
     */
    fun handleInsets(
        parentView: View? = null,
        viewToAdjustTop: View? = null,
        viewToAdjustBottom: View? = null,
        extraTopPadding: Int = 0,
        extraBottomPadding: Int = 0,
        insetsCallback: ((insets: WindowInsetsCompat) -> Unit)? = null
    ) {
        // A missing bridge provider counts as edge-to-edge here, since only an explicit false
        // returns early. The same null provider also lets setFitSystemWindowsForViews run.
        if (AtomicUiKit.uiKitBridgeProvider?.isEdgeToEdgeEnabled() == false) return
        // This replaces any insets listener already set on parentView. requestApplyInsets makes
        // the listener run for the current insets instead of waiting for the next dispatch.
        parentView?.let {
            // Set a listener to apply insets when they are applied
            ViewCompat.setOnApplyWindowInsetsListener(it) { insetsView, windowInsets ->
                applyInsets(
                    viewToAdjustTop,
                    extraTopPadding,
                    viewToAdjustBottom,
                    extraBottomPadding,
                    insetsCallback,
                    insetsView,
                    windowInsets)
            }
            // Request insets to be applied
            it.requestApplyInsets()
        }
    }

    /**
     * Applies the window insets to the views' padding.
     * @param viewToAdjustTop The view whose padding should be adjusted by the top inset.
     * @param extraTopPadding Additional padding for the top view.
     * @param viewToAdjustBottom The view whose padding should be adjusted by the bottom inset.
     * @param extraBottomPadding Additional padding for the bottom view.
     * @param insetsCallback Additional insets processing callback
     * @param view The view on which the window insets are applied.
     * @param windowInsets The window insets to be applied.
     */
    private fun applyInsets(
        viewToAdjustTop: View?,
        extraTopPadding: Int,
        viewToAdjustBottom: View?,
        extraBottomPadding: Int,
        insetsCallback: ((insets: WindowInsetsCompat) -> Unit)?,
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Failures in the padding updates or the callback are logged, not rethrown, so insets
        // dispatch still gets its return value.
        try {
            val sysBar = getInsetsSystemBars(windowInsets)

            viewToAdjustTop?.run {
                // Example: a 24px status bar with extraTopPadding 8 gives a top padding of 32.
                setPaddingInInt(top = sysBar.top.plus(extraTopPadding))
            }

            viewToAdjustBottom?.run {
                // Only the bottom edge is taken from the insets, so side insets such as a
                // landscape navigation bar are not applied.
                setPaddingInInt(bottom = sysBar.bottom.plus(extraBottomPadding))
            }

            // The callback runs after both paddings are applied and gets the full, unconsumed
            // insets.
            insetsCallback?.invoke(windowInsets)

        } catch (t: Throwable) {
            AtomicUiKit.logException(t)
        }
        // Return the insets unchanged
        return windowInsets
    }

    /**
     * Gets the system bars' insets from the window insets.
     * @param windowInsets The current window insets from the received windowInsets param.
     * @return The system bars' insets.
     */
    fun getInsetsSystemBars(windowInsets: WindowInsetsCompat): Insets {
        // systemBars covers the status, navigation and caption bars. It does not include the IME
        // or the display cutout.
        return windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
    }
}
