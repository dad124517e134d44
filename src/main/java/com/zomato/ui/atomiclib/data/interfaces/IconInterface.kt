/*
 * Data that may carry one icon, read as iconData.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.IconData

interface IconInterface {
    val iconData: IconData?
}
