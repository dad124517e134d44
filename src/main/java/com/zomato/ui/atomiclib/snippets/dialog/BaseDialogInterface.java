/*
 * Chained builder for a ZCustomDialog, where each setter returns a builder so calls can be strung
 * together and show() ends the chain. The return types steer the order of calls: negative-button
 * setters only become reachable after a positive-button setter.
 */
package com.zomato.ui.atomiclib.snippets.dialog;

import android.content.DialogInterface;

import java.util.ArrayList;

public interface BaseDialogInterface {
    BaseDialogInterface setDialogClickListener(ZCustomDialog.DialogClickListener dialogClickListener);

    BaseDialogInterface setMessage(int resourceId);

    BaseDialogInterface setMessage(String message);

    BaseDialogInterface setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

    /**
     * Returns NegativeDialogInterface, the only type that exposes the negative-button setters.
     */
    NegativeDialogInterface setPositiveButtonProperties(int resourceId, int color);

    NegativeDialogInterface setPositiveButtonProperties(String str, int color);

    NegativeDialogInterface setPositiveButtonText(int resourceId);

    NegativeDialogInterface setPositiveButtonText(String str);

    BaseDialogInterface setSingleChoiceItems(ArrayList<String> list, int selected, ZCustomDialog.SingleItemSelectDialogClickListener itemClickListener);

    BaseDialogInterface setTitle(int resourceId);

    BaseDialogInterface setTitle(String title);

    /**
     * Ends the chain and returns the built dialog.
     */
    ZCustomDialog show();
}
