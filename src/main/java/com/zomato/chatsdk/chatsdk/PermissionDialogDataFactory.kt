/*
 * Assembles the data for the audio permission dialog from the ChatSdkConfig message text, string
 * resources and the chat accent colour.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.utils.PermissionUtils
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit

object PermissionDialogDataFactory {
    /**
     * Builds the audio permission dialog. Only the message and the primary button label change
     * when permission is permanently denied. The icon, the secondary button and the accent colours
     * stay the same.
     */
    fun buildPermissionDialogData(isPermanentlyDenied: Boolean): PermissionUtils.PermissionDialogData {
        // Worked case: with isPermanentlyDenied = false the message is ChatSdkConfig.audioNotGiven
        // and the primary label is the plain primary-button string, and with true they become
        // audioDenied and the is-denied label.
        return PermissionUtils.PermissionDialogData(
            icon = IconData("E967"),
            permissionMessage = ZTextData.create(
                14,
                TextData(
                    text = if (isPermanentlyDenied) ChatSdkConfig.audioDenied
                    else ChatSdkConfig.audioNotGiven,
                    color = ChatColors.getPermissionBannerTextColor()
                ),
                colorRes = R.color.sushi_grey_900
            ),
            primaryButton = ButtonData().apply {
                this.text = if (isPermanentlyDenied)
                    AtomicUiKit.getString(R.string.chat_sdk_permission_dialog_primary_button_is_denied)
                else
                    AtomicUiKit.getString(R.string.chat_sdk_permission_dialog_primary_button)
                this.color = ChatUiKit.getAccentColorData()
            },
            secondaryButton = ButtonData().apply {
                this.text = AtomicUiKit.getString(R.string.chat_sdk_permission_dialog_secondary_button)
                this.color = ChatUiKit.getAccentColorData()
            }
        )
    }

}
