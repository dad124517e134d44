/*
 * Wraps Android runtime-permission checks and requests for camera, phone, location, contacts,
 * microphone and overlay drawing, for callers that hold either an Activity or a Fragment. Most
 * check methods share one flow. They return true right away when the permission is already
 * granted. Otherwise they either show an indefinite Snackbar whose OK action starts the system
 * request, or they start the request at once, and then return false. The grant result is not
 * returned here: it comes back later through the host's permission-result callback, keyed by one
 * of the RC_PERM_* request codes. The class is stateless, and its only shared data is constants.
 */
package com.zomato.android.zcommons.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.zomato.kits.zcommonscore.CommonCoreUtils;
import com.zomato.kits.zcommonscore.init.PermissionConfig;
import com.zomato.ui.atomiclib.init.AtomicUiKit;
import com.zomato.ui.atomiclib.utils.KotlinExtensionKt;

import kotlin.Unit;

/**
 * Every member is static and holds no mutable state, so the helpers can be called from any
 * Activity or Fragment without setup.
 */
public class PermissionChecks {

    /**
     * Request codes passed to requestPermissions. The host tells the permission answers apart by
     * these values in its result callback, so each must stay distinct from any other code the host
     * uses.
     */
    public static final int RC_PERM_CAMERA = 4;
    public static final int RC_PERM_ACCESS_FINE_LOCATION = 3;
    public static final int RC_PERM_CALL_PHONE = 6;
    public static final int RC_PERM_READ_CONTACTS = 9;
    public static final int RC_PERM_RECORD_AUDIO = 8;
    /**
     * Uses the same ACCESS_FINE_LOCATION request as code 3 but a separate code, so a caller can
     * route a precise-location prompt apart from the general location flow.
     */
    public static final int RC_PERM_ACCESS_PRECISE_LOCATION = 10;

