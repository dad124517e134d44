package com.zomato.ui.atomiclib.data.gradientconfig

import java.io.Serializable

/**
 * The settings of one gradient type: LinearGradientConfig or RadialGradientConfig.
 */
interface GradientConfigData : Serializable
