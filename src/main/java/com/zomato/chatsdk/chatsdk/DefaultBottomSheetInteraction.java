/*
 * Bottom-sheet interaction that accepts every new radio selection and ignores both selection
 * changes and button clicks; subclasses can override only the selection-change handler.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.chatuikit.snippets.interaction.BottomSheetInteraction;
import com.zomato.ui.atomiclib.data.radiobutton.type3.ZRadioButton3Data;

public class DefaultBottomSheetInteraction implements BottomSheetInteraction {
    @Override
    public final boolean isRadioButtonSnippet3NewSelectedValueAllowed(boolean newIsChecked) {
        return true;
    }

    @Override
    public void onRadioButtonSnippet3SelectedChanged(ZRadioButton3Data zRadioButton3Data) {
    }

    @Override
    public final void onRadioButtonSnippet3ButtonClicked(ZRadioButton3Data zRadioButton3Data) {
    }
}
