/*
 * Marks a BaseInterface item that carries optional title text.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.text.TextData

public interface TitleInterface : BaseInterface {
    val titleData: TextData?
}
