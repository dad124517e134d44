/*
 * Holds the title, message, list rows, buttons, image and background of one sheet as a single
 * serializable value; serializing succeeds only if every held value, including each listData
 * element, is itself serializable.
 */
package com.zomato.chatsdk.activities

import com.zomato.chatsdk.chatuikit.data.ActionableButton
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class ActionInputBottomSheetType1Data(
    val title: TextData?,
    val message: TextData?,
    val listData: ArrayList<*>,
    val actionableButtons: List<ActionableButton>?,
    val primaryAction: ButtonData?,
    val image: ImageData? = null,
    val bgColor: ColorData? = null
) : Serializable
