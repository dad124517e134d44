/*
 * Handles the buttons of a CallbackActivity dialog: positive passes confirmation to the activity's
 * view model if it exists, and neutral only dismisses the dialog.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.activities.CallbackActivity

internal class CallbackDialogActionListener(private val activity: CallbackActivity) :
    ChatSDKDialogFragment.DialogActionListener {

    override fun onPositiveAction(dialog: ChatSDKDialogFragment) {
        activity.viewModel?.onConfirm()
    }

    override fun onNeutralAction(dialog: ChatSDKDialogFragment) {
        dialog.dismiss()
    }
}
