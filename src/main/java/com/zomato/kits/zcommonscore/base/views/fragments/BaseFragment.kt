/*
 * Base fragment that reports lifecycle steps to the screen monitor delegate and the breadcrumb
 * tracker. It reports an error when a BackPressConsumer is attached under a parent that is not a
 * BackPressPropagator. Provider lookups and navigation bar configuration are forwarded up to the
 * parent fragment, or to the host context when there is none. The configuration is applied only
 * when the fragment becomes user-visible. Keyboard listeners are registered on a
 * BaseCommonsActivity host, and onDestroyView always clears them.
 */
package com.zomato.kits.zcommonscore.base.views.fragments

import android.content.Context
import android.view.ViewTreeObserver

import androidx.fragment.app.Fragment

import com.zomato.kits.zcommonscore.CommonCoreUtils
import com.zomato.kits.zcommonscore.base.data.NavigationBarConfig
import com.zomato.kits.zcommonscore.base.data.UI_EVENT_TYPE
import com.zomato.kits.zcommonscore.base.data.UI_TYPE
import com.zomato.kits.zcommonscore.base.delegates.ScreenPerfMonitor
import com.zomato.kits.zcommonscore.base.interfaces.BackPressConsumer
import com.zomato.kits.zcommonscore.base.interfaces.BackPressPropagator
import com.zomato.kits.zcommonscore.base.interfaces.BaseScreen
import com.zomato.kits.zcommonscore.base.interfaces.KeyboardVisibilityListener
import com.zomato.kits.zcommonscore.base.interfaces.NavigationBarConfigurer
import com.zomato.kits.zcommonscore.base.interfaces.Provider
import com.zomato.kits.zcommonscore.base.views.activities.BaseCommonsActivity
import com.zomato.kits.zcommonscore.init.ZCommonCore
import com.zomato.ui.atomiclib.utils.WindowInsetsHandler

abstract class BaseFragment : Fragment(), Provider, BaseScreen by ScreenPerfMonitor(), WindowInsetsHandler {

    /**
     * Activity layout listener stored from the last registration and handed back when replacing or
     * clearing; null when nothing is registered.
     */
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override val pageName: String = this::class.java.canonicalName ?: ""

    fun configureNavigationBar(navigationBarConfig: NavigationBarConfig) {
        // Finds a NavigationBarConfigurer through the parent Provider and does nothing when none
        // is returned.
        getFromParent(NavigationBarConfigurer::class.java)?.configureNavigationBar(navigationBarConfig)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing BackPressPropagator is only reported through the communicator's onThrowable,
        // and attaching continues. Nothing is reported when there is no communicator.
        if (this is BackPressConsumer) {
            val simpleClassName = javaClass.simpleName
            val parentClassName = (parentFragment ?: context).javaClass.simpleName
            val parent = (parentFragment ?: context)
            (parent as? BackPressPropagator)
                ?: ZCommonCore.getCommunicator()?.onThrowable(
                    Throwable("Parent $parentClassName of $simpleClassName should be a BackPressPropagator")
                )
        }
        onScreenStart()
        CommonCoreUtils.trackUiBreadcrumb(pageName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.ATTACHED)
    }

    open fun getNavigationBarConfig(): NavigationBarConfig = NavigationBarConfig.DEFAULT

    fun isEdgeToEdgeEnabled(): Boolean {
        // False when no communicator is set.
        return ZCommonCore.getCommunicator()?.enableEdgeToEdge() == true
    }

    override fun onDetach() {
        // Unlike the bottom sheet base, the detach breadcrumb is logged after super.onDetach.
        onScreenEnd()
        super.onDetach()
        CommonCoreUtils.trackUiBreadcrumb(pageName, UI_TYPE.FRAGMENT, UI_EVENT_TYPE.DETACHED)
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

    override fun <T: Any> get(clazz: Class<T>): T? {
        return getFromParent(clazz)
    }

    /**
     * Returns null when the parent fragment, or the context if there is none, is not a Provider.
     */
    fun <T: Any> getFromParent(clazz: Class<T>): T? {
        val parent = parentFragment ?: context
        return (parent as? Provider)?.get(clazz)
    }

    /**
     * Null unregisters the stored layout listener and clears it. Otherwise the new listener
     * replaces the stored one on the activity, and the activity's current layout listener is kept.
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
        setKeyboardListener(null)
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This is the only place where the navigation bar config is applied. The communicator is
        // told about the new page first.
        if (isVisibleToUser) {
            ZCommonCore.getCommunicator()?.onNewFragment(pageName)
            configureNavigationBar(getNavigationBarConfig())
        }
    }
}
