/*
 * Callback that receives whether sound is enabled for a player.
 */
package com.zomato.ui.atomiclib.utils.video

interface SoundStateListener {
    fun setSoundState(isSoundEnabled:Boolean)
}
