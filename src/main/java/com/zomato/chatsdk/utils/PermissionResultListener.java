/*
 * Bridges a permission dialog's buttons to a PermissionResultCallback. When the primary button is
 * the settings button, it first opens the app settings screen for the fragment's activity. The
 * callback then hears whether that was the case, and the secondary button does nothing.
 */
package com.zomato.chatsdk.utils;

import androidx.fragment.app.Fragment;

import com.zomato.chatsdk.chatsdk.PermissionResultCallback;

public final class PermissionResultListener implements PermissionUtils.DialogInteraction {

  public final Fragment fragment;
  public final PermissionResultCallback listener;

  public PermissionResultListener(Fragment fragment, PermissionResultCallback listener) {
    this.fragment = fragment;
    this.listener = listener;
  }

  @Override
  public final void onPrimaryClick(boolean isSettingsButton) {
    if (isSettingsButton) {
      PermissionUtils.openAppSettings(this.fragment.getActivity());
    }
    this.listener.onPermissionResult(isSettingsButton);
  }

  @Override
  public final void onSecondaryClick() {
  }
}
