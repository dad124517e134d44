/*
 * Provides voice input: it builds a speech-recognition intent, shows a listening bottom sheet or
 * falls back to the system recognizer activity, and asks for the RECORD_AUDIO permission through a
 * custom dialog. Activities arrive as WeakReferences and are checked before use, so a collected or
 * closing activity ends the call. The activity launch and the permission request share request
 * code 7, so the host activity receives both under that one code. Showing the permission prompt
 * and tapping its button are logged through the bridge provider.
 */
package com.zomato.ui.lib.utils

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextSizeData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.globalAnnounceTalkbackText
import com.zomato.ui.atomiclib.utils.getColorFromAttr
import com.zomato.ui.atomiclib.utils.parseIconFont
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setUpStartEndIconText
import com.zomato.ui.init.SnippetCommonsUIKit
import com.zomato.ui.lib.organisms.bottomsheet.VoiceListeningBottomsheet
import com.zomato.ui.snippet.commons.R
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Icon-font code that parseIconFont turns into the mic glyph placed before the label on the
 * permission button.
 */
private const val MIC_ICON_CODE = "e967"

private const val JEVENT = "jevent"

private const val JUMBO_ENAME_MIC_PERMISSION_INTERACTED= "MicPermissionGrant"
private const val JUMBO_ENAME_MIC_PERMISSION_IMPRESSION = "MicPermissionImpression"

private const val REQUEST_CODE_MIC_TEXT = 7

/**
 * Builds a free-form recognition intent in the device's default locale. Callers add EXTRA_PROMPT
 * themselves, as startSpeechRecognition does.
 */
fun getVoiceRecognitionIntent(): Intent {
    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)

    // Specify the language model with the desired locale
    intent.putExtra(
        RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
    )
    intent.putExtra(
        RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag()
    )
    return intent
}

/**
 * Gives the dialog's mic view a rounded yellow background, with the corner radius taken from a
 * dimension resource. A null view is ignored.
 */
private fun setMicDialogueBackground(textView: View?) {
    textView ?: return
    val themeRadius =
        AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_rating_tag_large_minwidth).toFloat()
    textView.setRoundedRectangleBackgroundDrawable(
        ResourceThemeResolver.getColor(
            textView.context,
            R.color.sushi_yellow_100
        ), themeRadius
    )
}

fun startSpeechRecognition(
    activity: WeakReference<FragmentActivity>?,
    bottomsheet: VoiceListeningBottomsheet?,
    promptMsg: String?
){
    // Falls back to the system speech activity when on-device recognition is unavailable
    if(activity?.get()?.baseContext == null || !SpeechRecognizer.isRecognitionAvailable(activity.get()?.baseContext ?: return)) {
        // This branch also runs when the activity or its base context is gone. In that case the
        // null-safe launch below does nothing.
        val voiceRecognitionIntent = getVoiceRecognitionIntent()
        voiceRecognitionIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, promptMsg)
        // An ActivityNotFoundException, raised when no app handles the recognizer intent, is
        // logged and swallowed.
        try {
            activity?.get()?.startActivityForResult(voiceRecognitionIntent, REQUEST_CODE_MIC_TEXT)
        } catch (e: ActivityNotFoundException) {
            SnippetCommonsUIKit.uiKitBridgeProvider?.logException(e)
        }

        return
    }

    // The bottom sheet is shown only on an activity that is neither finishing nor destroyed.
    activity?.get()?.takeIf { it.isFinishing.not() and it.isDestroyed.not()}?: return
    // A null bottomsheet means nothing is shown here and no fallback runs.
    activity?.get()?.supportFragmentManager?.takeIf { bottomsheet != null }?.let { bottomsheet?.show(it, "VoiceListeningBottomSheet") }
}

/**
 * Shows the grant-permission dialog only when RECORD_AUDIO is not yet granted and the activity is
 * still alive. Otherwise it returns without doing anything.
 */
fun checkMicPermission(activity: WeakReference<Activity>?) {

    val currentActivity = activity?.get()?.takeIf { it.isFinishing.not() and it.isDestroyed.not() } ?: return
    if (ContextCompat.checkSelfPermission(
            currentActivity,
            Manifest.permission.RECORD_AUDIO
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        SnippetCommonsUIKit.uiKitBridgeProvider?.logJumboEventWithTableName(JEVENT, JUMBO_ENAME_MIC_PERMISSION_IMPRESSION, null)
        val dialog = Dialog(currentActivity)
        // A transparent window lets the rounded background from setMicDialogueBackground be the
        // visible shape.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialogue_mic_permission)

        setMicDialogueBackground(dialog.findViewById(R.id.mic_background))

        val button = dialog.findViewById<ZButton>(R.id.grant_permission)

        val currentFontList = mutableListOf(MIC_ICON_CODE)
        val currentString = AtomicUiKit.getString(R.string.mic_grant_permission)

        // The show and dismiss listeners announce the popup to TalkBack users.
        dialog.setOnShowListener {
            globalAnnounceTalkbackText(
                AtomicUiKit.context, AtomicUiKit.getString(R.string.accessibility_popup_show)
            )
        }

        dialog.setOnDismissListener {
            globalAnnounceTalkbackText(
                AtomicUiKit.context, AtomicUiKit.getString(R.string.accessibility_popup_dismissed)
            )
        }

        val buttonData = ButtonData().apply {
            font = TextSizeData("medium","300")
            type = "text"
            size = "medium"
            // The label is rebuilt with the mic glyph at the start, sized from sushi_textsize_400
            // and tinted with the theme's themeColor500.
            modifiedCharsequence = button?.setUpStartEndIconText(true,MIC_ICON_CODE.parseIconFont(),AtomicUiKit.getString(R.string.mic_grant_permission),AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_textsize_400).toFloat(),button.context.getColorFromAttr(
                R.attr.themeColor500) )
        }
        button.setButtonData(buttonData)
        button?.text = buttonData.modifiedCharsequence
        // A tap logs the interaction, requests RECORD_AUDIO with code 7 and closes the dialog. The
        // grant or denial goes to the activity's onRequestPermissionsResult, not to this code.
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SnippetCommonsUIKit.uiKitBridgeProvider?.logJumboEventWithTableName(JEVENT, JUMBO_ENAME_MIC_PERMISSION_INTERACTED, null)
                ActivityCompat.requestPermissions(
                    currentActivity, arrayOf(
                        Manifest.permission.RECORD_AUDIO
                    ), REQUEST_CODE_MIC_TEXT
                )
                dialog.dismiss()
            }

        });
        dialog.show()
    }
}
