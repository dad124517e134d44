/*
 * Wraps a reference to a V2SelectMediaActivity instance.
 */
package com.zomato.android.zmediakit.mediapicker.repo

import com.zomato.android.zmediakit.mediapicker.view.V2SelectMediaActivity

class SelectMediaActivityHolder(
    val activity: V2SelectMediaActivity
)
