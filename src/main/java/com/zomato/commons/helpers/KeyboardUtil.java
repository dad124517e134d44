package com.zomato.commons.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.zomato.commons.common.NetworkCommunicator;
import com.zomato.commons.network.NetworkConfigHolder;
import com.zomato.commons.network.NetworkKitInitializer;

import java.lang.ref.WeakReference;

/**
 *
 * Usage examples:
 * <pre>
 *  KeyboardUtil keyboardUtil = new KeyboardUtil(this, findViewById(android.R.id.content));
 *  keyboardUtil.enable();
 *  // don't forget you also need to disable the keyboardUtil to avoid memory leak and other errors.
 *  keyboardUtil.disable();
 * </pre>
 *
 * For RecyclerView
 * <pre>
 * KeyboardUtil util;
 * RecyclerView recyclerView = ((RecyclerView)findViewById(R.id.recycleview));
 * recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
 *
 *     @Override
 *     public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
 *     }
 *
 *     @Override
 *     public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
 *          if (util != null) {
 *              util.disable();
 *              util = null;
 *          }
 *
 *          util = new KeyboardUtil(YourActivity.this, recyclerView);
 *          util.enable();
 *     }
 * });
 *
 * // hide the padding bottom.
 * recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
 *     @Override
 *     public void onFocusChange(View v, boolean hasFocus) {
 *          if (!hasFocus && util != null) {
 *              util.disable();
 *              util = null;
 *          }
 *     }
 * });
 *
 * @Override
 * protected void onDestroy() {
 *     if (util != null) {
 *         util.disable();
 *         util = null;
 *     }
 *
 *     super.onDestroy();
 * }
 *
 * </pre>
 *
 */

public class KeyboardUtil {

    /**
     * Set to null by disable, after which every later enable does nothing, so a disabled instance
     * cannot be reused and a new one is needed.
     */
    public View decorView;
    public TreeObserver treeObserver;

    public KeyboardUtil(Activity act, View contentView) {
        this(act.getWindow().getDecorView(), contentView);
    }

    /**
     * The listener reaches both views only through weak references, so while registered it does
     * not by itself keep them reachable; the decorView field stays a strong reference until
     * disable clears it.
     */
    public KeyboardUtil(View mDecorView, View mContentView) {
        decorView = mDecorView;

        treeObserver = new TreeObserver();
        treeObserver.targetView = new WeakReference<>(mContentView);
        treeObserver.decorView = new WeakReference<>(decorView);
    }

    public static void hideKeyBoard(Context context, View v) {
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The root view's token is used, so v need not hold focus, only belong to the window.
            // Any exception, including one from a null context or view, is logged and the call
            // returns silently.
            imm.hideSoftInputFromWindow(v.getRootView().getWindowToken(), 0);
        } catch (Exception e) {
            NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Hides only while an editor is accepting text and the focused view has a window
            // token.
            if (inputMethodManager.isAcceptingText() && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
    }

    public static void restartInputAndShowKeyboard(Activity activity, View v) {
        if (null != activity && null != v) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            if (null != imm) {
                imm.restartInput(v);
            }

            showKeyboard(activity);

        }
    }

    public static void showKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current state, so calling this while the keyboard is
            // showing hides it.
            inputMethodManager.toggleSoftInput(0, 0);
        }
    }

    /**
     * The communicator is only checked for null; the lookup itself uses the application context.
     * An empty string is returned when it is null, when no subtype is active, or on any exception.
     */
    public static String getKeyboardLanguage(NetworkCommunicator networkCommunicator) {
        if (networkCommunicator == null) {
            return "";
        }

        try {
            InputMethodManager inputMethodManager = (InputMethodManager) NetworkKitInitializer.INSTANCE.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.getCurrentInputMethodSubtype() != null ? inputMethodManager.getCurrentInputMethodSubtype().getLanguageTag() : "";
        } catch (Exception e) {
            NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
            return "";
        }
    }

    public static void showKeyboard(View v) {
        if (null != v) {

            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Don't forget to call this method to free the memory
     */
    public void disable() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(treeObserver);
        }

        decorView = null;
        treeObserver = null;
    }

    /**
     * Enable the KeyboardUtil
     */
    public void enable() {
        // removal - Avoids the duplicate OnGlobalLayoutListener.
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(treeObserver);
        }

        if (decorView != null && treeObserver != null) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(treeObserver);
        }
    }

    /**
     * Pads the bottom of the target view by the height the visible window frame lost.
     */
    public static class TreeObserver implements ViewTreeObserver.OnGlobalLayoutListener {

        public WeakReference<View> targetView;
        public WeakReference<View> decorView;

        @Override
        public void onGlobalLayout() {
            if (targetView != null && targetView.get() != null) {
                // Stops early once either referent has been cleared, so a listener left registered
                // after its views are gone does nothing.
                if (decorView == null || decorView.get() == null) {
                    return;
                }

                Rect r = new Rect();
                decorView.get().getWindowVisibleDisplayFrame(r);

                Resources resources = decorView.get().getContext().getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                // Height the visible frame lost at the bottom. For example, heightPixels 2000 and
                // a frame bottom of 1200 give 800 px of padding; a difference of 0 clears the
                // padding.
                int heightDiff = metrics.heightPixels - r.bottom;

                if (heightDiff != 0) {

                    if (targetView.get().getPaddingBottom() != heightDiff) {
                        // Replaces all four paddings, so any left, top or right padding on the
                        // target is lost. Written only when different, so repeated layouts with
                        // the same frame leave the view alone.
                        targetView.get().setPadding(0, 0, 0, heightDiff);
                    }
                } else if (targetView.get().getPaddingBottom() != 0) {
                    targetView.get().setPadding(0, 0, 0, 0);
                }
            }
        }
    }

}
