/*
 * Builder step returned by the positive-button setters, adding negative-button setters that lead
 * back to the base builder.
 */
package com.zomato.ui.atomiclib.snippets.dialog;

public interface NegativeDialogInterface extends BaseDialogInterface {
    BaseDialogInterface setNegativeButtonProperties(int resourceId, int color);

    BaseDialogInterface setNegativeButtonProperties(String str, int color);

    BaseDialogInterface setNegativeButtonText(int resourceId);

    BaseDialogInterface setNegativeButtonText(String str);
}
