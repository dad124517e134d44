/*
 * Shows a themed two-button dialog whose positive button opens this app's settings page and whose
 * negative button just closes it.
 */
package com.zomato.android.zcommons.permissions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.zomato.kits.zcommonscore.R
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.snippets.dialog.ZCustomDialog

/**
 * Dialogs about partial media access.
 */
object PermissionDialogUiHelper {

    /**
     * Tells the user that only selected media can be read and offers this app's settings page,
     * where access can be widened.
     */
    @JvmStatic
    fun showManageAccessAlert(activity: Activity, message: String?, title: String?) {
        // Resolves the color from the activity's theme so that both buttons match it.
        val buttonColor = ResourceThemeResolver.getThemedColorFromAttr(
            activity,
            com.zomato.sushilib.R.attr.themeColor400
        )
        // Button labels come from string resources, while the title and message are passed through
        // as given.
        ZCustomDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButtonProperties(R.string.permission_dialog_gotosettings, buttonColor)
            .setNegativeButtonProperties(R.string.permission_dialog_negative, buttonColor)
            .setDialogClickListener(object : ZCustomDialog.DialogClickListener {
                override fun onPositiveButtonClicked(zCustomDialog: ZCustomDialog) {
                    // Dismisses first, so the dialog is not left open behind the settings screen.
                    zCustomDialog.dismiss()
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // A package URI such as package:com.example.app points the settings screen at
                    // this app's details.
                    intent.data = Uri.fromParts("package", activity.packageName, null)
                    activity.startActivity(intent)
                }

                override fun onNegativeButtonClicked(zCustomDialog: ZCustomDialog) {
                    // The negative button only closes the dialog.
                    zCustomDialog.dismiss()
                }
            })
            .show()
    }
}
