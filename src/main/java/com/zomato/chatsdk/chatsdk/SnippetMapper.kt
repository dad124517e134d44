/*
 * Turns server snippet responses into the UI data objects that a chat list renders, in the order
 * they should appear. createSnippetItems walks the response list once. Each entry gets an optional
 * top and bottom separator from its snippetConfig, and the runtime type of its snippetData picks
 * the UI model. Item-list responses go to addItemListSnippets, which sets corner radii, borders,
 * grid spacing and a see-more button, and appends its own bottom separator. Colors pass through
 * resolveThemeColor or ChatThemeHelper with a light-mode flag equal to !isDarkMode, and several
 * branches change the response objects in place with apply. containsOnlySupportedSnippets checks
 * entry types against supportedSnippetTypes.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatGenericListingSnippetResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatMultiItemSelectionSnippetContent
import com.zomato.chatsdk.chatcorekit.network.response.ChatSnippetResponseData
import com.zomato.chatsdk.chatcorekit.network.response.ChatStaticListingItemSnippetResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatTextSnippetType3Response
import com.zomato.chatsdk.chatcorekit.network.response.ItemSelectionBottomSheetComponentResponse
import com.zomato.chatsdk.chatcorekit.network.response.ItemSelectionV2StepperStateData
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.data.AttachmentBubbleData
import com.zomato.chatsdk.chatuikit.data.BottomSheetActionButtonData
import com.zomato.chatsdk.chatuikit.data.BottomSheetData
import com.zomato.chatsdk.chatuikit.data.ChatItemSelectionSectionData
import com.zomato.chatsdk.chatuikit.data.ChatMultiItemSelectionSnippetData
import com.zomato.chatsdk.chatuikit.data.HeaderContainerData
import com.zomato.chatsdk.chatuikit.data.ItemSelectionBottomSheetComponentData
import com.zomato.chatsdk.chatuikit.data.ItemSelectionV2Data
import com.zomato.chatsdk.chatuikit.data.ItemSelectionV2StepperColorConfig
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.textsize.ChatTextSizeData
import com.zomato.chatsdk.chatuikit.helpers.DynamicThemeComponent
import com.zomato.chatsdk.chatuikit.helpers.MediaType
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import com.zomato.chatsdk.chatuikit.snippets.data.ChatGenericListingSnippetData
import com.zomato.chatsdk.chatuikit.snippets.data.ChatStaticListingItemData
import com.zomato.chatsdk.chatuikit.snippets.data.ChatTextSnippetType3Data
import com.zomato.chatsdk.curator.SnippetCurator
import com.zomato.commons.helpers.getSafely
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.ParentIdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.ShadowDecorationInterface
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusData
import com.zomato.ui.atomiclib.data.interfaces.SubtitleInterface
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.radiobutton.type3.RadioButton3Data
import com.zomato.ui.atomiclib.data.radiobutton.type3.ZRadioButton3Data
import com.zomato.ui.atomiclib.data.zbutton.ZCollapsibleButtonRendererData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.snippets.SnippetConfigSeparator
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getScreenWidth
import com.zomato.ui.atomiclib.utils.rv.data.SpanLayoutConfigData
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfig
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfigProvider
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.interfaces.BorderProvider
import com.zomato.ui.lib.data.textfield.TextFieldType2Data
import com.zomato.ui.lib.organisms.separator.textseparator.ZSeparatorWithTextData
import com.zomato.ui.lib.organisms.snippets.checkbox.type1.CheckBoxModel
import com.zomato.ui.lib.organisms.snippets.crystal.data.EmptySnippetData
import com.zomato.ui.lib.organisms.snippets.imagetext.type27.ImageTextSnippetDataType27
import com.zomato.ui.lib.organisms.snippets.imagetext.type45.ImageTextSnippetDataType45
import com.zomato.ui.lib.organisms.snippets.imagetext.v3type30.V3ImageTextSnippetDataType30
import com.zomato.ui.lib.organisms.snippets.models.SnippetItemListResponse
import com.zomato.ui.lib.snippets.SnippetResponseData

/**
 * Holds no mutable state; its only property is the constant type list below.
 */
object SnippetMapper {

    /**
     * Snippet type names accepted by containsOnlySupportedSnippets. The check compares
     * layoutData.snippetType exactly, so any difference in case or spelling counts as unsupported.
     * createSnippetItems does not read this list.
     */
    val supportedSnippetTypes = listOf(
        "v3_image_text_snippet_type_30",
        "image_text_snippet_type_45",
        "image_text_snippet_type_27",
        "empty_snippet",
        "text_snippet_type_3",
    )

