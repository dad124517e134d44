/*
 * Decides what to show after a permission is denied: a rationale dialog that can re-request it, a
 * dialog that opens the app's system settings page, or nothing. All three overloads share one
 * decision. In the never-ask case, showSettingsDialog chooses between the settings dialog and an
 * onPermissionAlwaysDenied callback. Otherwise a rationale dialog is built and wired to a click
 * listener that matches the caller: an Activity with a request code, a result launcher, or a
 * Fragment. Both dialog builders replace a button color of zero with the theme's color.
 */
package com.zomato.android.zcommons.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zomato.kits.zcommonscore.CommonCoreUtils;
import com.zomato.sushilib.R;
import com.zomato.sushilib.utils.theme.ResourceThemeResolver;
import com.zomato.ui.atomiclib.snippets.dialog.ZCustomDialog;

public class PermissionDialogHelper {

    /**
     * Activity variant: retrying goes through ActivityCompat with requestCode, so the result
     * arrives in the activity's permission-result callback.
     */
    public static void showRationaleOrSettingsDialog(PermissionDialogInfo info, Activity activity, int requestCode, boolean showSettingsDialog, RationaleListener listener) {
        // No rationale dialog is shown in the never-ask case. The caller gets either the settings
        // dialog or an onPermissionAlwaysDenied call; with showSettingsDialog false and a null
        // listener, nothing happens at all.
        if (info.isNeverAsk()) {
            if (showSettingsDialog) {
                showNeverAskAgainDialog(activity, listener, info.getButtonColor());
            } else {
                if (listener != null) {
                    listener.onPermissionAlwaysDenied();
                }
            }
        } else {
            // setCancelable(false) is applied to the shown dialog, so back presses and outside
            // taps do not close it and the user must choose a button.
            createPermissionDialogBuilder(activity, info, info.getButtonColor())
                    .setDialogClickListener(new ActivityRationaleClickListener(activity, info, requestCode, listener))
                    .show()
                    .setCancelable(false);
        }
    }

    /**
     * Launcher variant: the decision is the same, but the positive button launches the given
     * launcher instead of using a request code.
     */
    public static void showRationaleOrSettingsDialog(PermissionDialogInfo info, Activity activity, ActivityResultLauncher<String[]> launcher, boolean showSettingsDialog, RationaleListener listener) {
        if (info.isNeverAsk()) {
            if (showSettingsDialog) {
                showNeverAskAgainDialog(activity, listener, info.getButtonColor());
            } else {
                if (listener != null) {
                    listener.onPermissionAlwaysDenied();
                }
            }
        } else {
            createPermissionDialogBuilder(activity, info, info.getButtonColor())
                    .setDialogClickListener(new LauncherRationaleClickListener(launcher, info, listener))
                    .show()
                    .setCancelable(false);
        }
    }

    public static void showRationaleOrSettingsDialog(PermissionDialogInfo info, Fragment fragment, int requestCode, boolean showSettingsDialog, RationaleListener listener) {
        Activity currentActivity = fragment != null ? fragment.getActivity() : null;
        // A null fragment, or one with no activity, returns at once with no dialog and no listener
        // call, even in the never-ask case.
        if (currentActivity == null)
            return;
        if (info.isNeverAsk()) {
            if (showSettingsDialog) {
                showNeverAskAgainDialog(currentActivity, listener, info.getButtonColor());
            } else {
                if (listener != null) {
                    listener.onPermissionAlwaysDenied();
                }
            }
        } else {
            int buttonColor = info.getButtonColor();
            // The activity is fetched again as it may have been detached meanwhile
            FragmentActivity fragmentActivity = fragment.getActivity();
            // If the fragment lost its activity between the two lookups, nothing is shown and the
            // listener is not called.
            if (fragmentActivity != null) {
                createPermissionDialogBuilder(fragmentActivity, info, buttonColor)
                        .setDialogClickListener(new FragmentRationaleClickListener(fragment, info, requestCode, listener))
                        .show()
                        .setCancelable(false);
            }
        }
    }

    /**
     * Builds the dialog but does not show it. It uses the info's title and message, with fixed
     * positive and negative labels tinted by buttonColor. Zero means no color was given, so for
     * example buttonColor 0 gives both buttons the theme's themeColor400; any other value is used
     * as is.
     */
    public static ZCustomDialog.Builder createPermissionDialogBuilder(Activity activity, PermissionDialogInfo info, int buttonColor) {
        int themedColor = ResourceThemeResolver.getThemedColorFromAttr(activity, R.attr.themeColor400);
        if (buttonColor == 0) {
            buttonColor = themedColor;
        }

        return (ZCustomDialog.Builder)new ZCustomDialog.Builder(activity)
                .setTitle(info.getTitle())
                .setMessage(info.getMessage())
                .setPositiveButtonProperties(com.zomato.kits.zcommonscore.R.string.permission_dialog_positive, buttonColor)
                .setNegativeButtonProperties(com.zomato.kits.zcommonscore.R.string.permission_dialog_negative, buttonColor);
    }

    /**
     * Shows at once a dialog with the shared never-ask-again message and a single go-to-settings
     * button; no negative button properties are set. Button color falls back to the theme color
     * when it is zero, as in the builder above.
     */
    public static void showNeverAskAgainDialog(Activity activity, RationaleListener listener, int buttonColor) {
        int themedColor = ResourceThemeResolver.getThemedColorFromAttr(activity, R.attr.themeColor400);
        if (buttonColor == 0) {
            buttonColor = themedColor;
        }
        new ZCustomDialog.Builder(activity)
                .setMessage(CommonCoreUtils.getPermissionNeverAskAgainMsg())
                .setPositiveButtonProperties(com.zomato.kits.zcommonscore.R.string.permission_dialog_gotosettings, buttonColor)
                .setDialogClickListener(new ZCustomDialog.DialogClickListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog zCustomDialog) {
                        zCustomDialog.dismiss();

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI built from this activity's package name makes the
                        // settings screen open this app's details page.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        if (listener != null) {
                            // Called right after startActivity returns, before the user has
                            // changed anything in settings.
                            listener.onSettingsClicked();
                        }
                    }

                    // Left empty; this dialog sets no negative button properties.
                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog zCustomDialog) {
                        // No impl
                    }
                })
                .setOnCancelListener(dialog -> {
                    // Only a cancel of this dialog reports onSettingsDialogDismissed, and only
                    // when a listener was given.
                    if (listener != null) {
                        listener.onSettingsDialogDismissed();
                    }
                })
                .show();
    }
}
