/*
 * A base for bottom-sheet dialog fragments that logs a breadcrumb, tagged with the concrete
 * subclass's canonical name, at each lifecycle step from attach to detach. It also builds the
 * dialog itself. Back presses go first to a subclass that implements CompletionCallback, then to
 * the child fragments, and only then to the default handling. The window background is two layers,
 * and the coloured layer is pushed one display-height down. onCreateDialog and the hooks from
 * start to detach are final, so subclasses cannot drop these steps.
 */
package com.zomato.chatsdk.chatsdk

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zomato.chatsdk.chatcorekit.tracking.UI_EVENT_TYPE
import com.zomato.chatsdk.chatcorekit.tracking.UI_TYPE
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // javaClass is the runtime subclass, so each sheet logs under its own name; canonicalName
        // is null for anonymous or local subclasses.
        ZChatSDKLogger.dropUIBreadCrumb(javaClass.canonicalName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.ATTACHED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZChatSDKLogger.dropUIBreadCrumb(javaClass.canonicalName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.CREATED)
    }

    /**
     * Final, so every subclass gets this back-press routing and background rather than building
     * its own dialog.
     */
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : BottomSheetDialog(requireActivity(), theme) {
            override fun onBackPressed() {
                // A CompletionCallback subclass always gets onComplete and then a dismiss, even
                // when it also holds child fragments.
                if (this@BaseBottomSheetFragment is CompletionCallback) {
                    (this@BaseBottomSheetFragment as CompletionCallback).onComplete()
                    this.dismiss()
                } else if(this@BaseBottomSheetFragment.childFragmentManager.fragments.size > 0){
                    this@BaseBottomSheetFragment.childFragmentManager.popBackStackImmediate()
                } else {
                    super.onBackPressed()
                }
            }
        }

        if(dialog.getWindow() != null){
            // Fills the area below the sheet with the host's navigation bar colour
            val metrics = DisplayMetrics()
            // If the window manager or display is null, metrics keeps heightPixels at 0, and the
            // coloured layer then starts at the top and fills the whole background.
            dialog.getWindow()?.getWindowManager()?.getDefaultDisplay()?.getMetrics(metrics)
            val bottomDrawable = GradientDrawable()
            bottomDrawable.setShape(GradientDrawable.RECTANGLE)
            // Falls back to white when the fragment has no activity or the activity has no window.
            bottomDrawable.setColor(getActivity()?.getWindow()?.getNavigationBarColor() ?: Color.WHITE)
            val layersDrawable = LayerDrawable(arrayOf<Drawable>(GradientDrawable(), bottomDrawable))
            // Layer index 1 is the coloured one: on a 2340-pixel-high display it starts at y=2340,
            // so it shows only where the window reaches past the display height.
            layersDrawable.setLayerInsetTop(1, metrics.heightPixels)
            dialog.getWindow()?.setBackgroundDrawable(layersDrawable)
        }

        return dialog
    }

    final override fun onDestroy() {
        super.onDestroy()
        ZChatSDKLogger.dropUIBreadCrumb(javaClass.canonicalName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.DESTROYED)
    }

    final override fun onDetach() {
        super.onDetach()
        ZChatSDKLogger.dropUIBreadCrumb(javaClass.canonicalName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.DETACHED)
    }

    final override fun onPause() {
        super.onPause()
        ZChatSDKLogger.dropUIBreadCrumb(javaClass.canonicalName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.PAUSED)
    }

    final override fun onResume() {
        super.onResume()
        ZChatSDKLogger.dropUIBreadCrumb(javaClass.canonicalName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.RESUMED)
    }

    final override fun onStart() {
        super.onStart()
        ZChatSDKLogger.dropUIBreadCrumb(javaClass.canonicalName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.STARTED)
    }

    final override fun onStop() {
        super.onStop()
        // isRemoving is logged with the stop event, so the log shows whether the fragment is being
        // removed or only stopped.
        ZChatSDKLogger.dropUIBreadCrumb(javaClass.canonicalName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.STOPPED, isRemoving)
    }
}
