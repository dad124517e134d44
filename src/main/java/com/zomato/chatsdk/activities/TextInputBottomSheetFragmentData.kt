package com.zomato.chatsdk.activities

import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Serializing this needs every element of buttons to be Serializable too.
 */
data class TextInputBottomSheetFragmentData(
  val titles: List<TextData>,
  val buttons: ArrayList<*>?,
  val type: TextInputBottomSheetZiaType,
  var editableText: String? = null,
) : Serializable
