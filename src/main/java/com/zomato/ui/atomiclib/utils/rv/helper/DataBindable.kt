package com.zomato.ui.atomiclib.utils.rv.helper

/**
 * The DataBindable interface provides a standard contract for VH's, so that data of type [T]
 * can be set on the appropriate viewholder through [setData].
 *
 */
interface DataBindable<T> {
  /**
   * Binds the provided data to the viewholder.
   */
  fun setData(data: T?)
}
