/*
 * Open base with one overridable Long property, durationInBetween, that subclasses can redefine.
 */
package com.zomato.ui.atomiclib.data

open class AnimDuration(
    open val durationInBetween: Long
)
