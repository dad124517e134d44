/*
 * Shows a custom dialog that explains why chat needs location or microphone access, and routes its
 * buttons to listeners that either request the permission or open the app settings. Each
 * show-dialog path reads a per-permission flag from the GENERIC_PREFERENCES store, which
 * markPermissionAsked sets. It compares that flag with the system rationale state to decide
 * whether the primary button should lead to settings. Both paths pass that decision and a
 * PermissionDialogData to showPermissionReasonDialog, which inflates the layout, colours it from
 * the chat config and wires the clicks. hasLocationPermission checks the current grant state
 * through the SDK's application context.
 */
package com.zomato.chatsdk.utils

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.AudioInputBottomSheetChatSDKFragment
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.AudioPermissionCallback
import com.zomato.chatsdk.chatsdk.ChatColors
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.PermissionDialogDataFactory
import com.zomato.chatsdk.chatsdk.ShareLocationPermissionCallback
import com.zomato.chatsdk.chatsdk.TrackedChatActivity
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getScreenWidth
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setTextData
import java.io.Serializable

object PermissionUtils {
    /**
     * Stores true under the permission's own name, so the dialog builders below can read it back
     * from the same file and key. With a null context nothing is stored, and apply writes the
     * value asynchronously.
     */
    fun markPermissionAsked(context: Context?, permission: String) {
        val sharedPref =
            context?.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.putBoolean(permission, true)
        editor?.apply()
    }

    /**
     * Returns false when the SDK has no application context. From Android 12 either a fine or a
     * coarse grant counts, because users can pick approximate location there. Below that, only
     * fine location counts.
     */
    fun hasLocationPermission(): Boolean {
        val appContext = ChatSdk.getApplicationContext() ?: return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun TrackedChatActivity.showLocationPermissionDialog(
        dialogInteraction: ShareLocationPermissionCallback?
    ) {

        // This is true once markPermissionAsked has stored the fine-location key, and false if the
        // key has never been written.
        val wasPermissionAsked =
            this.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean(Manifest.permission.ACCESS_FINE_LOCATION, false)
        // Example of the comparison that follows: never asked gives false vs false, so the primary
        // button requests the permission. Asked and denied once gives true vs true, so it requests
        // again. Asked with no rationale shown gives true vs false, so it leads to settings.
        val hasShownDialog =
            ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            )
        // The settings button is offered when the stored flag disagrees with the rationale state
        val isSettingsButton = wasPermissionAsked != hasShownDialog

        val jumboKeyValuePairs = HashMap<String, String>()

        jumboKeyValuePairs["VAR_IS_SETTINGS_BUTTON"] =
            isSettingsButton.toString()

        ZChatSDKLogger.trackJumboLogs(
            "LOCATION_CUSTOM_DIALOG_SHOWN",
            jumboKeyValuePairs
        )


        // Both the message text and the primary button label switch on isSettingsButton, so the
        // wording matches the action the primary click will perform.
        val dialogData = PermissionDialogData(
            icon = IconData("E92B"),
            permissionMessage = ZTextData
                .create(
                    14,
                    TextData(
                        if (isSettingsButton) ChatSdkConfig.locationDenied else ChatSdkConfig.locationNotGiven,
                        ChatColors.getPermissionMessageColorData()
                    ),
                    colorRes = R.color.sushi_grey_900
                ),
            primaryButton = ButtonData().apply {
                text =
                    if (isSettingsButton) {
                        AtomicUiKit.getString(R.string.chat_sdk_permission_dialog_primary_button_is_denied)
                    } else {
                        AtomicUiKit.getString(R.string.chat_sdk_permission_dialog_primary_button)
                    }
                color = ChatUiKit.getAccentColorData()
            },
            secondaryButton = ButtonData().apply {
                text = AtomicUiKit.getString(R.string.chat_sdk_permission_dialog_secondary_button)
                color = ChatUiKit.getAccentColorData()
            }
        )

        // LocationPermissionListener wraps the caller's callback so the shared dialog can drive it
        // through DialogInteraction.
        showPermissionReasonDialog(
            this,
            dialogData,
            isSettingsButton,
            LocationPermissionListener(this, dialogInteraction)
        )
    }

    /**
     * Implemented by the listeners passed to showPermissionReasonDialog. The dialog has already
     * been dismissed when either method runs.
     */
    interface DialogInteraction {
        fun onPrimaryClick(isSettingsButton: Boolean)
        fun onSecondaryClick()
    }

