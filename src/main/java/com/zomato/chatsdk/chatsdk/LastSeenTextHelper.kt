/*
 * Builds last-seen subtitle text by appending a suffix that depends on the day to the base
 * last-seen string.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatuikit.helpers.TODAY
import com.zomato.chatsdk.chatuikit.helpers.YESTERDAY
import com.zomato.chatsdk.chatuikit.helpers.createReadableTimeString
import com.zomato.chatsdk.chatuikit.helpers.getDateInString
import com.zomato.ui.atomiclib.data.text.TextData

object LastSeenTextHelper {

    /**
     * Builds the "last seen" subtitle text from the supplied timestamp.
     */
    fun buildLastSeenText(timeStamp: Long): TextData {
        var text = ChatSdkUtils.getString(R.string.chat_sdk_last_seen)

        // The day string is matched against TODAY and YESTERDAY: today appends a formatted clock
        // time, yesterday appends the day string itself unformatted, and any other day goes
        // through the last-seen-on format.
        text += when (timeStamp.getDateInString()) {
            TODAY -> ChatSdkUtils.getFormattedString(
                R.string.chat_sdk_last_seen_at,
                createReadableTimeString(timeStamp)
            )

            YESTERDAY -> timeStamp.getDateInString()
            else -> (ChatSdkUtils.getFormattedString(
                R.string.chat_sdk_last_seen_on,
                timeStamp.getDateInString()
            ))
        }

        return TextData(
            text = text
        )
    }
}
