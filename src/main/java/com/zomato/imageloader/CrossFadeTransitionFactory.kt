/*
 * Gives Glide a drawable cross-fade of one fixed duration for every image load.
 */
package com.zomato.imageloader

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.TransitionFactory

class CrossFadeTransitionFactory(val duration: Int) : TransitionFactory<Drawable> {
    /**
     * Both arguments are ignored, so even cache hits and first images fade in.
     */
    override fun build(dataSource: DataSource, isFirstResource: Boolean): Transition<Drawable> = DrawableCrossFadeTransition(duration, true)
}
