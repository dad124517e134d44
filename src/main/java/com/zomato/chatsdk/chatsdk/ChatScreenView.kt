/*
 * Shows the no-internet, forbidden, server-downtime, retry and loader states of a chat screen, and
 * logs when they change. Implementations supply the views, the state and the basic actions; the
 * helper object decides which no-content data to show. In showErrorForCode, each branch either
 * fills the no-content view and reveals it through updateVisibility, or resets the screen and
 * hands off to setErrorState. Every path ends with setInteractionState(true, false), which turns
 * the loader off and hides the bottom button. Calls on one screen share its no-content view
 * visibility and its loader flag.
 */
package com.zomato.chatsdk.chatsdk

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.init.ChatSdkErrorStates
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatHeaderData
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.data.ChatSDKNoContentViewData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.text.TextData

typealias ChatScreenViewHelper = ChatScreenView.ChatScreenViewHelper

interface ChatScreenView {

    /**
     * Every function takes the screen explicitly, so the interface's default methods and the
     * implementations run the same logic.
     */
    object ChatScreenViewHelper {

        fun updateNoContentVisibility(screen: ChatScreenView, visible: Boolean, isBlocker: Boolean) {
            val noContentView = screen.noContentView
            // Logs only when no view exists or its retryScreenVisibility differs from the
            // requested value, so repeated calls do not log again; the visibility below is still
            // set on every call.
            if (noContentView == null || noContentView.retryScreenVisibility != visible) {
                if (isBlocker) {
                    // A blocker logs a single event, whatever the value of visible.
                    ZChatSDKLogger.trackJumboLogs("BLOCKER_SCREEN_VISIBLE")
                } else {
                    ZChatSDKLogger.trackJumboLogs(
                        if (visible) "RETRY_SCREEN_VISIBLE" else "RETRY_SCREEN_GONE",
                        hashMapOf(
                            "screen_name" to screen.screenName.orEmpty(),
                            "retryButtonEnabled" to screen.noContentView?.refreshButtonVisibility.toString()
                        )
                    )
                }
            }
            screen.noContentView?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun setLoaderState(screen: ChatScreenView, visible: Boolean) {
            // When the state is unchanged, neither the setter nor the log runs; for example,
            // calling with false while the loader is already hidden does nothing.
            if (visible == screen.isLoaderVisible) return
            screen.setLoaderVisible(visible)
            ZChatSDKLogger.trackJumboLogs(
                ename = if (visible) "ACTIVITY_LOADER_VISIBLE" else "ACTIVITY_LOADER_GONE",
                extra1 = screen.chatId,
                extra2 = screen.screenName
            )
        }

        fun showErrorForCode(screen: ChatScreenView, code: Int) {
            // A code of -1 while offline shows the no-internet screen
            if (code == -1 && !ChatSdkUtils.isNetworkConnected()) {
                // The parent app may supply its own string and drawable ids; when the interface is
                // null or returns null, the SDK defaults apply. With no application context the
                // message becomes an empty string.
                val errorTextId = ChatSdk.sdkInitInterface?.getErrorStringFromParentApp(ChatSdkErrorStates.NO_INTERNET_STATE) ?: run { R.string.chat_sdk_no_internet_retry_text }
                val errorText = TextData(ChatSdk.applicationContext?.resources?.getString(errorTextId) ?: "")
                val errorImageId = ChatSdk.sdkInitInterface?.getDrawableFromParentApp(ChatSdkErrorStates.NO_INTERNET_STATE) ?: run { R.drawable.no_internet_error_state }
                val retryButtonData = ButtonData().apply { text = ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_try_again) ?: ""; color = ChatUiKit.accentColorData }
                val sdkNoContentViewData = ChatSDKNoContentViewData(message = errorText, centerImageRes = errorImageId, centerButtonData = retryButtonData)
                screen.showNoContent(sdkNoContentViewData)
                screen.updateVisibility()
            } else if (code == ChatCoreBaseResponse.HTTP_FORBIDDEN_STATUS_CODE) {
                val errorTextId = ChatSdk.sdkInitInterface?.getErrorStringFromParentApp(ChatSdkErrorStates.FORBIDDEN_PAGE) ?: run { R.string.chat_sdk_forbidden_page_text }
                val errorText = TextData(ChatSdk.applicationContext?.resources?.getString(errorTextId) ?: "")
                val errorImageId = ChatSdk.sdkInitInterface?.getDrawableFromParentApp(ChatSdkErrorStates.FORBIDDEN_PAGE) ?: run { R.drawable.ncv_something_went_wrong }
                val sdkNoContentViewData = ChatSDKNoContentViewData(message = errorText, centerImageRes = errorImageId)
                screen.showNoContent(sdkNoContentViewData)
                screen.updateVisibility()
            } else {
                // Any other code reaches here, including -1 while the device is online.
                screen.resetScreen()
                // The retry screen shows only when itemCount is strictly greater than the setting;
                // with a setting of 2, an itemCount of 3 shows it and 2 does not.
                val showRetryScreen = screen.itemCount > ChatSdkSettings.retryScreenRetriesCount
                // The web fallback needs both a 5xx code, such as 503, and the parent app
                // returning true.
                val showMWebScreen = code in 500..599 && ChatSdk.sdkInitInterface?.shouldTriggerWebViewFallback() == true
                screen.setErrorState(showRetryScreen, showMWebScreen)
            }
            // Runs after every branch: it hides the loader and hides the bottom button.
            screen.setInteractionState(true, false)
        }

