/*
 * Declares the enum type TimelineViewType, which has no constants.
 */
package com.zomato.ui.atomiclib.data.interfaces

enum class TimelineViewType
