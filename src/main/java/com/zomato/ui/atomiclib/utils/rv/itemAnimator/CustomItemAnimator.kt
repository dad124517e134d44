/*
 * Contract for building Animators for a single item view on add, remove, move and both halves of a
 * change, given the coordinates; each method may return null.
 */
package com.zomato.ui.atomiclib.utils.rv.itemAnimator

import android.animation.Animator
import android.view.View

interface CustomItemAnimator {
    fun onItemAdd(view: View): Animator?
    fun onItemRemove(view: View): Animator?
    fun onItemChangeNew(view: View, fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Animator?
    fun onItemChangeOld(view: View, fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Animator?
    fun onItemMove(view: View, fromX: Int, fromY: Int, toX: Int, toY: Int): Animator?
}
