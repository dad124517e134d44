/*
 * A marker interface with no members; implementing it only tags a type.
 */
package com.zomato.ui.atomiclib.utils

interface RatingAccessibilityBase
