package com.zomato.ui.atomiclib.data

import java.io.Serializable

/**
 * represents data for switching between two animations.
 *
 * @property inAnimationComponent The AnimationComponent for the incoming animation.
 * @property outAnimationComponent The AnimationComponent for the outgoing animation.
 * @property durationInBetween The duration between the two animations.
 * @constructor Constructs a SwitchAnimData with the specified AnimationComponents and duration.
 */

data class SwitchAnimData(
    val inAnimationComponent: AnimationComponent,
    val outAnimationComponent: AnimationComponent,
    override val durationInBetween: Long
) : AnimDuration(durationInBetween), Serializable
