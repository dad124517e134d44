/*
 * Builds the data for two full-screen error views: a generic failure with a try-again button, and
 * a retries-exhausted state with no button. Each view takes its message string and drawable from
 * the parent app's communicator when the SDK has one registered, and from the SDK's own resources
 * otherwise. Strings are resolved through the SDK's application context, so before that context
 * exists the message and button text come out empty rather than null.
 */
package com.zomato.chatsdk.chatsdk;

import android.content.Context;
import android.content.res.Resources;

import com.zomato.chatsdk.R;
import com.zomato.chatsdk.chatcorekit.init.ChatSdkErrorStates;
import com.zomato.chatsdk.chatuikit.data.ChatSDKNoContentViewData;
import com.zomato.chatsdk.chatuikit.init.ChatUiKit;
import com.zomato.chatsdk.init.ChatSdk;
import com.zomato.chatsdk.init.ChatCommunicator;
import com.zomato.ui.atomiclib.data.button.ButtonData;
import com.zomato.ui.atomiclib.data.text.TextData;

public final class ErrorNoContentViewFactory {

    public static final ChatSDKNoContentViewData somethingWentWrongViewData() {
        ChatCommunicator sdkInitInterface = ChatSdk.INSTANCE.getSdkInitInterface();
        // The communicator returns a string resource id, which is then looked up in the SDK's
        // application resources, so it has to be an id those resources can resolve.
        int errorStringFromParentApp = sdkInitInterface != null ? sdkInitInterface.getErrorStringFromParentApp(ChatSdkErrorStates.SOMETHING_WENT_WRONG) : R.string.chat_sdk_retry_text;
        Resources resources;
        String errorText;
        Context applicationContext = ChatSdk.INSTANCE.getApplicationContext();
        String text = "";
        if (applicationContext != null && (resources = applicationContext.getResources()) != null && (errorText = resources.getString(errorStringFromParentApp)) != null) {
            text = errorText;
        }
        TextData textData = new TextData();
        textData.setText(text);
        ChatCommunicator sdkInitInterface2 = ChatSdk.INSTANCE.getSdkInitInterface();
        Integer drawable = sdkInitInterface2 != null ? sdkInitInterface2.getDrawableFromParentApp(ChatSdkErrorStates.SOMETHING_WENT_WRONG) : Integer.valueOf(R.drawable.no_internet_error_state);
        ButtonData buttonData = new ButtonData();
        Context applicationContext2 = ChatSdk.INSTANCE.getApplicationContext();
        Resources resources2 = applicationContext2 == null ? null : applicationContext2.getResources();
        String buttonText = resources2 == null ? null : resources2.getString(R.string.chat_sdk_try_again);
        if (buttonText == null) {
            buttonText = "";
        }
        buttonData.setText(buttonText);
        // The button is tinted with the UI kit's accent colour.
        buttonData.setColor(ChatUiKit.INSTANCE.getAccentColorData());
        return new ChatSDKNoContentViewData(null, textData, drawable, buttonData, null, null);
    }

    public static final ChatSDKNoContentViewData retryExceededViewData() {
        ChatCommunicator sdkInitInterface = ChatSdk.INSTANCE.getSdkInitInterface();
        int errorStringFromParentApp = sdkInitInterface != null ? sdkInitInterface.getErrorStringFromParentApp(ChatSdkErrorStates.RETRY_EXCEEDED) : R.string.chat_sdk_retry_exceeded_text;
        Resources resources;
        String errorText;
        Context applicationContext = ChatSdk.INSTANCE.getApplicationContext();
        String text = "";
        if (applicationContext != null && (resources = applicationContext.getResources()) != null && (errorText = resources.getString(errorStringFromParentApp)) != null) {
            text = errorText;
        }
        TextData textData = new TextData();
        textData.setText(text);
        ChatCommunicator sdkInitInterface2 = ChatSdk.INSTANCE.getSdkInitInterface();
        Integer drawable = sdkInitInterface2 != null ? sdkInitInterface2.getDrawableFromParentApp(ChatSdkErrorStates.RETRY_EXCEEDED) : Integer.valueOf(R.drawable.ncv_something_went_wrong);
        // No button data is passed, so this view offers no retry from the error screen itself.
        return new ChatSDKNoContentViewData(null, textData, drawable, null, null, null);
    }
}
