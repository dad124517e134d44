/*
 * Exposes a mutable, nullable blocker id on an item.
 */
package com.zomato.ui.atomiclib.data

interface BlockerItemInterface {
  var blockerId: String?
}
