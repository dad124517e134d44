/*
 * Identifies a text-input sheet tied to one parent message by a fixed type tag, and is
 * Serializable so it can travel inside TextInputBottomSheetFragmentData. Because type never
 * changes, two instances are equal and hash alike exactly when their parentMessageId strings are
 * equal.
 */
package com.zomato.chatsdk.activities

import java.io.Serializable

class TextInputBottomSheetZiaType(val parentMessageId: String) : Serializable {
  @Suppress("unused")
  val type: String = "ZIA"

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TextInputBottomSheetZiaType) return false

    if (parentMessageId != other.parentMessageId) return false
    if (type != other.type) return false

    return true
  }

  override fun hashCode(): Int {
    var result = parentMessageId.hashCode()
    result = 31 * result + type.hashCode()
    result = 31 * result + 0L.hashCode()
    return result
  }

  override fun toString(): String =
    "TextInputBottomSheetZiaType(parentMessageId=$parentMessageId, type=$type, ttl=0)"
}
