package com.zomato.ui.atomiclib.data.image

import java.io.Serializable

/**
 * The payload of a "left_to_right_text_animation" container animation; the animation needs no
 * settings beyond its ContainerAnimationConfig.
 */
class LeftToRightTextAnimationData : Serializable
