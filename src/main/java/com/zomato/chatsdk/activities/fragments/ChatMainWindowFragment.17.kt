package com.zomato.chatsdk.activities.fragments

import android.content.Intent
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.ExpandedImageActivity
import com.zomato.chatsdk.chatcorekit.network.response.BottomSheetDataTypeV1
import com.zomato.chatsdk.chatcorekit.network.response.ChatPopupMenuData
import com.zomato.chatsdk.chatcorekit.network.response.FormBottomSheetData
import com.zomato.chatsdk.chatcorekit.network.response.MessageClientIdActionItemData
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.BottomSheetDragController
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.ChatSdkFragmentContract
import com.zomato.chatsdk.chatsdk.FragmentChatWindowInteraction
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
import com.zomato.chatsdk.chatuikit.helpers.addWithoutNullValues
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ExpandableBanner
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.radiobutton.type3.RadioButton3Data
import com.zomato.ui.lib.organisms.snippets.models.SnippetItemListResponse

class ChatMainWindowFragment :
    MediaPickerFragment(),
    ChatSdkFragmentContract,
    MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction,
    AttachmentSendListener {

    lateinit var expandableBanner: ExpandableBanner

    @JvmField
    var viewModel: ChatSDKMainActivityVM? = null

    @JvmField
    var actionListener: ActionListener? = null

    @JvmField
    var chatWindowInteraction: FragmentChatWindowInteraction? = null

    @JvmField
    var chatFormController: BottomSheetDragController? = null

    @JvmField
    var chatFormVisible: Boolean = false

    /**
     * appbarLayoutToolBar, appBarLayout and inputLayout must be assigned before openExpandedImage
     * runs, or reading them throws UninitializedPropertyAccessException.
     */
    lateinit var appbarLayoutToolBar: Toolbar

    lateinit var appBarLayout: AppBarLayout

    lateinit var inputLayout: FrameLayout

    @JvmField
    var isFlagEnabled: Boolean = false

    lateinit var messageInputSnippet: BaseMessageInputSnippet

    lateinit var chatWindow: ChatWindow

    lateinit var textView: ZTextView

    lateinit var iconTextView: ZIconFontTextView

    // Handlers
    // ----------------------------------------------------------------------

    /**
     * Open list item image in expanded view mode
     * @param imageUrl - image url
     */
    fun openExpandedImage(sharedImageView: View?, imageUrl: String, transitionName: String) {
        // Only a live activity may start the transition; a finishing or destroyed one silently
        // skips opening the image.
        activity?.takeIf { !it.isFinishing && !it.isDestroyed }?.let { safeActivity ->
            val expandedImageIntent = Intent(safeActivity, ExpandedImageActivity::class.java)

            // These extra keys are a contract with the receiving activity, so renaming one side
            // alone drops the value.
            expandedImageIntent.putExtra("image_path", imageUrl)
            expandedImageIntent.putExtra("transition_name", transitionName)

            val sharedElements = ArrayList<androidx.core.util.Pair<View, String>>()
            addWithoutNullValues(
                sharedElements,
                androidx.core.util.Pair<View, String>(sharedImageView, sharedImageView?.transitionName)
            )

            // These two names are the platform's transition names for the system bar backgrounds.
            // Sharing them keeps the bars in place during the transition, and findViewById can
            // return null when the window has no such view.
            val navigationBar = safeActivity.findViewById<View>(android.R.id.navigationBarBackground)
            addWithoutNullValues(
                sharedElements,
                androidx.core.util.Pair<View, String>(navigationBar, "android:navigation:background")
            )
            val statusBar = safeActivity.findViewById<View>(android.R.id.statusBarBackground)
            addWithoutNullValues(
                sharedElements,
                androidx.core.util.Pair<View, String>(statusBar, "android:status:background")
            )
            if (inputLayout.visibility == View.VISIBLE) {
                // A shared element needs a non-null name, so a view without a transitionName falls
                // back to its id as text.
                val input = androidx.core.util.Pair<View, String>(inputLayout, inputLayout.transitionName ?: inputLayout.id.toString())
                addWithoutNullValues(sharedElements, input)
            }
            // The app bar is shared only while both it and its toolbar are on screen.
            if (appBarLayout.visibility == View.VISIBLE && appbarLayoutToolBar.visibility == View.VISIBLE) {
                val top = androidx.core.util.Pair<View, String>(appBarLayout, appBarLayout.transitionName ?: appBarLayout.id.toString())
                addWithoutNullValues(sharedElements, top)
            }
            val activityOptions =
                ActivityOptionsCompat.makeSceneTransitionAnimation(safeActivity, *sharedElements.toTypedArray())
            safeActivity.startActivity(expandedImageIntent, activityOptions.toBundle())
        }
    }

    /**
     * Send interactive response
     * @param responseModel - response data to send
     * @param messageModel - message the response replies to
     */
    fun sendInteractiveResponse(
        responseModel: ZiaInteractiveChildData?,
        messageModel: ZiaBaseChatBubbleDataInterface,
        bypassIsProcessingFlag: Boolean
    ) {

        val repliedTo = messageModel.internalMessageId

        // Without an internal id on the replied-to message, nothing is sent. Each response that is
        // sent gets a fresh unique id.
        repliedTo?.let {
            val internalId = ChatMediaUtils.generateUniqueId()
            viewModel?.sendInteractiveResponse(
                responseModel,
                messageModel,
                internalId,
                repliedTo,
                messageModel.ttl,
                bypassIsProcessingFlag,
                null,
                null
            )
        }
    }

    fun showPopupMenu(popupData: ChatPopupMenuData?) {
        val anchorRef = popupData?.anchorView
        // The anchor is read through get(), so once the view is gone no menu is shown.
        val anchor = anchorRef?.get() ?: return
        if (!isAdded) return

        val activity = this.activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        // The theme wrapper makes the popup use PopupMenuStyle, not the fragment's own theme.
        val wrapper = ContextThemeWrapper(context, R.style.PopupMenuStyle)
        val popupMenu =
            PopupMenu(
                wrapper,
                anchor,
                Gravity.TOP or Gravity.END
            )

        // Each menu item's id is its index in actions, and each item gets its own listener holding
        // that action.
        popupData?.actions?.forEachIndexed { index, item ->
            val menuItem = popupMenu.menu.add(Menu.NONE, index, Menu.NONE, item.label)
            val clickListener = PopupMenuItemClickListener(item, this)
            menuItem.setOnMenuItemClickListener(clickListener)
        }

        popupMenu.show()
    }

    fun updateRadioSelection(messageActionData: MessageClientIdActionItemData?) {
        // The client-id action runs before any early return, so it still applies when the sheet
        // data is missing.
        handleMessageClientIdAction(messageActionData?.clientId, messageActionData?.title, messageActionData?.chatBubbleTitle)

        val sentMessageClientId = viewModel?.sendingMessageClientData?.clientId ?: return
        val bottomSheetParticipantData = (viewModel?.switchParticipantsData?.clickAction?.content) as? BottomSheetDataTypeV1 ?: return
        val sheetListData = bottomSheetParticipantData.listData ?: return

        val snippetData = (sheetListData.find { it.id == messageActionData?.snippetId }?.snippetData) as? SnippetItemListResponse ?: return
        val items = snippetData.itemList?.filterIsInstance<RadioButton3Data>() ?: return

        // A radio item is selected only if its client id equals the current sending client id.
        // Items without MessageClientIdActionItemData keep their old selection.
        items.forEach {
            val itemActionData = it.clickAction?.actionData as? MessageClientIdActionItemData ?: return@forEach
            it.defaultSelected = itemActionData.clientId == viewModel?.sendingMessageClientData?.clientId
        }
    }

    // Form handler
    fun handleFormBottomSheet(formBottomSheetData: FormBottomSheetData, type: String?) {
        if (type == "input_selection_sheet") {
            // The form controller is collapsed on every status change of this sheet type.
            chatFormController?.isExpanded = false
            chatFormVisible = formBottomSheetData.status == "visible"

            if (chatFormVisible) {
                // The listener fires only once per associated message id while the form stays
                // visible. Repeated visible updates for the same id are ignored.
                if (viewModel?.dismissedFormAssociatedMessageId != formBottomSheetData.associatedMessageId) {
                    viewModel?.dismissedFormAssociatedMessageId = formBottomSheetData.associatedMessageId
                    actionListener?.onFormDismissed(formBottomSheetData)
                }
            } else {
                // Clearing the stored id lets a later visible form for the same message notify
                // again.
                viewModel?.dismissedFormAssociatedMessageId = null
                updateChatFormVisibility(false)
            }
        } else {
            // Any type other than "input_selection_sheet", including null, goes to
            // onFormSubmitted.
            actionListener?.onFormSubmitted(formBottomSheetData)
        }
    }

}
