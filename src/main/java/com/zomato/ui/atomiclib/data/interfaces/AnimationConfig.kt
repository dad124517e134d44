package com.zomato.ui.atomiclib.data.interfaces

import java.io.Serializable

/**
 * How a snippet animates in; the server sends it under "animation_config".
 */
open class AnimationConfig : Serializable