    /**
     * Order matters: index 0 (fine) is the one requested alone below Android S and the one used
     * for the rationale check. The whole array is requested from S on, where fine and coarse are
     * asked for together.
     */
    public static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Returns true only when CAMERA is already granted. Otherwise it starts the request, through a
     * rationale Snackbar or directly, and returns false. The outcome arrives later with
     * RC_PERM_CAMERA.
     */
    public static boolean checkCameraPermission(final Activity activity) {
        // Guard is inverted compared with the other methods: the whole check sits inside it, and
        // the method falls through to return true only when the guard is skipped or the permission
        // is granted.
        if (!checkForPreAndroidM()) {
            // check if the permission us granted
            int permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // check if we should show an explanation
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.CAMERA)) {
                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.
                    ViewGroup content = activity.findViewById(android.R.id.content);
                    // Anchors the Snackbar on the first child of the window content frame, which
                    // is the Activity's own root layout.
                    ViewGroup contentParent = (ViewGroup) content.getChildAt(0);
                    // LENGTH_INDEFINITE keeps the rationale visible until the user taps OK, so the
                    // request is started only from that tap. Unlike the other methods, there is no
                    // try/catch here, so a failure while building or showing the Snackbar reaches
                    // the caller.
                    Snackbar.make(contentParent,
                            CommonCoreUtils.getPermissionRationale(PermissionConfig.PermissionType.CAMERA),
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Runs later, on the OK tap, and captures the final activity
                                    // reference. The request result goes to that activity with
                                    // RC_PERM_CAMERA.
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.CAMERA},
                                            RC_PERM_CAMERA);
                                }
                            }).show();
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CAMERA},
                            RC_PERM_CAMERA);
                }

                // False means "not granted yet", not "denied": a prompt is now pending or on
                // screen.
                return false;
            }
        }
        return true;
    }

    /**
     * Same flow as the camera check for CALL_PHONE. It also returns false without prompting when
     * the activity is reported destroyed, and it swallows any Throwable raised while prompting.
     */
    public static boolean checkCallPermission(final Activity activity) {
        if (checkForPreAndroidM()) {
            return true;
        }
        // Stops before touching the activity's views or requesting anything on a destroyed host.
        if (KotlinExtensionKt.checkIfActivityIsDestroyed(activity)) {
            return false;
        }
        // Starts false, and only the granted branch sets it true, so every prompting path returns
        // false.
        boolean granted = false;
        // check if the permission us granted
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // check if we should show an explanation
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CALL_PHONE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                ViewGroup content = activity.findViewById(android.R.id.content);
                ViewGroup contentParent = (ViewGroup) content.getChildAt(0);

                // Any Throwable from finding the anchor or showing the Snackbar is swallowed. The
                // method still returns false, and then no prompt appears.
                try {
                    Snackbar.make(contentParent,
                            CommonCoreUtils.getPermissionRationale(PermissionConfig.PermissionType.PHONE),
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            RC_PERM_CALL_PHONE);
                                }
                            }).show();
                } catch (Throwable ignored) {
                }
            } else {
                // No explanation needed, we can request the permission.
                try {
                    // Asks the system directly when no rationale is called for. This covers both a
                    // first-time request and the case where the user chose not to be asked again,
                    // in which the system answers with a denial without showing a dialog.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CALL_PHONE},
                            RC_PERM_CALL_PHONE);
                } catch (Throwable ignored) {
                }
            }
        } else {
            granted = true;
        }
        // True only if checkSelfPermission reported PERMISSION_GRANTED at the start of this call.
        return granted;
    }

    /**
     * Overlay drawing is a special app permission read through Settings.canDrawOverlays, not a
     * runtime grant. Because checkForPreAndroidM always returns false, the result always comes
     * from canDrawOverlays.
     */
    public static boolean checkOverlayDrawPermission(Context context) {
        return checkForPreAndroidM() || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system overlay-permission screen for this package, built as a "package:" URI from
     * the context's package name. No result is delivered, so callers recheck with
     * checkOverlayDrawPermission when they resume.
     */
    public static void requestOverlayDrawPermission(Context context) {
        if (!checkForPreAndroidM()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        }
    }

    /**
     * Same settings screen, started through an ActivityResultLauncher so that the launcher's
     * callback fires when the user returns. The callback should still call
     * checkOverlayDrawPermission to learn the actual state.
     */
    public static void requestOverlayDrawPermission(ActivityResultLauncher<Intent> launcher, Context context) {
        if (!checkForPreAndroidM()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            launcher.launch(intent);
        }
    }

    /**
     * With navigationKitLocation true, only ACCESS_FINE_LOCATION counts as granted. With false,
     * hasLocationPermission decides, and from Android S it also accepts coarse only. It returns
     * false whenever it prompts, and also after logging an exception.
     */
    public static boolean checkLocationPermission(final Activity activity, Boolean navigationKitLocation) {
        if (checkForPreAndroidM()) {
            return true;
        }
        try {
            // Read up front even though only the navigationKitLocation branch uses it.
            int permissionGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            // navigationKitLocation is a boxed Boolean: a null value throws on unboxing, which the
            // catch below logs, and the method then returns false.
            if (navigationKitLocation ? permissionGranted == PackageManager.PERMISSION_GRANTED : hasLocationPermission(activity)) {
                return true;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, locationPermissions[0])) {
                // check if we should show an explanation
                ViewGroup content = activity.findViewById(android.R.id.content);
                // The rationale check looks only at fine location (locationPermissions[0]), even
                // when the coarse-only grant rule applies.
                ViewGroup contentParent = (ViewGroup) content.getChildAt(0);
                // The OK action defers to requestLocationPermissions, which picks the same
                // fine-only or fine-plus-coarse set as the direct branch below.
                Snackbar.make(contentParent,
                        CommonCoreUtils.getPermissionRationale(PermissionConfig.PermissionType.LOCATION),
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, view -> requestLocationPermissions(activity, view)).show();
            } else {
                // No explanation needed, we can request the permission.
                if (checkForPreAndroidS()) {
                    // Below Android S only fine location is requested. From S on, both are
                    // requested together so the system dialog can offer approximate or precise;
                    // the result still uses RC_PERM_ACCESS_FINE_LOCATION.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{locationPermissions[0]},
                            RC_PERM_ACCESS_FINE_LOCATION);
                } else {
                    ActivityCompat.requestPermissions(activity,
                            locationPermissions,
                            RC_PERM_ACCESS_FINE_LOCATION);
                }
            }
        } catch (Exception e) {
            // Any exception during the check or prompt is logged and treated as not granted.
            AtomicUiKit.logException(e);
        }
        // Reached after the rationale Snackbar, the direct request or a logged exception, so false
        // here means pending or failed, never denied.
        return false;
    }

    /**
     * Pure check with no prompt and no rationale. It returns 0 when hasLocationPermission is true
     * and -1 otherwise, including when the check throws; for example, coarse-only on Android S or
     * later gives 0, and on Android R it gives -1.
     */
    public static int checkLocationPermissionWithoutRationale(Context context) {
        try {
            // check if the permission us granted
            return hasLocationPermission(context) ? 0 : -1;
        } catch (Exception e) {
            AtomicUiKit.logException(e);
        }
        return -1;
    }

    /**
     * Requests fine location with no rationale and no grant check first, so the system dialog, or
     * an immediate answer, comes every time this is called.
     */
    public static void showLocationPermissionDialog(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                RC_PERM_ACCESS_FINE_LOCATION);
    }

    /**
     * Same request as showLocationPermissionDialog, but the answer is tagged
     * RC_PERM_ACCESS_PRECISE_LOCATION so the host can handle it as the precise-location flow.
     */
    public static void showPreciseLocationPermissionDialog(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                RC_PERM_ACCESS_PRECISE_LOCATION);
    }

    /**
     * Resolves the default Snackbar anchor, the root layout under android.R.id.content, and
     * delegates to the two-argument overload, with the work routed through runSafely.
     */
    public static boolean checkReadContactsPermission(final Activity activity) {
        // A one-element array lets the lambda write a result that the enclosing method can read.
        // It stays false unless the block reaches its assignment.
        final boolean[] isGranted = {false};
        KotlinExtensionKt.runSafely(activity, safeActivity -> {
            // The double cast assumes android.R.id.content is found and that its first child is a
            // ViewGroup. An exception here happens inside the runSafely block, before isGranted is
            // written.
            isGranted[0] = checkReadContactsPermission(safeActivity, (ViewGroup) ((ViewGroup) safeActivity.findViewById(android.R.id.content)).getChildAt(0));
            return Unit.INSTANCE;
        });
        return isGranted[0];
    }

    /**
     * Same wrapper as above, delegating to the variant that skips the rationale Snackbar.
     */
    public static boolean checkReadContactsPermissionAfterRationale(final Activity activity) {
        final boolean[] isGranted = {false};
        KotlinExtensionKt.runSafely(activity, safeActivity -> {
            isGranted[0] = checkReadContactsPermissionAfterRationale(safeActivity, (ViewGroup) ((ViewGroup) safeActivity.findViewById(android.R.id.content)).getChildAt(0));
            return Unit.INSTANCE;
        });
        return isGranted[0];
    }

    /**
     * Returns true only if READ_CONTACTS is already granted. Otherwise it prompts, showing a
     * rationale Snackbar on parentView when the system asks for one, and returns false. Requests
     * go through runSafely on the activity and report with RC_PERM_READ_CONTACTS.
     */
    public static boolean checkReadContactsPermission(final Activity activity, ViewGroup parentView) {
        if (checkForPreAndroidM()) {
            return true;
        }
        // Null, finishing and destroyed activities all return false with no prompt, which keeps
        // Snackbar and request calls off a dead host.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        } else {
            // Starts true, unlike the call and camera checks, and is cleared once the grant check
            // fails. The result is the same: true only when already granted.
            boolean granted = true;
            // check if the permission us granted
            int permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_CONTACTS);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // check if we should show an explanation
                final boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.READ_CONTACTS);
                // Swallows any Throwable from building the Snackbar or requesting. The method
                // still returns false.
                try {
                    if (shouldShowRationale) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        ViewGroup parent = parentView;
                        // parentView comes from the caller and must be a view Snackbar can attach
                        // to. A failure here lands in the catch above, and then no prompt is
                        // shown.
                        Snackbar.make(parent,
                                CommonCoreUtils.getPermissionRationale(PermissionConfig.PermissionType.READ_CONTACTS),
                                Snackbar.LENGTH_INDEFINITE)
                                .setAction(android.R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Runs on the OK tap, possibly long after this method
                                        // returned. The activity goes through runSafely again at
                                        // that point, not straight to requestPermissions.
                                        KotlinExtensionKt.runSafely(activity, safeActivity -> {
                                            safeActivity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                                    RC_PERM_READ_CONTACTS);
                                            return Unit.INSTANCE;
                                        });
                                    }
                                }).show();
                    } else {
                        // No rationale is due, so the system request is made at once through the
                        // same runSafely route.
                        KotlinExtensionKt.runSafely(activity, safeActivity -> {
                            safeActivity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                    RC_PERM_READ_CONTACTS);
                            return Unit.INSTANCE;
                        });
                    }
                } catch (Throwable ignored) {
                }
            }
            // True only if READ_CONTACTS was granted when checked, and false whenever a prompt was
            // started.
            return granted;
        }
    }

    /**
     * Same checks and return value as checkReadContactsPermission, but it never shows a Snackbar:
     * both rationale outcomes request READ_CONTACTS directly. It fits callers that have already
     * shown their own explanation.
     */
    public static boolean checkReadContactsPermissionAfterRationale(final Activity activity, ViewGroup parentView) {
        if (checkForPreAndroidM()) {
            return true;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        } else {
            boolean granted = true;
            // check if the permission us granted
            int permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_CONTACTS);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // check if we should show an explanation
                final boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.READ_CONTACTS);
                try {
                    if (shouldShowRationale) {
                        KotlinExtensionKt.runSafely(activity, safeActivity -> {
                            safeActivity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                    RC_PERM_READ_CONTACTS);
                            return Unit.INSTANCE;
                        });
                    } else {
                        KotlinExtensionKt.runSafely(activity, safeActivity -> {
                            safeActivity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                    RC_PERM_READ_CONTACTS);
                            return Unit.INSTANCE;
                        });
                    }
                } catch (Throwable ignored) {
                }
            }
            // False whenever the request was started, even though no Snackbar step exists here.
            return granted;
        }
    }

    /**
     * Fragment version of the call check. Requests go through the fragment, so the answer arrives
     * in the fragment's permission-result callback with RC_PERM_CALL_PHONE. A null or detached
     * fragment returns false with no prompt.
     */
    public static boolean checkCallPermission(final Fragment fragment) {
        if (checkForPreAndroidM()) {
            return true;
        }
        // isAdded is checked before getActivity, so the activity below comes from an attached
        // fragment.
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        boolean granted = false;
        // The activity is used for the grant and rationale checks and for the Snackbar anchor,
        // while the request itself is made on the fragment.
        final Activity activity = fragment.getActivity();
        // check if the permission us granted
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // check if we should show an explanation
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CALL_PHONE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                ViewGroup content = activity.findViewById(android.R.id.content);
                ViewGroup contentParent = (ViewGroup) content.getChildAt(0);

                try {
                    Snackbar.make(contentParent,
                            CommonCoreUtils.getPermissionRationale(PermissionConfig.PermissionType.PHONE),
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // fragment is a final captured parameter already checked
                                    // non-null above. The request is issued when the user taps OK.
                                    if (fragment != null) {
                                        fragment.requestPermissions(
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                RC_PERM_CALL_PHONE);
                                    }
                                }
                            }).show();
                } catch (Throwable ignored) {
                }
            } else {
                // No explanation needed, we can request the permission.
                try {
                    // Direct request through the fragment. Any Throwable is swallowed and the
                    // method returns false.
                    fragment.requestPermissions(
                            new String[]{Manifest.permission.CALL_PHONE},
                            RC_PERM_CALL_PHONE);
                } catch (Throwable ignored) {
                }
            }
        } else {
            granted = true;
        }
        return granted;
    }

    /**
     * Microphone (RECORD_AUDIO) version of the activity call check: same destroyed-activity guard,
     * same rationale-or-request flow, same swallowed Throwables. The answer arrives with
     * RC_PERM_RECORD_AUDIO.
     */
    public static boolean checkMicrophonePermission(final Activity activity) {
        if (checkForPreAndroidM()) {
            return true;
        }
        // A destroyed host returns false before any permission query or view lookup.
        if (KotlinExtensionKt.checkIfActivityIsDestroyed(activity)) {
            return false;
        }
        boolean granted = false;
        // check if the permission us granted
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // check if we should show an explanation
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.RECORD_AUDIO)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                ViewGroup content = activity.findViewById(android.R.id.content);
                ViewGroup contentParent = (ViewGroup) content.getChildAt(0);

                try {
                    Snackbar.make(contentParent,
                            CommonCoreUtils.getPermissionRationale(PermissionConfig.PermissionType.MICROPHONE),
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.RECORD_AUDIO},
                                            RC_PERM_RECORD_AUDIO);
                                }
                            }).show();
                } catch (Throwable ignored) {
                }
            } else {
                // No explanation needed, we can request the permission.
                try {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            RC_PERM_RECORD_AUDIO);
                } catch (Throwable ignored) {
                }
            }
        } else {
            granted = true;
        }
        return granted;
    }

    /**
     * Finds the default anchor through the fragment's activity content frame and delegates to the
     * two-argument overload, with the work routed through runSafely on the fragment.
     */
    public static boolean checkMicrophonePermission(final Fragment fragment) {
        // Holder for the lambda's result. It stays false unless the block reaches its assignment.
        final boolean[] isGranted = {false};
        KotlinExtensionKt.runSafely(fragment, safeFragment -> {
            // getActivity() is dereferenced directly, so a fragment without an activity throws
            // inside the runSafely block before isGranted is set.
            isGranted[0] = checkMicrophonePermission(safeFragment, (ViewGroup) ((ViewGroup) safeFragment.getActivity().findViewById(android.R.id.content)).getChildAt(0));
            return Unit.INSTANCE;
        });
        return isGranted[0];
    }

    /**
     * Fragment-based microphone check with a caller-supplied Snackbar anchor. It returns true only
     * if RECORD_AUDIO is already granted, false for a null or detached fragment, and false after
     * any prompt.
     */
    public static boolean checkMicrophonePermission(final Fragment fragment, ViewGroup parentView) {
        if (checkForPreAndroidM()) {
            return true;
        }
        if (fragment == null || !fragment.isAdded()) {
            return false;
        } else {
            // Taken only after isAdded passed. It is used for checkSelfPermission and the
            // rationale query, while requests go through the fragment.
            FragmentActivity activity = fragment.getActivity();
            boolean granted = true;
            // check if the permission us granted
            int permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.RECORD_AUDIO);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // check if we should show an explanation
                final boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.RECORD_AUDIO);
                try {
                    if (shouldShowRationale) {
                        // parentView is the Snackbar anchor. Any failure while showing it is
                        // swallowed by the enclosing catch.
                        Snackbar.make(parentView,
                                CommonCoreUtils.getPermissionRationale(PermissionConfig.PermissionType.MICROPHONE),
                                Snackbar.LENGTH_INDEFINITE)
                                .setAction(android.R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The fragment goes through runSafely again at tap time,
                                        // because the indefinite Snackbar can outlive the
                                        // fragment's attached state.
                                        KotlinExtensionKt.runSafely(fragment, safeFragment -> {
                                            safeFragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                                                    RC_PERM_RECORD_AUDIO);
                                            return Unit.INSTANCE;
                                        });
                                    }
                                }).show();
                    } else {
                        KotlinExtensionKt.runSafely(fragment, safeFragment -> {
                            safeFragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                                    RC_PERM_RECORD_AUDIO);
                            return Unit.INSTANCE;
                        });
                    }
                } catch (Throwable ignored) {
                }
            }
            return granted;
        }
    }

    /**
     * Finds the Snackbar anchor from the fragment's activity content frame and delegates to the
     * two-argument fragment overload. It stays false unless that call completes.
     */
    public static boolean checkReadContactsPermission(final Fragment fragment) {
        final boolean[] isGranted = {false};
        KotlinExtensionKt.runSafely(fragment, safeFragment -> {
            isGranted[0] = checkReadContactsPermission(safeFragment, (ViewGroup) ((ViewGroup) safeFragment.getActivity().findViewById(android.R.id.content)).getChildAt(0));
            return Unit.INSTANCE;
        });
        return isGranted[0];
    }

    /**
     * Fragment wrapper for the no-Snackbar contacts variant. Anchor lookup and result handling
     * match the wrapper above.
     */
    public static boolean checkReadContactsPermissionAfterRationale(final Fragment fragment) {
        final boolean[] isGranted = {false};
        KotlinExtensionKt.runSafely(fragment, safeFragment -> {
            isGranted[0] = checkReadContactsPermissionAfterRationale(safeFragment, (ViewGroup) ((ViewGroup) safeFragment.getActivity().findViewById(android.R.id.content)).getChildAt(0));
            return Unit.INSTANCE;
        });
        return isGranted[0];
    }

    /**
     * Fragment version of the contacts check: the answer goes to the fragment's permission-result
     * callback with RC_PERM_READ_CONTACTS, and a rationale is shown on parentView when the system
     * asks for one.
     */
    public static boolean checkReadContactsPermission(final Fragment fragment, ViewGroup parentView) {
        if (checkForPreAndroidM()) {
            return true;
        }
        if (fragment == null || !fragment.isAdded()) {
            return false;
        } else {
            final Activity activity = fragment.getActivity();
            // Even an attached fragment can have a finishing or destroyed activity, so both are
            // checked before any permission query.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
            boolean granted = true;
            // check if the permission us granted
            int permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_CONTACTS);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // check if we should show an explanation
                final boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.READ_CONTACTS);
                try {
                    if (shouldShowRationale) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        ViewGroup parent = parentView;
                        Snackbar.make(parent,
                                CommonCoreUtils.getPermissionRationale(PermissionConfig.PermissionType.READ_CONTACTS),
                                Snackbar.LENGTH_INDEFINITE)
                                .setAction(android.R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        KotlinExtensionKt.runSafely(fragment, safeFragment -> {
                                            safeFragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                                    RC_PERM_READ_CONTACTS);
                                            return Unit.INSTANCE;
                                        });
                                    }
                                }).show();
                    } else {
                        KotlinExtensionKt.runSafely(fragment, safeFragment -> {
                            safeFragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                    RC_PERM_READ_CONTACTS);
                            return Unit.INSTANCE;
                        });
                    }
                } catch (Throwable ignored) {
                }
            }
            return granted;
        }
    }

    /**
     * Fragment version of the no-Snackbar contacts variant. Both rationale outcomes request
     * READ_CONTACTS through the fragment, and it returns true only when already granted.
     */
    public static boolean checkReadContactsPermissionAfterRationale(final Fragment fragment, ViewGroup parentView) {
        if (checkForPreAndroidM()) {
            return true;
        }
        if (fragment == null || !fragment.isAdded()) {
            return false;
        } else {
            final Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
            boolean granted = true;
            // check if the permission us granted
            int permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_CONTACTS);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // check if we should show an explanation
                final boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.READ_CONTACTS);
                try {
                    if (shouldShowRationale) {
                        KotlinExtensionKt.runSafely(fragment, safeFragment -> {
                            safeFragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                    RC_PERM_READ_CONTACTS);
                            return Unit.INSTANCE;
                        });
                    } else {
                        KotlinExtensionKt.runSafely(fragment, safeFragment -> {
                            safeFragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                    RC_PERM_READ_CONTACTS);
                            return Unit.INSTANCE;
                        });
                    }
                } catch (Throwable ignored) {
                }
            }
            return granted;
        }
    }

    /**
     * Returns false unconditionally, so every early return guarded by it is skipped and each check
     * always goes on to the runtime permission query.
     */
    public static boolean checkForPreAndroidM() {
        return false;
    }

    /**
     * True below API 31 (Android S). It chooses between requesting only fine location and
     * requesting fine and coarse together, and between the two grant rules in
     * hasLocationPermission.
     */
    public static boolean checkForPreAndroidS() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }


    /**
     * Fragment version of the location check. It uses hasLocationPermission, so coarse-only counts
     * as granted from Android S on. It requests through the fragment with
     * RC_PERM_ACCESS_FINE_LOCATION, and it returns false after prompting or after a logged
     * exception.
     */
    public static boolean checkLocationPermissioninSupportFragment(Fragment fragment) {
        if (checkForPreAndroidM()) {
            return true;
        }

        try {
            // getContext() is read without a null check. A failure here or later in the block is
            // caught, logged, and the method returns false.
            if (hasLocationPermission(fragment.getContext())) {
                return true;
            } else if (fragment.shouldShowRequestPermissionRationale(locationPermissions[0])) {
                // check if we should show an explanation
                ViewGroup content = fragment.getActivity().findViewById(android.R.id.content);
                // The anchor is the activity's root layout, found through the fragment's host
                // activity.
                ViewGroup contentParent = (ViewGroup) content.getChildAt(0);
                Snackbar.make(contentParent,
                        CommonCoreUtils.getPermissionRationale(PermissionConfig.PermissionType.LOCATION),
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checked at tap time because the indefinite Snackbar may still be
                                // showing after the fragment has been detached.
                                if (fragment.isAdded()) {
                                    if (checkForPreAndroidS()) {
                                        fragment.requestPermissions(
                                                new String[]{locationPermissions[0]},
                                                RC_PERM_ACCESS_FINE_LOCATION);
                                    } else {
                                        fragment.requestPermissions(
                                                locationPermissions,
                                                RC_PERM_ACCESS_FINE_LOCATION);
                                    }
                                }
                            }
                        }).show();
            } else {
                // Direct request with the same version split as the Snackbar action: fine only
                // below S, and both location permissions from S on.
                if (checkForPreAndroidS()) {
                    fragment.requestPermissions(
                            new String[]{locationPermissions[0]},
                            RC_PERM_ACCESS_FINE_LOCATION);
                } else {
                    fragment.requestPermissions(
                            locationPermissions,
                            RC_PERM_ACCESS_FINE_LOCATION);
                }
            }
        } catch (Exception e) {
            AtomicUiKit.logException(e);
        }
        return false;
    }

    /**
     * Below Android S only a fine-location grant counts. From S on, either fine or coarse counts,
     * so a user who picked approximate location passes; for example, coarse-only gives false on
     * API 30 and true on API 31.
     */
    public static boolean hasLocationPermission(Context context) {
        if (checkForPreAndroidS()) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Shared by the Activity location Snackbar action. It requests the version-appropriate set
     * with RC_PERM_ACCESS_FINE_LOCATION, without checking the current grant first.
     */
    public static void requestLocationPermissions(Activity activity, View view) {
        if (checkForPreAndroidS()) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{locationPermissions[0]},
                    RC_PERM_ACCESS_FINE_LOCATION);
        } else {
            ActivityCompat.requestPermissions(activity,
                    locationPermissions,
                    RC_PERM_ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Checks whether both given permissions are granted; the second one is only checked from Android Q on.
     * @param activity Activity
     * @return true if the permissions are granted
     */
    public static boolean checkIfPermissionsGranted(String fine, String background, Activity activity) {
        // A null activity returns false before any permission query.
        if (activity == null)
            return false;

        if (checkForPreAndroidM())
            return true;

        boolean isGranted = false;
        try {
            int fgPermissionCheck = ContextCompat.checkSelfPermission(activity,
                    fine);

            int bgPermissionCheck = PackageManager.PERMISSION_GRANTED;
            // The second permission is only looked at from Q on. Below Q it counts as granted, and
            // only the first one decides the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bgPermissionCheck = ContextCompat.checkSelfPermission(activity,
                        background);
            }

            // Both values must equal PERMISSION_GRANTED. For example, with the first permission
            // granted and the second denied, the result is false on API 29 or later and true on
            // API 28.
            isGranted = fgPermissionCheck == PackageManager.PERMISSION_GRANTED
                    && bgPermissionCheck == PackageManager.PERMISSION_GRANTED;
        }catch (Exception e) {
            // An exception from either query is logged, and isGranted keeps its false starting
            // value.
            AtomicUiKit.logException(e);
        }
        return isGranted;
    }

    /**
     * Checks whether both given permissions are granted; the second one is only checked from Android Q on.
     * @param fragment Fragment
     * @return true if the permissions are granted
     */
    public static boolean checkIfPermissionsGranted(String fine, String background, Fragment fragment) {
        // A null or detached fragment returns false, so getActivity below is only read on an
        // attached fragment.
        if (fragment == null || !fragment.isAdded())
            return false;

            // The activity is read before the checkForPreAndroidM guard. That guard never returns
            // early, so the queries below always use this activity.
            final Activity activity = fragment.getActivity();

        if (checkForPreAndroidM())
            return true;

        boolean isGranted = false;
        try {
            int fgPermissionCheck = ContextCompat.checkSelfPermission(activity,
                    fine);

            int bgPermissionCheck = PackageManager.PERMISSION_GRANTED;
            // Same rule as the Activity overload: below Android Q the second permission keeps the
            // granted default, and only the first decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bgPermissionCheck = ContextCompat.checkSelfPermission(activity,
                        background);
            }

            // True only when both checks report PERMISSION_GRANTED; a logged exception leaves it
            // false.
            isGranted = fgPermissionCheck == PackageManager.PERMISSION_GRANTED
                    && bgPermissionCheck == PackageManager.PERMISSION_GRANTED;
        }catch (Exception e) {
            AtomicUiKit.logException(e);
        }
        return isGranted;
    }
}
