/*
 * Keeps a static weak reference to the current activity's context so its Resources can be reached
 * from anywhere. The getter returns null when no reference was set or the activity has been
 * garbage collected.
 */
package com.zomato.commons.helpers;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import java.lang.ref.WeakReference;

public abstract class BaseLifeCycleHandler implements Application.ActivityLifecycleCallbacks {

    public static WeakReference<Context> currentActivityContext;
    public static boolean isAppSuspendedDestroyed;

    public static Resources getCurrentActivityResources() {
        if (currentActivityContext == null) {
            return null;
        } else {
            if (currentActivityContext.get() != null && currentActivityContext.get().getResources() != null) {
                return currentActivityContext.get().getResources();
            }
            return null;
        }
    }
}
