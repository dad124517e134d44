/*
 * Callback contract for a custom popup's three buttons, each given the clicked button's data.
 */
package com.zomato.ui.atomiclib.utils.rv

import com.zomato.ui.atomiclib.data.button.ButtonData

interface CustomPopupDialogCommunicator {
    fun onPositiveButtonClicked(buttonData: ButtonData)
    fun onNegativeButtonClicked(buttonData: ButtonData)
    fun onNeutralButtonClicked(buttonData: ButtonData)
}
