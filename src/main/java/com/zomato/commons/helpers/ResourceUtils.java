/*
 * Static access to resources, assets, theme attributes and toasts through one shared context kept
 * in appContext. initialize must run before any method that reaches getResource(),
 * getAssetManager() or appContext directly, since those dereference the field without a null
 * check. The color, screen-height and styled-attribute lookups first try the activity held by
 * BaseLifeCycleHandler.currentActivityContext. They fall back to appContext when that reference is
 * unset or cleared. Several lookups catch failures, log them through the network communicator and
 * return a neutral value such as 0, INVALID_INT or an empty TypedValue.
 */
package com.zomato.commons.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.zomato.commons.R;
import com.zomato.commons.network.NetworkConfigHolder;

public class ResourceUtils {

    /**
     * Returned by getIdentifier only when the lookup throws. A name that is simply not found comes
     * back as 0 from Resources.getIdentifier, so callers have to handle both values.
     */
    public final static int INVALID_INT = -1;
    public static final String DRAWABLE = "drawable";

    /**
     * Shared by every lookup here. When set through initialize(Context, int) it is a
     * ContextThemeWrapper, so theme attribute lookups use that theme.
     */
    public static Context appContext;

    public static Resources getResource() {
        return appContext.getResources();
    }

    /**
     * Wrapping applies the given theme to attribute lookups made through appContext without
     * changing the wrapped context itself.
     */
    public static void initialize(Context context, int theme) {
        appContext = new ContextThemeWrapper(context, theme);
    }

    public static void initialize(Context context) {
        appContext = context;
    }

    public static AssetManager getAssetManager() {
        return appContext.getAssets();
    }

    public static String getString(int id) {
        return getResource().getString(id);
    }

    public static float getDimension(int id) {
        return getResource().getDimension(id);
    }

    public static int getDimensionPixelOffset(int id) {
        return getResource().getDimensionPixelOffset(id);
    }

    public static int getDimensionPixelSize(int id) {
        return getResource().getDimensionPixelSize(id);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResource().getDisplayMetrics();
    }

    /*
      There is no need to use deprecated Resources.getColor(int). Use ContextCompat.getColor(context, id) instead.
      The ContextCompat implementation is aware of the context's theme as well as the platform version,
      unlike the deprecated method.
     */
    public static int getColor(Context context, int id) {
        try {
            // A null context, or any exception from ContextCompat, falls back to getColor(int),
            // which returns 0 rather than throwing.
            return context != null ? ContextCompat.getColor(context, id) : getColor(id);
        }
        catch (Exception e) {
            return getColor(id);
        }
    }

    /*
      There is no need to use deprecated Resources.getColor(int). Use ContextCompat.getColor(context, id) instead.
      The ContextCompat implementation is aware of the context's theme as well as the platform version,
      unlike the deprecated method.
     */
    @Deprecated
    public static int getColor(int id) {
        // Returns 0 here only when neither holder is set. If the activity reference exists but is
        // cleared and appContext is null, getResource() throws and the catch below also yields 0.
        if (appContext == null && BaseLifeCycleHandler.currentActivityContext == null) {
            return 0;
        }

        try {
            return (BaseLifeCycleHandler.currentActivityContext != null && BaseLifeCycleHandler.currentActivityContext.get() != null) ? BaseLifeCycleHandler.currentActivityContext.get().getResources().getColor(id) : getResource().getColor(id);
        }
        catch (Throwable e) {
            NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
            return 0;
        }
    }

    public static int getColor(String colorName) {
        if (TextUtils.isEmpty(colorName) || appContext == null)
            return 0;
        else {
            // Matching ignores surrounding spaces and case, so " Grey " resolves like "grey". An
            // unmatched name gets the same color as "dark-blue", and "light-grey" and "dark-grey"
            // share one resource.
            switch (colorName.trim().toLowerCase()) {
                case "grey":
                    return appContext.getResources().getColor(R.color.z_color_grey);
                case "light-grey":
                    return appContext.getResources().getColor(R.color.z_color_divider);
                case "dark-grey":
                    return appContext.getResources().getColor(R.color.z_color_divider);
                case "black":
                    return appContext.getResources().getColor(R.color.sushi_color_black);
                case "light-gold":
                    return appContext.getResources().getColor(R.color.z_gold_color);
                case "gold":
                    return appContext.getResources().getColor(R.color.z_color_gold_type);
                case "green":
                    return appContext.getResources().getColor(R.color.z_color_green);
                case "blue":
                    return appContext.getResources().getColor(R.color.z_color_blue);
                case "light-blue":
                    return appContext.getResources().getColor(R.color.blue_light_gradient);
                case "dark-blue":
                    return appContext.getResources().getColor(R.color.z_text_color);
                case "red":
                    return appContext.getResources().getColor(R.color.z_color_error_red);
                case "light-red":
                    return appContext.getResources().getColor(R.color.color_light_red);
                case "dark-red":
                    return appContext.getResources().getColor(R.color.color_red_dark);
                case "orange":
                    return appContext.getResources().getColor(R.color.runnr_orange);
                case "light-orange":
                    return appContext.getResources().getColor(R.color.color_light_orange);
                case "pink":
                    return appContext.getResources().getColor(R.color.color_pink_separator);
                case "white":
                    return appContext.getResources().getColor(R.color.color_white);
                case "blue-500":
                    return appContext.getResources().getColor(R.color.network_blue_500);
                case "red-500":
                    return appContext.getResources().getColor(R.color.network_red_500);
                case "green-500":
                    return appContext.getResources().getColor(R.color.network_green_500);
                case "teal-500":
                    return appContext.getResources().getColor(R.color.network_teal_500);
                default:
                    return appContext.getResources().getColor(R.color.z_text_color);
            }
        }
    }

