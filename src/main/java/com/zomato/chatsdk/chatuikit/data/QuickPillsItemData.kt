/*
 * A pill-button list row whose action is typed Any; its mutable lines and width default to null.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.button.PillButtonData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

data class QuickPillsItemData(val buttonData: PillButtonData,
                              val action: Any,
                              var lines: Int? = null,
                              var width: Int? = null) : UniversalRvData
