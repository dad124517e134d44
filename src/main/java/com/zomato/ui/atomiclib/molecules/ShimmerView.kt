/*
 * Wraps one child view, inflated from a layout resource, in a shimmer container and lets callers
 * fill that child's text or Lottie views by id. Construction reads shimmer_layout_id from XML and
 * inflates it through setShimmerLayout, then sets fixed shimmer defaults and themed colors.
 * shimmerChildView is the shared state: each child setter looks views up inside it, so they do
 * nothing until a child exists.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.airbnb.lottie.LottieDrawable
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.atomiclib.data.ShimmerData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency

class ShimmerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ShimmerLayout(context, attrs, defStyleAttr) {

    /**
     * Tagged with its layout id when created by setShimmerLayout. A view passed to
     * addShimmerChildView keeps whatever tag it already has.
     */
    var shimmerChildView: View? = null

    /**
     * Replaces any current child outright and sets no tag, so a later setShimmerLayout call
     * compares its id against this view's own tag.
     */
    fun addShimmerChildView(view: View) {
        removeAllViews()
        shimmerChildView = view
        addView(view)
    }

    /**
     * Does nothing when there is no child or no view with this id. The cast uses as, not as?, so a
     * view of another type throws ClassCastException.
     */
    fun setShimmerChildTextViewArray(arrayRes: Int, id: Int) {
        shimmerChildView?.let { childView ->
            val shimmerText = childView.findViewById(id) as ShimmerChildTextView?
            shimmerText?.setStringArray(arrayRes)
        }
    }

    fun setShimmerChildTextViewArray(
        shimmerPhrasesArray: List<String>,
        id: Int
    ) {
        shimmerChildView?.let { childView ->
            val shimmerText = childView.findViewById(id) as ShimmerChildTextView?
            shimmerText?.setStringArray(shimmerPhrasesArray)
        }
    }

    /**
     * A null duration keeps the current one. A color that does not resolve keeps the previous
     * shimmer color.
     */
    fun setShimmerData(shimmerData: ShimmerData) {
        shimmerData.duration?.toInt()?.let { setShimmerAnimationDuration(it) }
        setBackground(null)
        getColorFromDataWithTransparency(context,shimmerData.color)?.let {
            setShimmerColor(
                it
            ) }
    }

    fun setShimmerLottieAnimation(jsonLottie: String?, id: Int) {
        shimmerChildView?.let { parent ->
            val viewToReplace = parent.findViewById<View>(id)
            viewToReplace?.let {
                // The as? cast yields null for a view of another type, so such a view is skipped
                // without error.
                val lottieAnim = it as? ZLottieAnimationView
                lottieAnim?.setAnimation(jsonLottie)
                lottieAnim?.repeatCount = LottieDrawable.INFINITE
                lottieAnim?.playAnimation()
            }
        }
    }

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ShimmerLayout, 0, 0)
        var shimmerViewId = 0
        try {
            // Resolves to 0 when the attribute is missing.
            shimmerViewId = typedArray.getResourceId(R.styleable.ShimmerLayout_shimmer_layout_id, 0)
        } finally {
            typedArray.recycle()
            // Runs in finally, so inflation is attempted even if reading the id throws. With id 0
            // and no child, the tag check in setShimmerLayout returns early and nothing is
            // inflated.
            setShimmerLayout(shimmerViewId)
        }
        setAutoStart(true)
        setGradientCenterColorWidth(0.1f)
        setMaskWidth(0.5f)
        setShimmerAnimationDuration(700)
        setShimmerAngle(0)
        // Background and shimmer color start as the same themed color. setShimmerData can later
        // override the shimmer color.
        setBackgroundColor(ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.color_background_primary))
        setShimmerColor(ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.color_background_primary))
    }

    fun setShimmerLayout(resourceId: Int) {
        val existingView = shimmerChildView
        // Keep the current child when it was already inflated from this layout id;
        // without a child or tag, the id 0 counts as a match.
        if ((existingView?.tag ?: 0) == resourceId) {
            return
        }
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        // Inflated with attachToRoot false, so the view is added explicitly below. The tag records
        // the id for the early-return check above.
        shimmerChildView = inflater.inflate(resourceId, this, false)
        shimmerChildView?.tag = resourceId
        addView(shimmerChildView)
    }

}
