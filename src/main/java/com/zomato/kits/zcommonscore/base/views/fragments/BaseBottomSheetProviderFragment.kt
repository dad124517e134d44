/*
 * Bottom-sheet dialog fragment base that reports each lifecycle step (attach, resume, pause,
 * detach) to the screen monitor delegate and the breadcrumb tracker, and announces opening and
 * dismissal through TalkBack. The dialog it builds sends back presses to the subclass when the
 * subclass implements BottomSheetBackPressConsumer. It also paints a navigation-bar-coloured layer
 * below the screen height. Provider lookups are forwarded to the parent fragment, or to the host
 * context when there is none. The stored layout listener lets keyboard listeners be swapped or
 * cleared on the activity, and onDestroyView always clears them.
 */
package com.zomato.kits.zcommonscore.base.views.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zomato.commons.helpers.ResourceUtils
import com.zomato.kits.zcommonscore.CommonCoreUtils
import com.zomato.kits.zcommonscore.base.data.NavigationBarConfig
import com.zomato.kits.zcommonscore.base.data.UI_EVENT_TYPE
import com.zomato.kits.zcommonscore.base.data.UI_TYPE
import com.zomato.kits.zcommonscore.base.delegates.ScreenPerfMonitor
import com.zomato.kits.zcommonscore.base.interfaces.BaseScreen
import com.zomato.kits.zcommonscore.base.interfaces.BottomSheetBackPressConsumer
import com.zomato.kits.zcommonscore.base.interfaces.KeyboardVisibilityListener
import com.zomato.kits.zcommonscore.base.interfaces.NavigationBarConfigurer
import com.zomato.kits.zcommonscore.base.interfaces.Provider
import com.zomato.kits.zcommonscore.base.views.activities.BaseCommonsActivity
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.utils.BaseThemeUtils
import com.zomato.ui.atomiclib.utils.WindowInsetsHandler
import com.zomato.ui.atomiclib.utils.globalAnnounceTalkbackText

abstract class BaseBottomSheetProviderFragment : BottomSheetDialogFragment(), Provider, NavigationBarConfigurer,
    BaseScreen by ScreenPerfMonitor(), WindowInsetsHandler {

    /**
     * Layout listener read from the activity after the last registration. It is handed back on the
     * next setKeyboardListener call so the activity can replace it, and it is null when nothing is
     * registered or the activity is not a BaseCommonsActivity.
     */
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Anonymous and local classes have no canonical name, so their page name is an empty string.
     */
    override val pageName: String = this::class.java.canonicalName ?: ""

    override fun onDetach() {
        // Screen end is recorded first, then the breadcrumb and announcement, and only then
        // super.onDetach. This mirrors onAttach in reverse.
        onScreenEnd()
        CommonCoreUtils.trackUiBreadcrumb(pageName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.DETACHED)
        globalAnnounceTalkbackText(
            ResourceUtils.getContext(),
            this.getResources().getString(R.string.accessibility_bottomsheet_dismissed)
        )
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
        onScreenInactive()
        CommonCoreUtils.trackUiBreadcrumb(pageName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.PAUSED)
    }

    override fun onResume() {
        super.onResume()
        onScreenActive()
        CommonCoreUtils.trackUiBreadcrumb(pageName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.RESUMED)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog already exists here, because DialogFragment builds it before the view, so
        // configureNavigationBar can reach its window.
        configureNavigationBar(getNavigationBarConfig())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        CommonCoreUtils.trackUiBreadcrumb(pageName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.ATTACHED)
        globalAnnounceTalkbackText(
            ResourceUtils.getContext(),
            this.getResources().getString(R.string.accessibility_bottomsheet_opened)
        )
        // onScreenStart runs last, after the breadcrumb and the announcement.
        onScreenStart()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the fragment's theme and needs the fragment to be attached to an activity.
        val dialog = object : BottomSheetDialog(activity!!, theme) {
            @Deprecated("Deprecated in Java")
            override fun onBackPressed() {
                // A consuming subclass takes over the back press entirely: super is not called, so
                // the sheet stays open unless the consumer dismisses it.
                if (this@BaseBottomSheetProviderFragment is BottomSheetBackPressConsumer) {
                    (this@BaseBottomSheetProviderFragment as BottomSheetBackPressConsumer).onBottomSheetBackPress()
                } else {
                    super.onBackPressed()
                }
            }
        }
        setNavigationBarColor(dialog)
        return dialog
    }

    // Fills the area below the screen height with the activity's navigation bar colour
    private fun setNavigationBarColor(dialog: Dialog) {
        dialog.window?.let {
            val metrics = DisplayMetrics()
            it.windowManager.defaultDisplay.getMetrics(metrics)
            val layer1 = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(activity?.window?.navigationBarColor ?: Color.WHITE)
            }
            // Layer 0 is empty. Layer 1 is pushed down by the full screen height, so only the area
            // below the display is coloured; on a 2000 px tall display, layer 1 starts at y =
            // 2000. Without an activity window the colour is white.
            val layer = LayerDrawable(arrayOf(GradientDrawable(), layer1))
            layer.setLayerInsetTop(1, metrics.heightPixels)
            it.setBackgroundDrawable(layer)
        }
    }

    override fun configureNavigationBar(navigationBarConfig: NavigationBarConfig) {
        // In dark theme the passed config is ignored and DARK is always applied.
        if (BaseThemeUtils.isDarkThemeEnabled()) {
            dialog?.window?.let {
                applyNavigationBarConfig(it, NavigationBarConfig.DARK)
            }
        } else {
            dialog?.window?.let {
                applyNavigationBarConfig(it, navigationBarConfig)
            }
        }
    }

    open fun getNavigationBarConfig(): NavigationBarConfig = NavigationBarConfig.DEFAULT

    /**
     * Checks the parent fragment first and falls back to the host context. Returns null when
     * neither is a Provider.
     */
    fun <T: Any> getFromParent(clazz: Class<T>): T? {
        val parent = parentFragment ?: context
        return (parent as? Provider)?.get(clazz)
    }

    fun <T: Any> getFromParent(clazz: Class<T>, variable: Any?): T? {
        val parent: Any? = parentFragment ?: context
        return (parent as? Provider)?.get(clazz, variable)
    }

    /**
     * Passing null unregisters the previous layout listener and forgets it. A non-null listener is
     * registered together with the previous layout listener, and then the activity's current one
     * is stored.
     */
    open fun setKeyboardListener(keyboardListener: KeyboardVisibilityListener?) {
        if(keyboardListener == null) {
            (activity as? BaseCommonsActivity)?.setKeyboardListener(null, onGlobalLayoutListener)
            onGlobalLayoutListener = null
        } else {
            (activity as? BaseCommonsActivity)?.setKeyboardListener(keyboardListener, onGlobalLayoutListener)
            onGlobalLayoutListener = (activity as? BaseCommonsActivity)?.onGlobalLayoutListener
        }
    }

    override fun onDestroyView() {
        // Clears the keyboard listener before the view is torn down, so the activity does not keep
        // this fragment's listener.
        setKeyboardListener(null)
        super.onDestroyView()
    }

    /**
     * Lookups always go up the parent chain; this fragment never answers from its own state.
     */
    override fun <T: Any> get(clazz: Class<T>): T? {
        return getFromParent(clazz)
    }

    override fun <T: Any> get(clazz: Class<T>, variable: Any?): T? {
        return getFromParent(clazz, variable)
    }
}