    public static float getFloatValue(int id) {
        TypedValue outValue = new TypedValue();
        // resolveRefs is true, so a reference to another value is followed. getFloat reads the raw
        // data as a float, which is meaningful only for float-typed resources.
        getResource().getValue(id, outValue, true);
        return outValue.getFloat();
    }

    public static int getDimensionAsInt(int id) {
        // The cast truncates, so 10.7 px becomes 10, whereas getDimensionPixelSize rounds.
        return (int)getResource().getDimension(id);
    }

    public static ColorStateList getColorStateList(int resId) {
        return getResource().getColorStateList(resId);
    }

    public static int getIdentifier(String name, String defType, String defPackage) {
        try {
            return getResource().getIdentifier(name, defType, defPackage);
        }
        catch (Exception e) {
            return INVALID_INT;
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        // Resolves through the passed context, so that context's theme applies, unlike
        // getDrawable(int), which goes through appContext.
        return ContextCompat.getDrawable(context, resId);
    }

    /*
        There is no need to use deprecated Resources.getDrawable(int). Use ContextCompat.getDrawable(context, id) instead.
        The ContextCompat implementation is aware of the context's theme as well as the platform version,
        unlike the deprecated method.
    */
    @Deprecated
    public static Drawable getDrawable(int resId) {
        return appContext.getDrawable(resId);
    }

    /**
     * <p>Resolves the given theme attribute against the context's theme.
     *
     * @param themeRes The attribute to obtain the resource from.
     * @return TypeValue A type value containing all attributes for the given attributeId. Returns an empty {@link TypedValue} on exception.
     */
    public static TypedValue getDrawableTypedValue(int themeRes) {
        TypedValue typedValue = new TypedValue();
        try {
            // On failure typedValue is returned as it was created, so callers get an empty value
            // rather than an exception.
            appContext.getTheme().resolveAttribute(themeRes, typedValue, true);
        } catch (Exception e) {
            NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
        }
        return typedValue;
    }

    public static Integer getInteger(int themeRes) {
        return getResource().getInteger(themeRes);
    }

    public static int getDimensionPixelOffsetFromAttr(Context context, int attrRes) {
        try {
            TypedValue typedValue = new TypedValue();
            // The attribute must resolve to a dimension. Its complex data is converted to pixels
            // with this context's display metrics, and any failure yields 0.
            context.getTheme().resolveAttribute(attrRes, typedValue, true);
            return TypedValue.complexToDimensionPixelOffset(typedValue.data, context.getResources().getDisplayMetrics());
        } catch (Throwable e) {
            NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
        }
        return 0;
    }

    public static boolean getBoolean(int boolId) {
        return getResource().getBoolean(boolId);
    }

    @Deprecated
    public static int getColorFromAttr(int colorAttrId) {
        int[] attribute = new int[]{colorAttrId};
        TypedArray array = null;
        try {
            // Prefers the live activity so that its theme supplies the attribute. If that throws,
            // the attribute is read from appContext instead.
            array = (BaseLifeCycleHandler.currentActivityContext != null && BaseLifeCycleHandler.currentActivityContext.get() != null) ?
                    BaseLifeCycleHandler.currentActivityContext.get().obtainStyledAttributes(attribute) :
                    appContext.obtainStyledAttributes(attribute);
        }
        catch (Throwable e) {
            NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
            array = appContext.obtainStyledAttributes(attribute);
        }

        // Black is the default when the attribute is missing. The TypedArray is recycled right
        // after reading, so it must not be used afterwards.
        int textColor = array.getColor(0, getColor(android.R.color.black));
        array.recycle();
        return textColor;
    }

    public static Context getCurrentActivityContext() {
        // Returns the activity while its weak reference still holds it, otherwise appContext,
        // which is null before initialize.
        return (BaseLifeCycleHandler.currentActivityContext != null && BaseLifeCycleHandler.currentActivityContext.get() != null) ?
                BaseLifeCycleHandler.currentActivityContext.get() : appContext;
    }

    public static String getString(int id, Object... format) {
        return getResource().getString(id, format);
    }

    /**
     * arg1 is boxed into the format arguments, so this behaves like getString(id, Object...) with
     * a single argument.
     */
    public static String getString(int id, int arg1) {
        return getResource().getString(id, arg1);
    }

    public static String getQuantityString(int id, int quantity, Object... format) {
        return getResource().getQuantityString(id, quantity, format);
    }

    public static void showShortToast(String message) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }

    public static ImageSpan getImageSpan(Bitmap bitmap) {
        // The bitmap is drawn aligned to the text baseline, with appContext's resources used to
        // build the drawable.
        return new ImageSpan(appContext, bitmap, ImageSpan.ALIGN_BASELINE);
    }

    @Deprecated
    public static int getScreenHeight() {
        // Uses the current activity's display metrics when available, otherwise those of
        // appContext.
        if (BaseLifeCycleHandler.getCurrentActivityResources() == null || BaseLifeCycleHandler.getCurrentActivityResources().getDisplayMetrics() == null) {
            return getDisplayMetrics().heightPixels;
        }
        return BaseLifeCycleHandler.getCurrentActivityResources().getDisplayMetrics().heightPixels;
    }

    public static String[] getStringArray(int id) {
        return getResource().getStringArray(id);
    }

    public static int getColorWithAlpha(int colorId, float alpha) {
        int color = getResource().getColor(colorId);
        // alpha is a fraction in 0..1, scaled to the 0..255 channel and truncated, so 0.5 gives
        // 127 and 1 gives 255. Any alpha already in the color is replaced.
        int alphaColor = ColorUtils.setAlphaComponent(color, (int) (255f * alpha));
        return alphaColor;
    }

    public static Context getContext() {
        return appContext;
    }
}
