/*
 * Extends the AndroidX multiple visual media picker contract. When the intent built by the
 * superclass uses ACTION_OPEN_DOCUMENT, it grants read and persistable URI permission. The item
 * limit is passed straight to the superclass.
 */
package com.zomato.android.zmediakit.mediapicker.repo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_OPEN_DOCUMENT
import android.content.Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickMultipleVisualMedia

internal class PickMultipleVisualMediaContract(maxItems: Int):
    PickMultipleVisualMedia(maxItems) {

    /**
     * Override createIntent(), so we can set the flags on the correct intents
     */
    @SuppressLint("InlinedApi")
    override fun createIntent(context: Context, input: PickVisualMediaRequest): Intent {
        val intent = super.createIntent(context, input)
        // Any other action is returned exactly as the superclass built it.
        if (intent.action == ACTION_OPEN_DOCUMENT) {
            // Assigning replaces every flag the superclass set; it does not add to them.
            intent.flags = (FLAG_GRANT_READ_URI_PERMISSION
                    or FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        }
        return intent
    }
}
