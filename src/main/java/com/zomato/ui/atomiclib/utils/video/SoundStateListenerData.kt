/*
 * Marker interface that declares no members, so implementing it only adds a type.
 */
package com.zomato.ui.atomiclib.utils.video

interface SoundStateListenerData
