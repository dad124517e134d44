/*
 * Extends the AndroidX single visual media picker contract. When the superclass builds an
 * ACTION_OPEN_DOCUMENT intent, the intent gains read and persistable URI permission grants.
 */
package com.zomato.android.zmediakit.mediapicker.repo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_OPEN_DOCUMENT
import android.content.Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia

internal class PickVisualMediaContract: PickVisualMedia() {

    /**
     * Override createIntent(), so we can set the flags on the correct intents
     */
    @SuppressLint("InlinedApi")
    override fun createIntent(context: Context, input: PickVisualMediaRequest): Intent {
        val intent = super.createIntent(context, input)
        // Intents with any other action pass through unchanged.
        if (intent.action == ACTION_OPEN_DOCUMENT) {
            // Overwrites, rather than ORs into, the flags already on the intent.
            intent.flags = (FLAG_GRANT_READ_URI_PERMISSION
                    or FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        }
        return intent
    }
}
