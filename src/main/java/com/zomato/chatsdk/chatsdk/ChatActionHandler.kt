/*
 * Dispatches a tapped ActionItemData first by its action type and then by the class of its action
 * data. "hide_keyboard" and "dismiss_page" act on the host activity resolved from the context.
 * Go-to and deeplink data are handed back only when that activity is a ChatGenericListingActivity.
 * API-call data fires a network request tagged "CHAT". Any other data, or a null context or null
 * data, does nothing.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Context
import com.zomato.chatsdk.activities.ChatGenericListingActivity
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatAPICallOnTapHelper
import com.zomato.chatsdk.chatcorekit.network.response.DeeplinkActionContent
import com.zomato.chatsdk.chatcorekit.network.response.GoToActionData
import com.zomato.chatsdk.chatuikit.helpers.hideKeyboard
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.action.ApiCallActionData
import com.zomato.ui.atomiclib.utils.activity

object ChatActionHandler {

    fun handleAction(context: Context?, data: ActionItemData?) {
        // A null context leaves activity null, so the keyboard and dismiss branches then do
        // nothing.
        val activity = context?.let { activity(it) }
        when (data?.actionType) {
            "hide_keyboard" -> {
                activity?.let {
                    it.hideKeyboard(context)
                }
            }

            "dismiss_page" -> {
                activity?.finish()
            }

            else -> {
                when (val actionData = data?.actionData) {
                    is GoToActionData -> {
                        if (activity is ChatGenericListingActivity) {
                            activity.handleActionItem(data)
                        }
                    }

                    is DeeplinkActionContent -> {
                        if (activity is ChatGenericListingActivity) {
                            activity.handleActionItem(data)
                        }
                    }

                    is ApiCallActionData -> {
                        // The network call is triggered even when no activity could be resolved
                        // from the context.
                        ChatAPICallOnTapHelper.triggerNetworkCall(
                            "CHAT",
                            apiCallActionData = actionData,
                            context = context
                        )
                    }
                }
            }
        }
    }
}