    /**
     * Does nothing when dialogData is null. isSettingsButton is only passed through to
     * onPrimaryClick, and the look comes from dialogData and the colour config.
     */
    fun showPermissionReasonDialog(
        context: Context,
        dialogData: PermissionDialogData?,
        isSettingsButton: Boolean,
        dialogInteraction: DialogInteraction
    ) {
        dialogData?.let {
            val dialog =
                Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.chat_sdk_permission_reason_dialog)

            // Each background uses the configured permission-banner colour when ChatUiKit resolves
            // one. Otherwise it falls back to the accent colour for the icon strip and the primary
            // surface token for the container.
            dialog.findViewById<LinearLayout>(R.id.icon_layout).setBackgroundColor(
                ChatUiKit.getColor(
                    context,
                    ChatSdkConfig.colorConfig?.windowComponents?.permissionBanner?.bgColor
                ) ?: ChatUiKit.getAccentColor(context)
            )

            dialog.findViewById<LinearLayout>(R.id.dialog_container).setBackgroundColor(
                ChatUiKit.getColor(
                    context,
                    ChatSdkConfig.colorConfig?.windowComponents?.permissionBanner?.containerColor
                ) ?: context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY)
            )

            dialog.findViewById<ZIconFontTextView>(R.id.permission_dialog_header_icon).apply {
                textSize = context.resources.getDimension(R.dimen.sushi_corner_radius)
                setIconData(
                    dialogData.icon,
                    defaultColor = ChatColors.getPermissionBannerIconColor(context)
                )
            }

            // secondaryIcon defaults to null in PermissionDialogData, and the location path never
            // sets it.
            dialog.findViewById<ZIconFontTextView>(R.id.permission_dialog_header_secondary_icon)
                .apply {
                    textSize = context.resources.getDimension(R.dimen.sushi_corner_radius)
                    setIconData(
                        dialogData.secondaryIcon,
                        defaultColor = ChatColors.getPermissionBannerIconColor(context)
                    )
                }

            dialog.findViewById<ZTextView>(R.id.message_box)
                .setTextData(dialogData.permissionMessage)


            dialog.findViewById<ZButton>(R.id.secondary_button).apply {
                this.setButtonData(dialogData.secondaryButton)
                // The dialog is dismissed before the callback runs, so it is already closed when
                // the callback finishes the activity or opens another screen.
                this.setOnClickListener {
                    dialog.dismiss()
                    dialogInteraction.onSecondaryClick()
                }
            }

            dialog.findViewById<ZButton>(R.id.primary_button).apply {
                this.setButtonData(dialogData.primaryButton)
                this.setOnClickListener {
                    dialog.dismiss()
                    dialogInteraction.onPrimaryClick(isSettingsButton)
                }
            }

            // Because the dialog is not cancelable, back press and outside taps do nothing, and
            // the user must pick one of the two buttons.
            dialog.setCancelable(false)
            dialog.show()

            // The width is set after show() to 80% of the screen, so a 1080 px wide screen gives
            // an 864 px dialog. The transparent decor lets the layout's own backgrounds show.
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(dialog.window?.attributes)
            layoutParams.width = (context.getScreenWidth() * 0.8).toInt() // 80% of screen width
            dialog.window?.attributes = layoutParams
            dialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        }
    }

    fun AudioInputBottomSheetChatSDKFragment.showAudioPermissionDialog(
        dialogInteraction: AudioPermissionCallback,
    ) {
        // Returns early when the fragment is detached or its activity is missing, finishing or
        // destroyed, since requireContext and the dialog below need a live host.
        if (!isAdded) return
        if (activity == null ||
                activity?.isFinishing == true ||
                activity?.isDestroyed == true
        ) return

        // A missing context and a missing key both count as not yet asked.
        val wasPermissionAsked =
            context?.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE)
                ?.getBoolean(Manifest.permission.RECORD_AUDIO, false)
                ?: false

        // Uses the fragment's own rationale check for the microphone, and the same inequality as
        // the location path picks settings or request.
        val hasShownDialog =
            shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)

        val isSettingsButton = wasPermissionAsked != hasShownDialog

        // For this path, the dialog content is built by PermissionDialogDataFactory from the same
        // flag instead of being assembled inline.
        val permissionDialogData = PermissionDialogDataFactory
            .buildPermissionDialogData(
                isSettingsButton
            )

        showPermissionReasonDialog(
            requireContext(),
            permissionDialogData,
            isSettingsButton,
            PermissionResultListener(this, dialogInteraction)
        )

    }

    @JvmStatic
    fun openAppSettings(activity: FragmentActivity?) {
        if (activity == null) return
        if (activity.isFinishing || activity.isDestroyed) return
        val intent = Intent()
        intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        activity.startActivity(intent)
    }

    /**
     * Holds everything the dialog displays: a header icon, the message, both buttons and an
     * optional second icon.
     */
    data class PermissionDialogData (
        val icon: IconData,
        val permissionMessage: ZTextData,
        val primaryButton: ButtonData,
        val secondaryButton: ButtonData,
        val secondaryIcon: IconData? = null
    ) : Serializable
}
