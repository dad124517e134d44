package com.zomato.android.zmediakit.mediapicker.viewmodel

/**
 * Describes the bottom button's enabled flag, visibility and label text.
 */
data class SelectMediaBottomButtonState(val isEnabled: Boolean, val isVisible: Boolean, val buttonText: String)
