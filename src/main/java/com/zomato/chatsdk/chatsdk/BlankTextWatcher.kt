/*
 * Enables the host's submit button only while the trimmed text is non-empty; the other two
 * callbacks do nothing.
 */
package com.zomato.chatsdk.chatsdk

import android.text.Editable
import android.text.TextWatcher
import com.zomato.chatsdk.activities.TextInputBottomSheetFragment

class BlankTextWatcher(private val host: TextInputBottomSheetFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // intentionally unimplemented
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val button = host.submitButton
        // A null submitButton means edits are ignored.
        if (button != null) {
            // Characters up to and including the space count as blank
            val length = s.toString().trim { it <= ' ' }.length
            // For example, "  " gives length 0 and disables the button, while " a " gives 1 and
            // enables it.
            button.setEnabled(length > 0)
        }
    }

    override fun afterTextChanged(s: Editable) {
        // intentionally unimplemented
    }
}
