/*
 * Gson-mapped, Serializable model for an alert. It covers text slots (header, title, four
 * subtitles, message), images and an overlay animation, and positive, negative, neutral and
 * dismiss buttons. It also holds auto-dismiss settings, separator and colour styling, and
 * dismissal flags. The class is open and extends BaseTrackingData, so subclasses inherit every
 * field. Six fields have private setters, so outside code can only read them once Gson has filled
 * them by reflection.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData

import java.io.Serializable

open class AlertData : BaseTrackingData(), Serializable {

    @SerializedName("bg_image")
    @Expose
    var bgImage: ImageData? = null

    @SerializedName("message")
    @Expose
    var message: TextData? = null

    @SerializedName("left_message_image")
    @Expose
    var messageLeftImage: ImageData? = null

    @SerializedName("positive_action")
    @Expose
    var positiveAction: ButtonData? = null

    @SerializedName("negative_action")
    @Expose
    var negativeAction: ButtonData? = null

    @SerializedName("neutral_action")
    @Expose
    var neutralAction: ButtonData? = null

    @SerializedName("auto_dismiss_data")
    @Expose
    var autoDismissData: AutoDismissData? = null

    /**
     * Read from the JSON key "id".
     */
    @SerializedName("id")
    @Expose
    var alertId: String? = null

    @SerializedName("bottom_container")
    @Expose
    var bottomContainer: AlertBottomContainer? = null

    @SerializedName("bg_color")
    @Expose
    var bgColor: ColorData? = null

    @SerializedName("separator1_color")
    @Expose
    var separator1ColorData: ColorData? = null

    @SerializedName("separator1_gradient_color")
    @Expose
    var separator1GradientColorData: GradientColorData? = null

    /**
     * The hideSeparator flags are separate from the separatorVisibility flags below and have no
     * default, so they stay null when their keys are absent.
     */
    @SerializedName("hide_separator1")
    @Expose
    var hideSeparator1: Boolean? = null

    @SerializedName("hide_separator2")
    @Expose
    var hideSeparator2: Boolean? = null

    @SerializedName("hide_separator3")
    @Expose
    var hideSeparator3: Boolean? = null

    /**
     * The setter is private, so outside code can only read this box of items and colours; Gson
     * writes it through reflection while parsing.
     */
    @SerializedName("container_data")
    @Expose
    var containerData: AlertDataContainerData? = null
        private set

    /**
     * Filled from "should_dismiss_on_tap". The annotation string, not the property name, decides
     * which key fills it.
     */
    @SerializedName("should_dismiss_on_tap")
    @Expose
    var cancellableOnOutsideTouch: Boolean? = null
        private set

    @SerializedName("dismiss_alert_action")
    @Expose
    var dismissAlertAction: ButtonData? = null
        private set

    /**
     * This is a nullable Float with a private setter. It stays null when the payload omits
     * "dim_amount".
     */
    @SerializedName("dim_amount")
    @Expose
    var dimAmount: Float? = null
        private set

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("alignment")
    @Expose
    var alignment: String? = null

    @SerializedName("is_blocking")
    @Expose
    var isBlocking: Boolean? = null

    /**
     * This is a nullable Int, so a missing key gives null, not zero.
     */
    @SerializedName("taps_to_dismiss")
    @Expose
    var tapsToDismiss: Int? = null

    @SerializedName("icon")
    @Expose
    var icon: IconData? = null

    @SerializedName("header")
    @Expose
    var header: TextData? = null

    @SerializedName("tag")
    @Expose
    var tagData: TagData? = null

    /**
     * Filled from "should_show_overlay_dismiss_button", although the property is named after a
     * cross button.
     */
    @SerializedName("should_show_overlay_dismiss_button")
    @Expose
    var shouldShowCrossButton: Boolean? = null

    @SerializedName("title")
    @Expose
    var title: TextData? = null

    @SerializedName("subtitle1")
    @Expose
    var subtitle1: TextData? = null

    @SerializedName("subtitle2")
    @Expose
    var subtitle2: TextData? = null

    /**
     * Unlike subtitle1 and subtitle2, subtitle3 and subtitle4 have private setters, so only
     * parsing or this class can set them.
     */
    @SerializedName("subtitle3")
    @Expose
    var subtitle3: TextData? = null
        private set

    @SerializedName("subtitle4")
    @Expose
    var subtitle4: TextData? = null
        private set

    @SerializedName("overlay_animation")
    @Expose
    var overlayAnimation: AnimationData? = null

    @SerializedName("image")
    @Expose
    var image: ImageData? = null

    @SerializedName("full_image")
    @Expose
    var fullImage: ImageData? = null

    @SerializedName("full_bg_image")
    @Expose
    var fullBgImage: ImageData? = null

    /**
     * The three separator visibility flags start as true, not null. Because AlertData has a no-arg
     * constructor, Gson keeps true when a key is missing. An explicit JSON null still overwrites
     * the flag with null.
     */
    @SerializedName("separator1_visibility")
    @Expose
    var separator1Visibility: Boolean? = true

    @SerializedName("separator2_visibility")
    @Expose
    var separator2Visibility: Boolean? = true

    @SerializedName("separator3_visibility")
    @Expose
    var separator3Visibility: Boolean? = true
}
