/*
 * Exposes mutable, nullable spacing config data that callers may replace.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.config.SpacingConfigData

interface SpacingConfigInterface {
    var spacingConfigData: SpacingConfigData?
}
