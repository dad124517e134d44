package com.zomato.chatsdk.activities.fragments

import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import com.zomato.chatsdk.activities.TextInputBottomSheetFragmentData
import com.zomato.chatsdk.activities.TextInputBottomSheetZiaType
import com.zomato.chatsdk.chatcorekit.network.response.FileUploadActionContent
import com.zomato.chatsdk.chatcorekit.network.response.TextInputActionContent
import com.zomato.chatsdk.chatcorekit.network.response.TopBannerActionContent
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatsdk.SnippetMapper
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.TopInfoBannerData
import com.zomato.chatsdk.chatuikit.snippets.TopInfoBannerSnippet
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.zbutton.ZCollapsibleButtonRendererData
import com.zomato.ui.atomiclib.molecules.FlowLayout
import com.zomato.ui.atomiclib.snippets.SnippetConfigSeparatorType
import com.zomato.ui.atomiclib.utils.executeAfterAllRvAnimationsAreFinished
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.smoothScrollToPositionSnapStart
import com.zomato.ui.lib.organisms.snippets.models.SnippetItemListResponse

class ChatMainWindowFragment : MediaPickerFragment(), ChatScreenView, MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction, AttachmentSendListener {

    lateinit var topInfoBanner: TopInfoBannerSnippet

    var fileUploadContent: FileUploadActionContent? = null

    var viewModel: ChatSDKMainActivityVM? = null

    @JvmField
    var chatMainWindowInteraction: ChatMainWindowInteraction? = null

    lateinit var chatWindow: ChatWindow

    lateinit var flowLayout: FlowLayout

    lateinit var textView: ZTextView

    lateinit var linearLayout: LinearLayout

    lateinit var iconView: ZIconFontTextView

    fun handleTextInputAction(content: TextInputActionContent) {
        // Without labels no sheet is shown and the case is only logged.
        content.labels?.let { labels ->
            chatMainWindowInteraction?.onTextInputSubmitted(
                    TextInputBottomSheetFragmentData(
                            hints = labels,
                            buttons = content.buttons?.mapNotNull { it.buttonData },
                            type = TextInputBottomSheetZiaType(lastZiaMessageQuestionId = chatWindow.lastZiaMessageQuestionId ?: "")))
        } ?: ZChatSDKLogger.trackJumboLogs("TEXT_INPUT_ACTION_LABEL_EMPTY")
    }

    fun handleFileUploadAction(content: FileUploadActionContent) {

        fileUploadContent = content

        // A missing count means exactly one file.
        val minUploadCount = content.minUploadCount?.toInt() ?: 1
        val maxUploadCount = content.maxUploadCount?.toInt() ?: 1

        // The gallery path takes a min and max count and falls back to the library media types.
        // Any other method takes only the max count and falls back to the camera media types.
        if (content.uploadMethod == FILE_UPLOAD_TYPE_GALLERY) {
            launchMediaChooserWithList(
                minUploadCount,
                maxUploadCount,
                pillID = fileUploadContent?.pillId,
                type = ChatMediaUtils.getChooseType(fileUploadContent?.mediaTypes ?: ChatSdkConfig.libraryConfig.allowedMediaTypes),
                maxDuration = fileUploadContent?.maxDuration ?: ChatSdkConfig.maxDuration,
                minDuration = fileUploadContent?.minDuration ?: ChatSdkConfig.minDuration)
        } else {

            launchMediaChooser(
                maxUploadCount,
                pillID = fileUploadContent?.pillId,
                type = ChatMediaUtils.getChooseType(fileUploadContent?.mediaTypes ?: ChatSdkConfig.cameraConfig.allowedMediaTypes),
                maxDuration = fileUploadContent?.maxDuration ?: ChatSdkConfig.maxDuration,
                minDuration = fileUploadContent?.minDuration ?: ChatSdkConfig.minDuration)
        }
    }

    fun handleTopBannerAction(content: TopBannerActionContent) {

        // Only the exact "hidden" status hides the banner. Any other status tries to show it.
        if (content.status == BANNER_STATUS_HIDDEN)
            updateTopInfoBanner(false)
        else {
            // A banner without a title is never shown. It is hidden and logged with its id.
            content.title?.let {
                topInfoBanner.setData(TopInfoBannerData(content.id, it, content.image, content.icon, content.backgroundColor))
                updateTopInfoBanner(true)
            } ?: run {
                ZChatSDKLogger.trackJumboLogs("TOP_INFO_BANNER_NO_TITLE", hashMapOf("banner_id" to content.id.toString()))
                updateTopInfoBanner(false)
            }

        }
    }

