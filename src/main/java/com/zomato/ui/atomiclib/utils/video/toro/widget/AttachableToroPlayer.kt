package com.zomato.ui.atomiclib.utils.video.toro.widget

/**
 * Marker interface with no members, used only as a type.
 */
interface AttachableToroPlayer
