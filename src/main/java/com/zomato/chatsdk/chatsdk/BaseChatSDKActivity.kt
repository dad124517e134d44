/*
 * Base activity for chat screens that holds the app bar, toolbar and no-content view, which
 * subclasses assign, and fills a type-1 header from server header data. Error, interaction and
 * visibility calls from ChatScreenView are passed to ChatScreenViewHelper with this activity as
 * the screen. Loader and no-content calls go straight to noContentView, and each is skipped while
 * that view is null. Header visibility changes log a shown or hidden event only when the state
 * flips, and isHeaderEnabled returning false keeps the header gone. The toolbar must be set before
 * headerViewHolder is first read, because the header is inflated into it at that moment.
 */
package com.zomato.chatsdk.chatsdk

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatHeaderData
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.data.ActionableIcon
import com.zomato.chatsdk.chatuikit.data.ChatHeaderType1Data
import com.zomato.chatsdk.chatuikit.data.ChatSDKNoContentViewData
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import java.lang.ref.WeakReference

abstract class BaseChatSDKActivity : TrackedChatActivity(), ChatHeaderType1VH.ChatHeaderType1Interaction, ChatScreenView {

    /**
     * These views start null, and every use in this class is null-safe, so calls made before a
     * subclass assigns them do nothing.
     */
    var appBarLayout: AppBarLayout? = null
    var toolbar: Toolbar? = null
    override var noContentView: ChatSDKNoContentView? = null
    /**
     * Holds the last value passed to setHeaderVisible, which is compared with the next request to
     * decide whether to log an event.
     */
    @JvmField
    var headerVisible: Boolean = false
    /**
     * Incremented by resetHeader and read back through itemCount.
     */
    var retryCount = 0
    /**
     * Set to true by resetScreen, and nothing in this class reads it.
     */
    var headerDismissed: Boolean = false

    companion object {

        /**
         * With attachToRoot true and a non-null toolbar, inflate adds the header to the toolbar
         * and returns the toolbar itself, so the view holder wraps the toolbar. With a null
         * toolbar, it gets the detached header root instead.
         */
        fun createHeaderViewHolder(context: BaseChatSDKActivity): ChatHeaderType1VH {
            val headerView = LayoutInflater.from(context).inflate(
                R.layout.layout_header_type1,
                context.toolbar,
                true
            )
            return ChatHeaderType1VH(
                headerView,
                context
            )
        }
    }

    /**
     * The lazy delegate inflates only once, on first access, so assigning a new toolbar afterwards
     * does not move the header.
     */
    val headerViewHolder by lazy {
        createHeaderViewHolder(this)
    }

    /**
     * Tapping a right icon does nothing here, and subclasses may override this to act on it.
     */
    override fun onRightIconClicked(data: Any?, viewReference: WeakReference<View>) {
    }

    abstract fun isHeaderEnabled(): Boolean

    abstract fun loadContent()

    /**
     * A null rightIcons list gives an empty list, and otherwise each icon becomes an
     * ActionableIcon with its icon and action, in the same order.
     */
    fun bindHeaderData(headerData: ChatHeaderData) {
        headerViewHolder.bind(
            ChatHeaderType1Data(
                title = headerData.title,
                subtitle = headerData.subtitle,
                userImage = headerData.profileImage,
                rightIcons = ArrayList<ActionableIcon>().apply {
                    headerData.rightIcons?.forEach {
                        add(
                            ActionableIcon(
                                iconData = it.icon,
                                action = it.iconAction
                            )
                        )
                    }
                },
                topRadius = headerData.topRadius,
                bottomRadius = headerData.bottomRadius,
                tagData = headerData.tagData,
            )
        )
    }

    override fun setHeaderData(headerData: ChatHeaderData) = bindHeaderData(headerData)

    final override fun setErrorState(isError: Boolean, isInteractive: Boolean) {
        ChatScreenViewHelper.setErrorState(this, isError, isInteractive)
    }

    final override fun setInteractionState(isEnabled: Boolean, isVisible: Boolean) {
        ChatScreenViewHelper.setInteractionState(this, isEnabled, isVisible)
    }

    /**
     * Reads false when there is no noContentView.
     */
    final override val isLoaderVisible: Boolean
        get() = noContentView?.progressBarVisibility ?: false

    /**
     * Passes false, while showNoContentView passes true after it shows the no-content view and
     * hides the app bar.
     */
    final override fun updateVisibility() {
        ChatScreenViewHelper.updateVisibility(
            this,
            false
        )
    }

    open fun showNoContentView() {
        noContentView?.visibility = View.VISIBLE
        appBarLayout?.visibility = View.GONE
        ChatScreenViewHelper.updateVisibility(
            this,
            true
        )
    }

    open fun getAnalyticsSource(): String? = null

    /**
     * For example, with headerVisible false, a call with true logs ACTIVITY_HEADER_VISIBLE, and a
     * repeat call logs nothing. The field is updated after the helper runs so that the helper sees
     * the previous value.
     */
    fun setHeaderVisible(isVisible: Boolean) {
        updateHeaderVisibility(
            isVisible,
            headerVisible,
            appBarLayout,
            "ACTIVITY_HEADER_VISIBLE",
            "ACTIVITY_HEADER_GONE",
            HashMap<String, String>().apply {
                put("screen_name", screenName)
            },
        )
        headerVisible = isVisible
    }

    fun updateHeaderVisibility(
        isVisible: Boolean,
        headerVisible: Boolean,
        headerView: View?,
        headerShownEventName: String,
        headerHiddenEventName: String,
        additionalParams: HashMap<String, String>?,
    ) {
        // Logging depends only on the requested change, so an event is still logged when
        // isHeaderEnabled later forces the view gone.
        if (headerVisible != isVisible) {
            ZChatSDKLogger.trackJumboLogs(
                if (isVisible) headerShownEventName else headerHiddenEventName,
                additionalParams
            )
        }
        headerView?.visibility = if (isVisible) View.VISIBLE else View.GONE
        // This runs after the visibility above is set, so a disabled header stays GONE even when
        // isVisible is true.
        if (!isHeaderEnabled())
            headerView?.visibility = View.GONE
    }

    final override val chatId: String get() = "BaseChatSDKActivity"

    final override fun showNoContent(sdkNoContentViewData: ChatSDKNoContentViewData) {
        noContentView?.setData(sdkNoContentViewData)
    }

    final override fun setLoaderVisible(visible: Boolean) {
        noContentView?.setProgressBarVisibility(visible)
    }

    /**
     * Counts each reset and leaves the header views unchanged.
     */
    final override fun resetHeader() {
        retryCount++
    }

    final override val itemCount: Int get() = retryCount

    final override val appBar: AppBarLayout? get() = appBarLayout

    final override fun resetScreen() {
        headerDismissed = true
    }
}
