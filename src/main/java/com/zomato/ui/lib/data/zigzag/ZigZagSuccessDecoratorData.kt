/*
 * Interface with a single requirement: implementers expose a nullable Int sideType.
 */
package com.zomato.ui.lib.data.zigzag

interface ZigZagSuccessDecoratorData {
    val sideType: Int?
}
