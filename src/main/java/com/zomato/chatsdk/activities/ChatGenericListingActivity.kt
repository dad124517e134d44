/*
 * Hosts ChatGenericListingFragment and relays chosen actions to it. onCreate reads the payload map
 * from the intent and stores its URL prefix and omni-ticketing flag in the global
 * ChatCoreApiServiceEndPoints. It then passes both intent extras on to the fragment under the same
 * keys. handleActionItem looks the fragment up by the tag used when adding it.
 */
package com.zomato.chatsdk.activities

import android.os.Bundle
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.DeeplinkActionContent
import com.zomato.chatsdk.chatcorekit.network.response.GoToActionData
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.utils.convertToStringHashMap
import com.zomato.chatsdk.chatcorekit.utils.getUrlPrefixFromPayload
import com.zomato.chatsdk.chatcorekit.utils.isOmniTicketingFlow
import com.zomato.chatsdk.chatsdk.ChatGenericListingFragment
import com.zomato.chatsdk.chatsdk.TrackedChatActivity
import com.zomato.chatsdk.utils.helpers.performDeeplinkAction
import com.zomato.ui.atomiclib.data.action.ActionItemData

class ChatGenericListingActivity : TrackedChatActivity() {

    fun handleActionItem(data: ActionItemData?) {
        val fragment =
            supportFragmentManager.findFragmentByTag("ChatGenericListingFragment") as? ChatGenericListingFragment
        // The action is ignored when no fragment is attached, when data is null, or when the
        // action is of any other type.
        if (fragment != null) {
            val actionData = data?.actionData
            if (actionData is GoToActionData) fragment.handleGoToAction(actionData)
            else if (actionData is DeeplinkActionContent) fragment.performDeeplinkAction(actionData)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_generic_listing)
        // A missing extra, or a value that is not a HashMap, becomes null through the safe cast.
        val postData =
            convertToStringHashMap(intent.getSerializableExtra("genericListingPayloadVars") as? HashMap<*, *>)
        val prefix = getUrlPrefixFromPayload(postData)
        ChatCoreApiServiceEndPoints.prefix = prefix
        ChatCoreApiServiceEndPoints.omniTicketingConfig = isOmniTicketingFlow(postData)

        val genericListingFragment = ChatGenericListingFragment().apply {
            arguments = Bundle().apply {
                putSerializable(
                    "genericListingPayloadVars",
                    intent.getSerializableExtra(
                        "genericListingPayloadVars"
                    )
                            as? HashMap<*, *>
                )
                putSerializable(
                    "genericListingActionItemData",
                    intent.getSerializableExtra(
                        "genericListingActionItemData"
                    )
                            as? ActionItemData
                )
            }
        }
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores the earlier one and adding again would duplicate it. The commit runs
        // immediately, even if state has already been saved.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(
                R.id.fragment_container_view,
                genericListingFragment,
                "ChatGenericListingFragment"
            )
            .commitNowAllowingStateLoss()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
