/*
 * Four side spacings, each returning Int.MIN_VALUE unless an implementer overrides it.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import java.io.Serializable

interface SpacingConfiguration : Serializable {
    val topSpacing: Int
        get() = Int.MIN_VALUE
    val bottomSpacing: Int
        get() = Int.MIN_VALUE
    val leftSpacing: Int
        get() = Int.MIN_VALUE
    val rightSpacing: Int
        get() = Int.MIN_VALUE
}