    @JvmStatic
    fun createSnippetItems(
        data: List<SnippetResponseData>?,
        parentIdentifier: String? = null,
        isDarkMode: Boolean = false,
        horizontalPadding: Int = 0
    ): ArrayList<@JvmSuppressWildcards Any> {

        // Shared output list that the branches and helpers append to in place, so the order of
        // appends is the order of the rendered rows.
        val items = ArrayList<Any>()
        // The start spacing is the extra spacing plus horizontalPadding. For type 45 the end
        // spacing is a quarter of the screen width minus horizontalPadding minus the nano spacing:
        // a 1000px screen, 16px padding and a 4px nano spacing give 250 - 16 - 4 = 230px. The
        // configuration is built for every entry, but only addItemListSnippets uses it.
        data?.forEachIndexed { index, item ->
            val snippetType = item.layoutData?.snippetType
            // Type 45 items end at a quarter of the screen width, all others use the extra spacing
            val spacingConfiguration = SnippetCurator.getSpacingConfigHolder(
                ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_extra) + horizontalPadding,
                if (snippetType == "image_text_snippet_type_45")
                    (getScreenWidth() * 0.25f).toInt() - horizontalPadding - ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_nano)
                else ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_extra)
            )

            // A separator is emitted only when its type object is set; a config with only a title
            // or colors and no type produces nothing.
            if (item.snippetConfig?.topSeparator?.snippetConfigSeparatorType != null) {
                addSeparator(items, item.snippetConfig?.topSeparator)
            }
            // Dispatch is on the runtime class of snippetData. A class not listed here adds no
            // row, yet its top and bottom separators are still emitted.
            when (val snippet = item.snippetData) {
                is EmptySnippetData -> {
                    // The response instance itself is added, unchanged.
                    items.add(snippet)
                    // Empty snippets get no bottom separator
                    return@forEachIndexed
                }
                is SnippetItemListResponse<*> -> {
                    // Returning right after this call keeps the shared bottom-separator step at
                    // the end of the loop from running a second time for the same entry.
                    addItemListSnippets(
                        snippet,
                        item,
                        items,
                        parentIdentifier,
                        index,
                        spacingConfiguration
                    )
                    // Item lists add their own bottom separator
                    return@forEachIndexed
                }

                is CheckBoxModel -> items.add(snippet)
                is TextFieldType2Data -> items.add(snippet)
                is ChatTextSnippetType3Response -> {
                    // With media support on, the text snippet becomes an attachment bubble built
                    // from its files, instead of a ChatTextSnippetType3Data.
                    if (snippet.includeMediaSupport == true) {
                        // A tracking event is logged on every mapping of such a snippet, so
                        // mapping the same list again logs again.
                        ZChatSDKLogger.trackJumboLogsWithTableName("one_support_events", ZChatSDKLogger.defaultOneSupportEventsTableBuilder.apply {
                            setEventName("TEXT_SNIPPET_TYPE_3_MEDIA_RENDERED")
                        })
                        // Each file becomes one media entry. The type is compared after
                        // uppercasing, so "video" and "Video" both map to VIDEO, and a null or
                        // unknown type falls back to DOCUMENT. The four branches differ only in
                        // mediaType. A null url becomes an empty path and a null parentIdentifier
                        // an empty index. A null files list gives the bubble a null media list.
                        val mediaData = snippet.files?.map { data ->
                            val docConfig = ChatSdkConfig.docConfig
                            when (data.type?.uppercase()) {
                                "VIDEO" -> ChatGenericMediaData(
                                    mediaType = MediaType.VIDEO,
                                    icon = docConfig.bubbleImage,
                                    fileName = data.fileName,
                                    key = data.key,
                                    path = data.url ?: "",
                                    index = parentIdentifier ?: "",
                                    isProcessed = true,
                                    mediaMetaData = MediaMetaData(
                                        duration = data.videoAttributes?.duration
                                    ),
                                    isDownloading = false
                                )

                                "IMAGE" -> ChatGenericMediaData(
                                    mediaType = MediaType.IMAGE,
                                    icon = docConfig.bubbleImage,
                                    fileName = data.fileName,
                                    key = data.key,
                                    path = data.url ?: "",
                                    index = parentIdentifier ?: "",
                                    isProcessed = true,
                                    mediaMetaData = MediaMetaData(
                                        duration = data.videoAttributes?.duration
                                    ),
                                    isDownloading = false
                                )

                                "PDF" -> ChatGenericMediaData(
                                    mediaType = MediaType.PDF,
                                    icon = docConfig.bubbleImage,
                                    fileName = data.fileName,
                                    key = data.key,
                                    path = data.url ?: "",
                                    index = parentIdentifier ?: "",
                                    isProcessed = true,
                                    mediaMetaData = MediaMetaData(
                                        duration = data.videoAttributes?.duration
                                    ),
                                    isDownloading = false
                                )

                                else -> ChatGenericMediaData(
                                    mediaType = MediaType.DOCUMENT,
                                    icon = docConfig.bubbleImage,
                                    fileName = data.fileName,
                                    key = data.key,
                                    path = data.url ?: "",
                                    index = parentIdentifier ?: "",
                                    isProcessed = true,
                                    mediaMetaData = MediaMetaData(
                                        duration = data.videoAttributes?.duration
                                    ),
                                    isDownloading = false
                                )
                            }
                        }
                        // A null title text counts as empty, giving length 0 and therefore an
                        // expanded bubble.
                        val message = snippet.titleData?.text.orEmpty()
                        // The bubble starts expanded when the title has at most 512 characters: a
                        // 512-character message opens expanded, while a 513-character one starts
                        // collapsed. Timestamp and read status are hidden, and the delivery,
                        // owner, reply and color fields are left null.
                        items.add(
                            AttachmentBubbleData(
                                mediaList = mediaData,
                                text = snippet.titleData,
                                shouldShowSeparator = true,
                                isExpanded = message.length <= 512,
                                messageId = "",
                                internalMessageId = parentIdentifier,
                                componentId = item.id,
                                replyData = null,
                                deliveryStatus = null,
                                isExpired = null,
                                ziaBaseMetaData = null,
                                bubbleLeftIconPopUp = null,
                                bubbleColor = null,
                                deliveryStatusColor = null,
                                owner = null,
                                timeData = null,
                                timestamp = 0L,
                                hasPrimaryUserRead = null,
                                linkColor = null,
                                strokeColor = null,
                                shouldShowTimestamp = false,
                                shouldShowReadStatus = false
                            )
                        )
                    } else {
                        // Colors are resolved with !isDarkMode as the light-mode flag. The corner
                        // data repeats topRadius for both top corners and bottomradius for both
                        // bottom corners. spacingConfig is read only when the wrapper is a
                        // ChatSnippetResponseData and is null otherwise. applyTextTheme then
                        // restyles the title and subtitle on the built object.
                        items.add(
                            ChatTextSnippetType3Data(
                                id = snippet.id,
                                componentId = item.id,
                                titleData = snippet.titleData,
                                subtitleData = snippet.subtitleData,
                                bgColor = resolveThemeColor(snippet.bgColor, !isDarkMode),
                                snippetBgColor = resolveThemeColor(snippet.snippetBgColor, !isDarkMode),
                                clickAction = snippet.clickAction,
                                rightIcon = snippet.rightIcon,
                                cornerRadius = snippet.cornerRadius,
                                snippetBorderData = item.snippetConfig?.border,
                                snippetCornerRadiusData = SnippetCornerRadiusData(
                                    item.snippetConfig?.topRadius,
                                    item.snippetConfig?.topRadius,
                                    item.snippetConfig?.bottomradius,
                                    item.snippetConfig?.bottomradius
                                ),
                                spacingConfigData = (item as? ChatSnippetResponseData)?.spacingConfig
                            ).also { applyTextTheme(it,isDarkMode) }
                        )
                    }
                }

                is ItemSelectionBottomSheetComponentResponse -> {
                    // A null bottomSheetComponent leaves the sheet null in the result. title and
                    // subtitle are the response's own objects, and apply rewrites their color in
                    // place, so the response is changed as a side effect.
                    val bottomSheetData = snippet.bottomSheetComponent?.let {
                        BottomSheetData(
                            title = it.title?.apply {
                                color = ChatThemeHelper.toChatColorData(color, !isDarkMode)
                            },
                            subtitle = it.subtitle?.apply {
                                color = ChatThemeHelper.toChatColorData(color, !isDarkMode)
                            },
                            buttons = it.buttons?.map {
                                // Each response button becomes a plain pair of button and action,
                                // keeping the list order.
                                BottomSheetActionButtonData(
                                    button = it.button,
                                    buttonAction = it.buttonAction
                                )
                            },
                            bottomSheetType = it.bottomSheetType,
                            listData = it.listData,
                            submitAction = it.submitAction,
                            image = it.image,
                            bgColor = resolveThemeColor(it.bgColor, !isDarkMode)
                        )
                    }

                    // Keeps both the snippet's own id and the wrapper's id as componentId.
                    val data = ItemSelectionBottomSheetComponentData(
                        previewComponent = snippet.previewComponent,
                        bottomSheetComponent = bottomSheetData,
                        id = snippet.id,
                        componentId = item.id
                    )
                    (data.previewComponentData?.snippetData as? ChatTextSnippetType3Response)?.apply {
                        // Only reached when the preview's snippetData is a
                        // ChatTextSnippetType3Response; any other preview type passes through
                        // unchanged. Its id, border, radii and spacing come from the preview
                        // wrapper, not from the outer item.
                        componentId = data.previewComponentData?.id
                        snippetBorderData = data.previewComponentData?.snippetConfig?.border
                        // Top radius fills both top corners and bottomradius both bottom corners,
                        // matching the other branches.
                        snippetCornerRadiusData = SnippetCornerRadiusData(
                            data.previewComponentData?.snippetConfig?.topRadius,
                            data.previewComponentData?.snippetConfig?.topRadius,
                            data.previewComponentData?.snippetConfig?.bottomradius,
                            data.previewComponentData?.snippetConfig?.bottomradius
                        )
                        spacingConfigData = (data.previewComponentData as? ChatSnippetResponseData)?.spacingConfig
                        // The preview title color is converted in place with the same light-mode
                        // flag as the sheet.
                        titleData?.color = ChatThemeHelper.toChatColorData(titleData?.color, !isDarkMode)
                    }

                    // The whole component is a single row; the bottom-sheet contents are not
                    // expanded into rows here.
                    items.add(data)
                }

                is ChatMultiItemSelectionSnippetContent -> {
                    // One section model is built per response section, in order. A null section
                    // entry still adds a section, with null header text and items.
                    val sections = arrayListOf<ChatItemSelectionSectionData>()
                    snippet.sections?.forEach { sectionItem ->
                        val isLightMode = !isDarkMode

                        // header is the response's own header object, with its title color
                        // converted in place. A null header changes the first item's top radius
                        // below.
                        val header = sectionItem?.headerContainer?.apply {
                            titleData?.color = ChatThemeHelper.toChatColorData(titleData?.color, isLightMode)
                        }
                        val headerBgColor = sectionItem?.headerContainer?.bgColor
                        // Every section's header reuses the whole snippet's topRadius, border and
                        // spacing, so all headers get the same values.
                        val headerContainerData = HeaderContainerData(
                            headerTextData = header?.titleData,
                            headerBgColor = resolveThemeColor(headerBgColor, isLightMode),
                            topRadius = item.snippetConfig?.topRadius,
                            border = (item as? ChatSnippetResponseData)?.snippetConfig?.border,
                            spacingConfigData = (item as? ChatSnippetResponseData)?.spacingConfig
                        )

                        val sectionBgColor = resolveThemeColor(sectionItem?.bgColor, isLightMode)

                        // This local items shadows the output list only inside this lambda; the
                        // add after the loop writes to the output list again. Rows map one to one
                        // from the section's items, and a null item list stays null.
                        val items = sectionItem?.items?.mapIndexed { itemIndex, selectionItem ->
                            val enabledZeroConfig = selectionItem.itemSelectionStepperData?.colorConfigs?.enabledZeroColorConfig
                            // The three stepper color sets cover a count of zero, a count above
                            // zero and a disabled stepper. Each is copied field by field, and only
                            // its bgColor goes through theme resolution.
                            val enabledNonZeroConfig = selectionItem.itemSelectionStepperData?.colorConfigs?.enabledNonZeroColorConfig
                            val disabledConfig = selectionItem.itemSelectionStepperData?.colorConfigs?.disabledColorConfig
                            // Title and subtitle are changed in place. listOfNotNull drops the
                            // missing ones, so labelList holds zero to two entries.
                            val titleData = selectionItem.title?.apply {
                                color = ChatThemeHelper.toChatColorData(color, isLightMode)
                            }
                            val subTitleData = selectionItem.subtitle?.apply {
                                color = ChatThemeHelper.toChatColorData(color, isLightMode)
                            }
                            // Stepper count defaults to 0 and interval to 1, and the stepper is
                            // disabled only when its state type equals disabled. Item 0 gets the
                            // snippet topRadius in pixels only when the section has no header, and
                            // the last item gets bottomradius. With three items and no header,
                            // item 0 gets the top radius, item 2 the bottom and item 1 zero for
                            // both, while a single item gets both radii.
                            ItemSelectionV2Data(
                                labelList = listOfNotNull(titleData, subTitleData),
                                price = selectionItem.subtitle2,
                                image = selectionItem.leftImage,
                                tag = selectionItem.bottomTag,
                                stepperCount = selectionItem.itemSelectionStepperData?.count ?: 0,
                                bottomText = selectionItem.bottomTextData,
                                isStepperDisabled = selectionItem.itemSelectionStepperData?.stepperStateData?.type == ItemSelectionV2StepperStateData.StepperStates.disabled,
                                topRadius = if (itemIndex == 0 && header == null) item.snippetConfig?.topRadius?.dpToPXFloat() else 0F,
                                bottomRadius = if (itemIndex == (sectionItem?.items?.size ?: 0) - 1) item.snippetConfig?.bottomradius?.dpToPXFloat() else 0F,
                                snippetId = selectionItem.id,
                                bgColor = resolveThemeColor(selectionItem.snippetBgColor, isLightMode),
                                snippetBorder = (item as? ChatSnippetResponseData)?.snippetConfig?.border,
                                defaultStepperText = selectionItem.itemSelectionStepperData?.initialTextData,
                                placeHolderImage = selectionItem.placeholderImage,
                                stepperZeroColorCountConfig = ItemSelectionV2StepperColorConfig(
                                    textColor = enabledZeroConfig?.textColor,
                                    positiveActionButtonColor = enabledZeroConfig?.positiveActionButtonColor,
                                    negativeActionButtonColor = enabledZeroConfig?.negativeActionButtonColor,
                                    borderColor = enabledZeroConfig?.borderColor,
                                    bgColor = resolveThemeColor(enabledZeroConfig?.bgColor, isLightMode),
                                ),
                                stepperNonZeroColorCountConfig = ItemSelectionV2StepperColorConfig(
                                    textColor = enabledNonZeroConfig?.textColor,
                                    positiveActionButtonColor = enabledNonZeroConfig?.positiveActionButtonColor,
                                    negativeActionButtonColor = enabledNonZeroConfig?.negativeActionButtonColor,
                                    borderColor = enabledNonZeroConfig?.borderColor,
                                    bgColor = resolveThemeColor(enabledNonZeroConfig?.bgColor, isLightMode),
                                ),
                                disabledStepperColorConfig = ItemSelectionV2StepperColorConfig(
                                    textColor = disabledConfig?.textColor,
                                    positiveActionButtonColor = disabledConfig?.positiveActionButtonColor,
                                    negativeActionButtonColor = disabledConfig?.negativeActionButtonColor,
                                    borderColor = disabledConfig?.borderColor,
                                    bgColor = resolveThemeColor(disabledConfig?.bgColor, isLightMode),
                                ),
                                maxCount = selectionItem.itemSelectionStepperData?.maxValue,
                                maxQuantityBreachString = selectionItem.itemSelectionStepperData?.maxQuantityBreachString,
                                stepperInterval = selectionItem.itemSelectionStepperData?.interval ?: 1,
                                id = null,
                            )
                        }

                        // Every section reuses the whole snippet's spacingConfig, not a value of
                        // its own.
                        sections.add(
                            ChatItemSelectionSectionData(
                                headerContainerData = headerContainerData,
                                items = items,
                                sectionBgColor = sectionBgColor,
                                spacingConfigData = (item as? ChatSnippetResponseData)?.spacingConfig,
                                sectionIdentifier = sectionItem?.id
                            )
                        )
                    }
                    // All sections go into one row; itemSpacing comes from the wrapper's config
                    // and bottomButton from the snippet.
                    items.add(
                        ChatMultiItemSelectionSnippetData(
                            sections = sections,
                            bottomButton = snippet.bottomButton,
                            itemSpacing = item.snippetConfig?.itemSpacing,
                            snippetIdentifier = snippet.id
                        )
                    )
                }

                is ChatGenericListingSnippetResponse -> {
                    // The nested list is mapped recursively with default arguments: no
                    // parentIdentifier, isDarkMode false and no horizontal padding. Its children
                    // are therefore themed for light mode whatever the outer flag is. Anything the
                    // recursion produces that is not UniversalRvData is dropped by the filter.
                    val itemList = createSnippetItems(snippet.items)
                    items.add(
                        ChatGenericListingSnippetData(
                            id = snippet.id,
                            snippets = itemList.filterIsInstance<UniversalRvData>(),
                            snippetBgColor = resolveThemeColor(snippet.snippetBgColor, !isDarkMode),
                            snippetBorderData = item.snippetConfig?.border,
                            snippetCornerRadiusData = SnippetCornerRadiusData(
                                item.snippetConfig?.topRadius,
                                item.snippetConfig?.topRadius,
                                item.snippetConfig?.bottomradius,
                                item.snippetConfig?.bottomradius
                            ),
                            componentId = item.id,
                            bgColor = resolveThemeColor(snippet.bgColor, !isDarkMode)
                        )
                    )
                }

                is ChatStaticListingItemSnippetResponse -> items.add(
                    ChatStaticListingItemData(
                        id = snippet.id,
                        titleData = snippet.titleData,
                        subtitleData = snippet.subtitleData,
                        rightTextData = snippet.rightText,
                        snippetBgColor = resolveThemeColor(snippet.snippetBgColor, !isDarkMode),
                        snippetBorderData = item.snippetConfig?.border,
                        spacingConfigData = (item as? ChatSnippetResponseData)?.spacingConfig,
                        snippetCornerRadiusData = SnippetCornerRadiusData(
                            item.snippetConfig?.topRadius,
                            item.snippetConfig?.topRadius,
                            item.snippetConfig?.bottomradius,
                            item.snippetConfig?.bottomradius
                        ),
                        itemSpacing = item.snippetConfig?.itemSpacing
                    ).also { applyTextTheme(it,isDarkMode) }
                )

                is ZSeparatorWithTextData -> {
                    // The wrapper's itemSpacing overwrites the separator's own value, even when it
                    // is null.
                    snippet.itemSpacing = item.snippetConfig?.itemSpacing
                    items.add(snippet)
                }
            }
            // Reached by every branch that did not return early, including snippet types that
            // matched no branch.
            if (item.snippetConfig?.bottomSeparator?.snippetConfigSeparatorType != null) {
                addSeparator(items, item.snippetConfig?.bottomSeparator)
            }
        }
        return items
    }

    /**
     * Restyles the title and subtitle of components that implement TitleInterface or
     * SubtitleInterface; a component with neither is left untouched. Colors go through
     * ChatThemeHelper with the light-mode flag. Each existing font is replaced by a new
     * ChatTextSizeData with the same weight, size and path, configured as an incoming message for
     * the current mode. Null text data or a null font stays as it is.
     */
    private fun applyTextTheme(
        dynamicComponent: DynamicThemeComponent, isDarkMode: Boolean
    ) {
        (dynamicComponent as? TitleInterface)?.apply {
            titleData?.color = ChatThemeHelper.toChatColorData(titleData?.color, !isDarkMode)
            titleData?.font = titleData?.font?.let {
                ChatTextSizeData(it.weight, it.size, it.path).also { font ->
                    font.setAnIncomingMessageConfig(!isDarkMode)
                }
            }
        }
        (dynamicComponent as? SubtitleInterface)?.apply {
            subtitleData?.color = ChatThemeHelper.toChatColorData(subtitleData?.color, !isDarkMode)
            subtitleData?.font = subtitleData?.font?.let {
                ChatTextSizeData(it.weight, it.size, it.path).also { font ->
                    font.setAnIncomingMessageConfig(!isDarkMode)
                }
            }
        }
    }

    /**
     * Emits an item-list snippet into items. It runs in a fixed order: radius and border on the
     * title or first item, side-only borders on middle items, then bottom border and radius on the
     * last item, then the rows with separators and an optional see-more button. The last-item step
     * reads borders written earlier, so reordering changes the result. index is the entry's
     * position in the outer list.
     */
    private fun addItemListSnippets(
        snippetItemList: SnippetItemListResponse<*>,
        item: SnippetResponseData,
        items: ArrayList<Any>,
        parentIdentifier: String?,
        index: Int,
        spacingConfiguration: SpacingConfiguration
    ) {
        val border = item.snippetConfig?.border
        // True when the list has its own title. The title then forms the top edge, and item 0 is
        // treated like a middle item.
        var isSnippetTitle = false
        if (snippetItemList.titleData != null) {
            isSnippetTitle = true
            // The top edge, whether title or first item, gets the top radius converted to pixels,
            // the highlight, and a copy of the config border with the bottom side turned off.
            snippetItemList.topRadius = item.snippetConfig?.topRadius?.dpToPX()?.toFloat()
            snippetItemList.highlightData = item.snippetConfig?.highlightData
            border?.let {
                snippetItemList.border = Border(
                    it.width,
                    it.colors,
                    it.radius,
                    Border.Config(
                        left = it.config?.left,
                        top = it.config?.top,
                        right = it.config?.right,
                        bottom = false
                    ),
                    it.type
                )
            }
        } else {
            (snippetItemList.itemList?.getSafely(0) as? BaseSnippetData)?.apply {
                // Without a title, item 0 takes the top-edge styling, but only if it is a
                // BaseSnippetData.
                topRadius = item.snippetConfig?.topRadius?.dpToPX()?.toFloat()
                highlightData = item.snippetConfig?.highlightData
                border?.let {
                    this.border = Border(
                        it.width,
                        it.colors,
                        it.radius,
                        Border.Config(
                            left = it.config?.left,
                            top = it.config?.top,
                            right = it.config?.right,
                            bottom = false
                        ),
                        it.type
                    )
                }
            }
        }

        // Middle items keep only left and right borders, with top and bottom off. Middle means
        // every index except the last and, without a title, except 0. With four items and no
        // title, items 1 and 2 are middle; with a title, items 0, 1 and 2 are. Items that are not
        // BorderProvider are skipped, and the lambda index shadows the parameter.
        snippetItemList.itemList?.forEachIndexed { index, it ->
            if (index != (snippetItemList.itemList?.size ?: 0) - 1 && (isSnippetTitle || index != 0)) {
                (it as? BorderProvider)?.apply {
                    border?.let { border ->
                        this.border = Border(
                            width = border.width,
                            colors = border.colors,
                            radius = border.radius,
                            config = Border.Config(
                                left = border.config?.left,
                                top = false,
                                right = border.config?.right,
                                bottom = false
                            ),
                            type = border.type
                        )
                    }
                }
            }
        }

        (snippetItemList.itemList?.getSafely(
            (snippetItemList.itemList?.size ?: 0) - 1
        ) as? BaseSnippetData)?.apply {
            // The last item gets bottomradius only when collapsedCount is absent; otherwise the
            // see-more button below carries the bottom radius.
            if (
                item.layoutData?.collapsedCount == null
            ) {
                bottomRadius = item.snippetConfig?.bottomradius?.dpToPX()?.toFloat()
            }
            // The last item keeps any left, top and right sides already set on it and takes bottom
            // from the config. A one-item list without a title therefore keeps the first-item
            // sides and gains a bottom, ending with all four sides from the config.
            border?.let {
                this.border = Border(
                    it.width,
                    it.colors,
                    it.radius,
                    Border.Config(
                        left = this.border?.config?.left ?: it.config?.left,
                        top = this.border?.config?.top ?: it.config?.top,
                        right = this.border?.config?.right ?: it.config?.right,
                        bottom = it.config?.bottom
                    ),
                    it.type
                )
            }
        }

        // Radio type 3 lists only wrap each RadioButton3Data via ZRadioButton3Data.create and drop
        // other entries. This branch emits no item separators, no bottom separator and no see-more
        // button.
        if (item.type == "radio_button_snippet_type_3") {
            snippetItemList.itemList?.forEach { bottomSheetItem ->
                (bottomSheetItem as? RadioButton3Data)?.let {
                    items.add(
                        ZRadioButton3Data.create(it)
                    )
                }
            }
        } else {
            // Every item gets a span config from layoutType and sectionCount when layoutData
            // exists. A list-level bgColor, when set, overrides the bgColor of each item that
            // provides one.
            snippetItemList.itemList?.forEach { bottomSheetItem ->
                if (item.layoutData != null) (bottomSheetItem as? SpanLayoutConfigProvider)?.apply {
                    spanLayoutConfig = SpanLayoutConfig.get(
                        SpanLayoutConfigData(
                            item.layoutData?.layoutType, item.layoutData?.sectionCount
                        )
                    )
                }
                snippetItemList.bgColor?.let {
                    (bottomSheetItem as? BackgroundColorProvider)?.apply {
                        bgColor = it
                    }
                }
            }

            // Only grid layouts add the list's own items to the output. For other layouts this
            // block still emits the bottom separator and the see-more button.
            snippetItemList.itemList?.let { itemList ->
                if (item.layoutData?.layoutType == "grid") {
                    val itemSeparator = snippetItemList.itemSeparator

                    // Visible count: all items when expanded; otherwise collapsedCount when it
                    // lies between 1 and size - 1, else all items. Five items with collapsedCount
                    // 3 show three, and collapsedCount 0, 5 or 8 show all five.
                    val collapsedCount = item.layoutData?.collapsedCount ?: 0
                    val itemCount = if (item.layoutData?.isExpanded == true) {
                        itemList.size
                    } else {
                        if (collapsedCount < itemList.size && collapsedCount > 0) {
                            collapsedCount
                        } else {
                            itemList.size
                        }
                    }

                    // Decoration is applied to every item, including those beyond itemCount that
                    // are not added now.
                    itemList.forEach { bottomSheetItem ->
                        (bottomSheetItem as? ParentIdentifierInterface)?.apply {
                            this.parentId = parentIdentifier
                        }
                        (bottomSheetItem as? ShadowDecorationInterface)?.apply {
                            this.shouldAddShadow = true
                        }
                        (bottomSheetItem as? ImageTextSnippetDataType27)?.apply {
                            // Grid image-text types 27, 45 and v3 30 share the spacing computed
                            // for this entry in createSnippetItems; type 45 also has its state
                            // list animator removed below.
                            this.spacingConfiguration = spacingConfiguration
                        }

                        (bottomSheetItem as? ImageTextSnippetDataType45)?.apply {
                            this.spacingConfiguration = spacingConfiguration
                        }

                        (bottomSheetItem as? V3ImageTextSnippetDataType30)?.apply {
                            this.spacingConfiguration = spacingConfiguration
                        }

                        (bottomSheetItem as? ImageTextSnippetDataType45)?.apply {
                            this.shouldRemoveStateListAnimator = true
                        }
                    }

                    // Here item is the list element, shadowing the outer parameter, and index
                    // shadows the outer index too. Separators go between visible items but not
                    // after the last one: three visible items give item, separator, item,
                    // separator, item.
                    itemList.take(itemCount).forEachIndexed { index, item ->
                        items.add(item)

                        if (index < itemCount - 1) {
                            addSeparator(items, itemSeparator)
                        }
                    }
                }

                // Added after the grid rows and before the see-more button. Because
                // createSnippetItems returned early, this is the only bottom separator for the
                // entry.
                if (item.snippetConfig?.bottomSeparator?.snippetConfigSeparatorType != null) {
                    addSeparator(items, item.snippetConfig?.bottomSeparator)
                }
                // A see-more button follows whenever collapsedCount is present, whatever its
                // value.
                item.layoutData?.collapsedCount?.let {
                    val zButtonRenderData = ZCollapsibleButtonRendererData(
                        bgColor = snippetItemList.bottomButton?.bgColor,
                        borderColor = snippetItemList.bottomButton?.borderColor,
                        clickAction = ActionItemData().apply {
                            // The click action identifies the snippet by its id or, when the id is
                            // null, by its position in the outer list, for example "2" for the
                            // third entry.
                            snippetIdentifier = item.id ?: index.toString()
                        },
                        bottomRadius = item.snippetConfig?.bottomradius?.dpToPX()?.toFloat()
                    )
                    // Labels, color and spacing are set only when the response button has a color;
                    // otherwise the button is added without these fields set here.
                    snippetItemList.bottomButton?.color?.let { color ->
                        zButtonRenderData.expandedText?.color = color
                        zButtonRenderData.expandedText?.text =
                            AtomicUiKit.getString(R.string.chat_see_less)
                        zButtonRenderData.collapsedText?.color = color
                        zButtonRenderData.collapsedText?.text =
                            AtomicUiKit.getString(R.string.chat_see_more)
                        zButtonRenderData.spacingConfiguration = spacingConfiguration
                    }

                    items.add(zButtonRenderData)
                }
            }
        }
    }

    /**
     * Appends one separator row. When the title text is null or empty, the separator type object
     * itself is added, with color, bgColor and gradient copied onto it; otherwise a
     * ZSeparatorWithTextData is built from the whole config. Nothing is added when the type is
     * null. The added object is the same instance held by the config, changed in place.
     */
    fun addSeparator(list: ArrayList<Any>, snippetConfigData: SnippetConfigSeparator?) {
        if (snippetConfigData?.snippetConfigSeparatorType != null) {
            if (snippetConfigData.title?.text.isNullOrEmpty()) {
                list.add(
                    snippetConfigData.snippetConfigSeparatorType!!.apply {
                        colorData = snippetConfigData.colorData
                        bgColor = snippetConfigData.bgColor
                        gradient = snippetConfigData.gradient
                    }
                )
            } else {
                list.add(ZSeparatorWithTextData(snippetConfigData))
            }
        }
    }

    /**
     * Looks up a theme color by the input's path for the given mode and falls back to the input
     * when the lookup gives null. A null input with no theme match returns null.
     */
    private fun resolveThemeColor(data: ColorData?, isLightMode: Boolean): ColorData? {
        val theme = ChatThemeHelper.getThemeColor(data?.path, isLightMode)
        return theme ?: data
    }

    /**
     * Returns false at the first entry whose snippetType is not in supportedSnippetTypes, which
     * includes a null snippetType or null layoutData. A null or empty list returns true.
     */
    fun containsOnlySupportedSnippets(data: List<SnippetResponseData>?): Boolean {
        data?.forEach {
            if (it.layoutData?.snippetType !in supportedSnippetTypes) {
                return false
            }
        }
        return true
    }
}
