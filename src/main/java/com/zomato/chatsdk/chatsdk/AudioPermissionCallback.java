/*
 * Responds to the primary button of a permission prompt by asking the system for microphone access
 * on behalf of an audio input bottom sheet. The request is made only while that fragment is
 * attached and its activity is neither finishing nor destroyed, so a tap that arrives after the
 * sheet has closed does nothing. The answer comes back to the fragment's own permission-result
 * callback under request code 1. The secondary button does nothing.
 */
package com.zomato.chatsdk.chatsdk;

import androidx.fragment.app.FragmentActivity;

import com.zomato.chatsdk.activities.AudioInputBottomSheetChatSDKFragment;
import com.zomato.chatsdk.utils.PermissionUtils;

public final class AudioPermissionCallback implements PermissionResultCallback {
    public final AudioInputBottomSheetChatSDKFragment fragment;

    public AudioPermissionCallback(AudioInputBottomSheetChatSDKFragment audioInputBottomSheetChatSDKFragment) {
        this.fragment = audioInputBottomSheetChatSDKFragment;
    }

    @Override
    public final void onPrimaryClick(boolean isSettingsButton) {
        AudioInputBottomSheetChatSDKFragment audioInputBottomSheetChatSDKFragment = this.fragment;
        if (audioInputBottomSheetChatSDKFragment != null) {
            // A detached fragment is treated like a missing one, because requesting permissions
            // from a fragment that is not added throws.
            if (!audioInputBottomSheetChatSDKFragment.isAdded()) {
                audioInputBottomSheetChatSDKFragment = null;
            }
            if (audioInputBottomSheetChatSDKFragment != null) {
                FragmentActivity activity = audioInputBottomSheetChatSDKFragment.getActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    audioInputBottomSheetChatSDKFragment.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 1);
                }
            }
        }
    }

    @Override
    public final void onSecondaryClick() {
    }
}
