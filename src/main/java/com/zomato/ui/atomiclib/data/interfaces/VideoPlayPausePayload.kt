/*
 * Payload that tells a video whether to play or pause.
 */
package com.zomato.ui.atomiclib.data.interfaces

class VideoPlayPausePayload(
    val play: Boolean,
)
