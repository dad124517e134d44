package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/** Whether a session is with the bot or in a chat with an agent. */
enum class CreateIssueStatusType { bot, chat }

/** A chat session as the server sends it, with its pub-sub channel and its closing and blocking states. */
data class ChatSessionPubSubChannel(
    @Expose @SerializedName("id") val id: String? = null,
    @Expose @SerializedName("status") val status: CreateIssueStatusType? = null,
    @Expose @SerializedName("sessionType") val sessionType: String? = null,
    @Expose @SerializedName("pubsubConfig") val pubsubInfo: PubsubInfo? = null,
    @Expose @SerializedName("shouldShowBlockerPopup") val shouldShowBlockerPopup: Boolean? = null,
    @Expose @SerializedName("blockerPopup") val blockerPopup: AlertData? = null,
    @Expose @SerializedName("closingCta") val closingCta: ClosingCta? = null,
    @Expose @SerializedName("closingCtaType") val closingCtaType: String? = null,
    @Expose @SerializedName("closingCtaType1") val closingCtaType1: ClosingBannerType1Data? = null,
    @Expose @SerializedName("issueResolvedCta") val issueResolvedCta: IssueResolvedCta? = null,
    @Expose @SerializedName("feedback") val feedback: Feedback? = null,
    @Expose @SerializedName("conversationId") val conversationId: String? = null,
    @Expose @SerializedName("headerData") val headerData: ChatHeaderData? = null,
    @Expose @SerializedName("isReplyBoxVisible") val isReplyBoxVisible: Boolean? = null,
    @Expose @SerializedName("chatWindowState") val chatWindowState: ChatWindowState? = null,
    @Expose @SerializedName("switchParticipantsData") val switchParticipantsData: SwitchParticipantsData? = null,
    @Expose @SerializedName("topExpandableBanner") val topExpandableBanner: ExpandableBannerData? = null,
    @Expose @SerializedName("customBottomBannerData") val customBottomBannerData: CustomBottomBannerData? = null,
    @Expose @SerializedName("bottomActionableBanners") val bottomActionableBanners: List<BottomActionableBanner>? = null
) : Serializable {
    enum class SessionType(val type: String) { NEW("new"), EXISTING("existing") }
}

/** A banner under the chat with a title and one action button. */
data class BottomActionableBanner(
    @Expose @SerializedName("title") val title: TextData? = null,
    @Expose @SerializedName("actionButton") val actionButton: ChatInputAttachmentButton? = null,
    @Expose @SerializedName("backgroundColor") val backgroundColor: ColorData? = null,
    @Expose @SerializedName("bannerType") val bannerType: String? = null
) : Serializable

/** The error body the chat API sends: the error and, for some errors, the session it ended. */
data class BaseErrorResponse(
    @Expose @SerializedName("error") val errorObject: ChatServerErrorResponse?,
    @Expose @SerializedName("data") val data: ChatServerErrorDataResponse?
) : Serializable
