package com.zomato.android.zmediakit.mediapicker.repo

import com.zomato.android.zmediakit.mediapicker.view.V2SelectMediaActivity

/**
 * Keeps the activity reachable for as long as this holder is reachable.
 */
internal class SelectMediaActivityHolder(
    val context: V2SelectMediaActivity
)
