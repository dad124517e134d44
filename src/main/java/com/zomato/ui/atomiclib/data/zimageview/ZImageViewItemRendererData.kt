/*
 * Wraps ZImageViewItemData so it can travel as UniversalRvData.
 */
package com.zomato.ui.atomiclib.data.zimageview

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

data class ZImageViewItemRendererData(val zImageViewItemData: ZImageViewItemData) : UniversalRvData