    /**
     * Expands or collapses the list snippet identified by [snippetId]. Expanding inserts the items
     * beyond the collapsed count before the snippet's collapse button; collapsing removes them again.
     */
    fun toggleSnippetExpansion(snippetId: String?) {
        if (snippetId == null) return
        // A snippet not currently marked expanded makes this chain null and runs the expand
        // branch, which always returns. Only an expanded snippet falls through to the collapse
        // code below.
        viewModel?.dataHolder?.viewData?.get(snippetId)?.data?.takeIf { it.layoutData?.isExpanded == true }
            ?: run {
                val snippetData2 = viewModel?.dataHolder?.viewData?.get(snippetId)?.data
                val snippetData = snippetData2?.snippetData as? SnippetItemListResponse
                val separator = snippetData?.itemSeparator

                // Expand: slice remaining items from collapsedCount and append
                val expandedItems = (snippetData2?.snippetData as? SnippetItemListResponse)?.itemList?.takeIf {
                    // Expands only when the list is longer than collapsedCount. Otherwise there is
                    // nothing to add and the function returns.
                    snippetData2?.layoutData?.collapsedCount != null &&
                            snippetData2?.layoutData?.collapsedCount!! < it.size
                }?.let {
                    // The expanded flag is set before the slice, so it is already true when the
                    // adapter is changed below.
                    snippetData2?.layoutData?.isExpanded = true
                    it.subList(
                        snippetData2?.layoutData?.collapsedCount ?: 0,
                        it.size
                    )
                }?.let { items ->
                    if (separator != null) {
                        val separatedItems = ArrayList<UniversalRvData>()
                        // Each revealed item gets a separator placed before it, so the first
                        // revealed item is split from the last collapsed one.
                        for (item in items) {
                            SnippetMapper.addSeparator(separatedItems, separator)
                            separatedItems.add(item)
                        }
                        separatedItems
                    } else items
                } ?: return

                val universalRvData =
                    (chatWindow.universalAdapter?.items?.find {
                        it is ZCollapsibleButtonRendererData && it.clickAction.snippetIdentifier == snippetId
                    } as? ZCollapsibleButtonRendererData)?.apply {
                        isExpanded = true
                    }
                universalRvData?.let {
                    chatWindow.universalAdapter?.updateItem(it)
                    var collapseButtonPosition =
                        chatWindow.universalAdapter?.items?.indexOf(universalRvData) ?: -1
                    val isPrecededBySeparator =
                        chatWindow.universalAdapter?.getItem(collapseButtonPosition - 1) is SnippetConfigSeparatorType
                    // New items go above the separator that leads the collapse button. This keeps
                    // that separator directly attached to the button.
                    if (isPrecededBySeparator)
                        collapseButtonPosition -= 1
                    if (collapseButtonPosition < 0) return
                    chatWindow.universalAdapter?.addItems(expandedItems, collapseButtonPosition)

                    // Scrolling waits for the insert animation, since positions are not final
                    // until then. Position 0 or below is never scrolled to.
                    chatWindow.executeAfterAllRvAnimationsAreFinished {
                        if (it.isAttachedToWindow) {
                            val scrollPosition = if (isPrecededBySeparator) {
                                collapseButtonPosition - 2
                            } else
                                collapseButtonPosition - 1
                            if (scrollPosition > 0) {
                                chatWindow.smoothScrollToPositionSnapStart(scrollPosition)
                            }
                        }
                    }
                }
                return
            }

        // Collapse: keep only the first collapsedCount items and remove the rest
        val snippetResponseData = viewModel?.dataHolder?.viewData?.get(snippetId)?.data
        // A missing collapsedCount, or one larger than the list, keeps every item. The collapse
        // then removes nothing that the list still has.
        val collapsedSubList =
            (snippetResponseData?.snippetData as? SnippetItemListResponse)?.itemList?.let { itemList ->
                snippetResponseData?.layoutData?.isExpanded = false
                itemList.subList(
                    0,
                    snippetResponseData?.layoutData?.collapsedCount?.takeIf { it <= itemList.size } ?: itemList.size
                )
            } ?: return

        // Relies on the adapter holding the same item objects as the view model list. A miss gives
        // -1 and the collapse stops.
        val itemToRemove =
            chatWindow.universalAdapter?.items?.indexOf(collapsedSubList[collapsedSubList.size - 1]) ?: -1

        var collapseButtonPosition =
            (chatWindow.universalAdapter?.items?.find {
                it is ZCollapsibleButtonRendererData && it.clickAction.snippetIdentifier == snippetId
            } as? ZCollapsibleButtonRendererData)?.apply {
                isExpanded = false
            }?.let {
                chatWindow.universalAdapter?.updateItem(it)
                chatWindow.universalAdapter?.items?.indexOf(it) ?: -1
            } ?: return
        // The button's own separator stays, so the removal stops at that separator rather than at
        // the button.
        if (chatWindow.universalAdapter?.getItem(collapseButtonPosition - 1) is SnippetConfigSeparatorType)
            collapseButtonPosition -= 1

        if (itemToRemove < 0 || collapseButtonPosition < 0) return

        // Item animations are turned off for the bulk removal and restored once all pending
        // animations finish.
        chatWindow.itemAnimator = null
        // Removes everything between the last kept item and the button's separator. For example,
        // last kept item at 5, separator at 9 and button at 10 removes positions 6, 7 and 8, a
        // count of 3.
        chatWindow.universalAdapter?.removeItems(
            itemToRemove + 1,
            collapseButtonPosition - itemToRemove - 1
        )

        chatWindow.executeAfterAllRvAnimationsAreFinished {
            chatWindow.itemAnimator = DefaultItemAnimator()
        }
    }

    var footerVisible: Boolean = false
    var csatBannerVisible: Boolean = false

    companion object {

        private const val FILE_UPLOAD_TYPE_GALLERY = "gallery"

        private const val BANNER_STATUS_HIDDEN = "hidden"

    }
}
