package com.zomato.chatsdk.activities

import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Serializing this needs every element of buttons to be Serializable too. sendLoader is handed on
 * with the submitted text.
 */
data class TextInputBottomSheetFragmentData(
  val titles: List<TextData>,
  val buttons: List<ButtonData>?,
  val type: TextInputBottomSheetZiaType,
  var editableText: String? = null,
  val sendLoader: Boolean? = null,
) : Serializable
