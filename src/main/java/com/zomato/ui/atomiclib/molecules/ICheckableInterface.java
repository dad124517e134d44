package com.zomato.ui.atomiclib.molecules;

import android.widget.Checkable;

import com.zomato.sushilib.molecules.inputfields.SushiCheckBox;

/**
 * A checkable child of ZCheckableStripRadioGroupV2: it carries the id the group tracks it by and
 * reports its check changes to the group.
 */
public interface ICheckableInterface extends Checkable {
    int getCheckableId();

    void setCheckableId(int checkableId);

    void setOnCheckedChangeListener(ZCheckableStripV2.OnCheckedChangeListener listener);

    void setCheckChangeAllowedListener(SushiCheckBox.CheckChangeAllowedListener listener);
}