        /**
         * The web fallback screen wins over the retry screen; with neither, the no-content view is
         * hidden.
         */
        fun setErrorState(screen: ChatScreenView, showRetryScreen: Boolean, showMWebScreen: Boolean) {
            when {
                // With internet present and an OS error, showErrorScreen takes its downtime
                // branch, which also rebuilds the header.
                showMWebScreen -> showErrorScreen(screen, hasInternet = true, isOsError = true)
                showRetryScreen -> {
                    screen.showNoContent(ErrorNoContentViewFactory.somethingWentWrongViewData())
                    screen.updateVisibility()
                }
                else -> updateNoContentVisibility(screen, false, false)
            }
        }

        /**
         * A disabled screen shows the no-content view's loader in place of its content and
         * buttons; the bottom (sign-up) button shows only when asked for.
         */
        fun setInteractionState(screen: ChatScreenView, enable: Boolean, showSignUpButton: Boolean) {
            setLoaderState(screen, !enable)
            // The button is looked up in the UI kit's resources. This code only ever hides it, so
            // passing true leaves its current visibility untouched.
            screen.noContentView?.findViewById<View>(com.zomato.chatsdk.chatuikit.R.id.bottom_button)?.let {
                if (!showSignUpButton) it.visibility = View.GONE
            }
        }

        /** Shows the no-content view over the screen; [isBlocker] when it blocks the whole screen. */
        fun updateVisibility(screen: ChatScreenView, isBlocker: Boolean) {
            // Calls the setter directly rather than setLoaderState, so no loader event is logged
            // here.
            screen.setLoaderVisible(false)
            updateNoContentVisibility(screen, true, isBlocker)
        }

        /**
         * No internet gives the something-went-wrong view; internet with an OS error gives the
         * downtime view and header; internet without one gives the retry-exceeded view.
         */
        fun showErrorScreen(screen: ChatScreenView, hasInternet: Boolean, isOsError: Boolean) {
            if (hasInternet) {
                if (isOsError) {
                    // Resets the header before showing the app bar, so only the title from
                    // ncvTitle appears above the error.
                    screen.resetHeader()
                    screen.appBar?.visibility = View.VISIBLE
                    val headerText = TextData(ChatSdk.sdkInitInterface?.ncvTitle)
                    // Only the title is set; the other header fields stay null.
                    screen.setHeaderData(ChatHeaderData(headerText, null, null, null))

                    val errorTextId = ChatSdk.sdkInitInterface?.getErrorStringFromParentApp(ChatSdkErrorStates.OS_DOWNTIME) ?: R.string.chat_sdk_os_downtime_error
                    val errorText = TextData(ChatSdk.applicationContext?.resources?.getString(errorTextId) ?: "")

                    val errorImageId = ChatSdk.sdkInitInterface?.getDrawableFromParentApp(ChatSdkErrorStates.OS_DOWNTIME) ?: R.drawable.no_internet_error_state

                    val osError = ButtonData().apply {
                        text = ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_os_downtime) ?: ""
                        // A solid white medium button, spaced by the base spacing dimension.
                        color = ColorData("white", "500")
                        type = "solid"
                        size = "medium"
                        layoutConfig = LayoutConfigData(R.dimen.sushi_spacing_base)
                    }

                    val sdkNoContentViewData = ChatSDKNoContentViewData(
                        message = errorText,
                        centerImageRes = errorImageId,
                        centerButtonData = osError
                    )
                    screen.showNoContent(sdkNoContentViewData)
                    screen.updateVisibility()
                } else {
                    screen.showNoContent(ErrorNoContentViewFactory.retryExceededViewData())
                    screen.updateVisibility()
                }
            } else {
                screen.showNoContent(ErrorNoContentViewFactory.somethingWentWrongViewData())
                screen.updateVisibility()
            }
        }
    }

    fun setHeaderData(headerData: ChatHeaderData)

    fun showNoContent(sdkNoContentViewData: ChatSDKNoContentViewData)

    /**
     * When this is null, the helper's changes to the view do nothing, though
     * updateNoContentVisibility still logs.
     */
    val noContentView: ChatSDKNoContentView?

    val isLoaderVisible: Boolean

    /**
     * Compared with ChatSdkSettings.retryScreenRetriesCount to decide whether the retry screen
     * shows.
     */
    val itemCount: Int

    val screenName: String?

    val chatId: String?

    val appBar: AppBarLayout?

    fun setLoaderVisible(visible: Boolean)

    /**
     * The default implementations forward to the helper; an implementation that overrides them
     * changes what the helper's own calls through the screen do.
     */
    fun setErrorState(showRetryScreen: Boolean, showMWebScreen: Boolean) =
        ChatScreenViewHelper.setErrorState(this, showRetryScreen, showMWebScreen)

    fun resetScreen()

    fun setInteractionState(enable: Boolean, showSignUpButton: Boolean) =
        ChatScreenViewHelper.setInteractionState(this, enable, showSignUpButton)

    /**
     * Uses a non-blocker by default, so the retry events are logged rather than the blocker event.
     */
    fun updateVisibility() = ChatScreenViewHelper.updateVisibility(this, false)

    fun resetHeader()
}
