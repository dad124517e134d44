/*
 * Fades RecyclerView items in when they are added and out when they are removed, and takes
 * optional per-operation durations from an InitModel. preAnimateAddImpl sets alpha to 0 first, so
 * the fade to 1 in animateAddImpl starts from invisible. Change animations are left empty.
 */
package com.zomato.ui.atomiclib.utils.rv.itemAnimator

import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable

class ZFadeSlideRightDecelerateItemAnimator @JvmOverloads constructor(
    private val initModel: InitModel? = null
) : ZBaseItemAnimator() {

    /**
     * If there is no InitModel or addDuration is null, the fade lasts 1000 ms rather than the base
     * addDuration.
     */
    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView
            .animate()
            .alpha(1f)
            .setDuration(initModel?.addDuration ?: 1000)
            .setInterpolator(DecelerateInterpolator())
            .setListener(DefaultAddAnimatorListenerAdapter(holder))
            .start()
    }

    override fun animateChangeImpl(changeInfo: ChangeInfo) {}

    /**
     * A null removeDuration falls back to the base removeDuration, and the start is held back by
     * getRemoveDelay.
     */
    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView
            .animate()
            .alpha(0f)
            .setDuration(initModel?.removeDuration ?: removeDuration)
            .apply { setInterpolator(interpolator) }
            .setListener(DefaultRemoveAnimatorListener(holder))
            .setStartDelay(getRemoveDelay(holder))
            .start()
    }

    override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {
    }

    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.alpha = 0f
    }

    override fun getMoveDurationForAnimation(holder: RecyclerView.ViewHolder): Long {
        return initModel?.moveDuration ?: 1000
    }

    /**
     * A null field makes that method use its own fallback.
     */
    data class InitModel(
        val addDuration: Long? = null,
        val removeDuration: Long? = null,
        val moveDuration: Long? = null
    ) : Serializable
}
