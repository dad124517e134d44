/*
 * Models the right side of a card parsed from JSON: title and subtitle1 texts, a button, an image,
 * an icon, a stepper and a timer. Title and subtitle back DescriptiveTitleInterface, so code that
 * binds a title and subtitle can use this class.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v2type79

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.DescriptiveTitleInterface
import com.zomato.ui.atomiclib.data.stepper.StepperData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.lib.data.TimerData
import java.io.Serializable

data class RightContainerData(
    @SerializedName("title")
    @Expose
    override val titleData: TextData? = null,
    @SerializedName("subtitle1")
    @Expose
    override val subtitleData: TextData? = null,
    @SerializedName("button")
    @Expose
    val button: ButtonData? = null,
    @SerializedName("image")
    @Expose
    val image: ImageData? = null,
    @SerializedName("icon")
    @Expose
    val icon: IconData? = null,
    @SerializedName("stepper")
    @Expose
    val stepper: StepperData? = null,
    @SerializedName("timer_data")
    @Expose
    val timerData: TimerData? = null,
    var isTimerFinished: Boolean? = false
) : Serializable, DescriptiveTitleInterface
