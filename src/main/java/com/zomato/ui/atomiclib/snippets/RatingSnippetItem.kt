/*
 * Hosts one rating widget chosen by a type string and binds rating data to it, rebuilding the
 * widget when the type changes. The constructor reads an initial type and a dimension config from
 * XML attributes and inflates that widget at once. Later, either setRatingSnippetItem overload
 * compares the incoming ratingType with ratingViewType. When they differ or the current container
 * is empty, it stores the item list, records the new type and calls inflateRatingView, then binds.
 * inflateRatingView reads ratingSnippetItemDataList to decide how many children a horizontal
 * container gets, so the list must be stored before it runs. The child view and the item list are
 * held through WeakReference fields, and interaction is cast at use time to whichever callback
 * interface the chosen widget understands.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.data.BarRatingData
import com.zomato.ui.atomiclib.data.RatingData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.ZStarRatingData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.getTextAlignment
import com.zomato.ui.atomiclib.utils.setImportanceForAccessibility
import com.zomato.ui.snippet.commons.R
import java.lang.ref.WeakReference

class RatingSnippetItem @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0,
    val defStyleRes: Int = 0,
    var interaction: RatingSnippetInteraction? = null) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Empty marker type for interaction. Where a callback is needed, the code casts interaction to
     * CustomRatingSwitchView.ToggleRatingInteraction or
     * ZBlockRatingView.ZBlockRatingViewInteraction. A listener that implements neither leads to
     * null being handed to block and V4 views and to toggle callbacks being dropped.
     */
    interface RatingSnippetInteraction

    /**
     * The current child widget, detached and replaced by inflateRatingView. Every bind path reads
     * it through get() and safe casts, so a cleared reference or an unexpected view class turns
     * that bind into a no-op rather than an error.
     */
    var inflatedRatingView: WeakReference<View>? = null
    /**
     * Items that inflateRatingView uses to size list layouts: one child per element for text, tag
     * and block, and for multi-item tag_v2, tag_v4 and solo star. It is null until a bind stores
     * the caller's list, so containers created from XML start with no children.
     */
    var ratingSnippetItemDataList:WeakReference<List<RatingSnippetItemData>>? = null
    /**
     * Type string of the current child; it is compared with the incoming ratingType to decide
     * whether to rebuild. It stays stars when the XML attribute is absent.
     */
    var ratingViewType: String = "stars"
    /**
     * Size config handed to RatingStarView and the tag item views when they are constructed;
     * changing it later affects only views created afterwards.
     */
    var dimenConfig: String = RATING_DIMEN_TYPES.TYPE_100

    init {
        // If the theme lookup yields null, the defaults stay and no child is inflated until a bind
        // arrives with a non-null ratingType.
        val typedArray = context.theme?.obtainStyledAttributes(attrs, R.styleable.RatingSnippetItem, defStyleAttr, defStyleRes)
        typedArray?.let {
            ratingViewType = it.getString(R.styleable.RatingSnippetItem_ratingType) ?: "stars"
            // Read before inflating so that the first child is built with it.
            dimenConfig = it.getString(R.styleable.RatingSnippetItem_ratedBlockDimenConfig) ?: RATING_DIMEN_TYPES.TYPE_100
            // The stored list is still null here, so list types produce an empty container. For
            // tag_v3, createItemView(null, 0) falls through to ZTagRatingV2, because a null item
            // is neither V4 nor V3 and its subtitleData test yields null.
            inflateRatingView(ratingViewType)
            // Recycled only after every attribute has been read, since the TypedArray must not be
            // used once recycled.
            it.recycle()
        }
    }

    /**
     * For null data the whole layout is set to GONE so it takes no space; otherwise it is made
     * visible and the single-item bind runs.
     */
    fun setRatingSnippetItemWithVisibility(data: RatingSnippetItemData?) {
        if(data != null) {
            visibility = View.VISIBLE
            setRatingSnippetItem(data)
        } else {
            visibility = GONE
        }
    }

    /**
     * Replaces the current child with a fresh widget for type and gives it a fixed id per family:
     * stars and bar share one id, the toggles and block share another, and all tag variants share
     * a third. Multi-item layouts read ratingSnippetItemDataList, so callers set it first.
     */
    fun inflateRatingView(type: String) {
        context?.let {
            // The previous child is detached before a new one is built, so this method leaves at
            // most one rating widget attached.
            inflatedRatingView?.let {
                if(it.get() != null) {
                    removeView(inflatedRatingView?.get())
                }
            }
            when (type) {
                "stars" -> {
                    // Only the stars widget receives the XML attributes, style arguments and
                    // dimenConfig.
                    inflatedRatingView = WeakReference(RatingStarView(it, attrs, defStyleAttr, defStyleRes, dimenConfig).apply { id = R.id.rating_snippet_child_stars })
                }

                "toggle_rating" -> {
                    // Toggle widgets are built from the context alone, without XML attributes.
                    inflatedRatingView = WeakReference(CustomRatingSwitchView(it).apply { id = R.id.rating_snippet_child_block })
                }

                "toggle_rating_text" -> {
                    inflatedRatingView = WeakReference(RatingTextSwitchView(it).apply { id = R.id.rating_snippet_child_block })
                }

                "text" -> {
                    inflatedRatingView = WeakReference(LinearLayout(it).apply {
                        orientation = LinearLayout.HORIZONTAL
                        // Adds one ZTextRatingView per stored item. Each item's
                        // layoutConfigData.marginEnd is used as a dimension resource id, falling
                        // back to sushi_spacing_extra. With no stored list the container starts
                        // empty and the list bind adds children later.
                        ratingSnippetItemDataList?.get()?.forEachIndexed { index, textRatingItemData ->
                            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT)
                            params.setMargins(0, 0,
                                    getDimensionPixelOffset(context,
                                            (textRatingItemData.ratingData as? TextRatingItemData)?.layoutConfigData?.marginEnd ?: R.dimen.sushi_spacing_extra), 0)
                            val itemView = ZTextRatingView(it).apply { layoutParams = params }
                            addView(itemView)
                        }
                        id = R.id.rating_snippet_child_text
                    })
                }

                "tag" -> {
                    inflatedRatingView = WeakReference(LinearLayout(it).apply {
                        orientation = LinearLayout.HORIZONTAL
                        ratingSnippetItemDataList?.get()?.forEachIndexed { index, data ->
                            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT)
                            // Each ZTag gets nano padding on all four sides.
                            val itemView = ZTag(context).apply { layoutParams = params
                                setPadding(getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano),
                                        getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano),
                                        getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano),
                                        getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano))
                            }
                            // End margin is sushi_spacing_base between tags and 0 after the last.
                            // With three items, indexes 0 and 1 get the spacing and index 2 gets
                            // none.
                            params.setMargins(0, 0, if (index == ratingSnippetItemDataList?.get()?.size?.minus(1)) 0 else getDimensionPixelOffset(context, R.dimen.sushi_spacing_base), 0)
                            addView(itemView)
                        }
                        id = R.id.rating_snippet_child_tag
                    })
                }

                "tag_v2" -> {
                    // A single item is shown as the item view itself, with no wrapping container.
                    // Any other count, including a null list, yields a horizontal container.
                    if (ratingSnippetItemDataList?.get()?.size == 1) {
                        inflatedRatingView = WeakReference(createItemView(ratingSnippetItemDataList?.get(), 0).apply { id = R.id.rating_snippet_child_tag })
                    } else {
                        inflatedRatingView = WeakReference(LinearLayout(it).apply {
                            orientation = LinearLayout.HORIZONTAL
                            // Margins are set only when the created view already carries
                            // LinearLayout.LayoutParams. The tag_v2 list bind reassigns layout
                            // params with margins later in any case.
                            ratingSnippetItemDataList?.get()?.forEachIndexed { index, data ->
                                val itemView = createItemView(ratingSnippetItemDataList?.get(), index)
                                (itemView.layoutParams as? LinearLayout.LayoutParams)?.setMargins(0, 0,
                                        if (index == ratingSnippetItemDataList?.get()?.size?.minus(1)) 0 else
                                            getDimensionPixelOffset(context, R.dimen.sushi_spacing_base), 0)
                                addView(itemView)
                            }
                            id = R.id.rating_snippet_child_tag
                        })
                    }
                }

                "tag_v3" -> {
                    // tag_v3 is always one view built from the first stored item, whatever the
                    // list size.
                    inflatedRatingView = WeakReference(createItemView(ratingSnippetItemDataList?.get(), 0).apply { id = R.id.rating_snippet_child_tag })
                }

                "tag_v4" -> {
                    // Same single-versus-container split as tag_v2; here no later bind reassigns
                    // the margins.
                    if (ratingSnippetItemDataList?.get()?.size == 1) {
                        inflatedRatingView = WeakReference(createItemView(ratingSnippetItemDataList?.get(), 0).apply { id = R.id.rating_snippet_child_tag })
                    } else {
                        inflatedRatingView = WeakReference(LinearLayout(it).apply {
                            orientation = LinearLayout.HORIZONTAL
                            ratingSnippetItemDataList?.get()?.forEachIndexed { index, data ->
                                val itemView = createItemView(ratingSnippetItemDataList?.get(), index)
                                (itemView.layoutParams as? LinearLayout.LayoutParams)?.setMargins(0, 0,
                                        if (index == ratingSnippetItemDataList?.get()?.size?.minus(1)) 0 else
                                            getDimensionPixelOffset(context, R.dimen.sushi_spacing_base), 0)
                                addView(itemView)
                            }
                            id = R.id.rating_snippet_child_tag
                        })
                    }
                }

                "block" -> {
                    inflatedRatingView = WeakReference(LinearLayout(it).apply {
                        orientation = LinearLayout.HORIZONTAL
                        ratingSnippetItemDataList?.get()?.forEachIndexed { index, data ->
                            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT)
                            params.setMargins(0, 0,
                                    if (index == ratingSnippetItemDataList?.get()?.size?.minus(1)) 0 else
                                        getDimensionPixelOffset(context, R.dimen.sushi_spacing_base), 0)
                            // interaction is passed only when it implements
                            // ZBlockRatingViewInteraction; otherwise the block view is built with
                            // null.
                            val itemView = ZBlockRatingView(context, interaction = (interaction as? ZBlockRatingView.ZBlockRatingViewInteraction)).apply { layoutParams = params }
                            addView(itemView)
                        }
                        id = R.id.rating_snippet_child_block
                    })
                }

                "bar" -> {
                    // bar reuses the stars id.
                    inflatedRatingView = WeakReference(ZMenuRating(it).apply { id = R.id.rating_snippet_child_stars })
                }

                "progress_bar" -> {
                    inflatedRatingView = WeakReference(ProgressBarRatingView(it).apply { id = R.id.rating_snippet_child_progress })
                }

                "solo_star", "solo_star_v2" -> {
                    // One item gets a bare ZCircularStarRating; solo_star and solo_star_v2 build
                    // the same widgets here.
                    if (ratingSnippetItemDataList?.get()?.size == 1) {
                        inflatedRatingView = WeakReference(ZCircularStarRating(it).apply { id = R.id.rating_snippet_child_circular_star })
                    } else {
                        inflatedRatingView = WeakReference(LinearLayout(it).apply {
                            orientation = LinearLayout.HORIZONTAL
                            // Margins apply only if the new star already carries
                            // LinearLayout.LayoutParams; the list bind assigns layout params with
                            // margins later.
                            ratingSnippetItemDataList?.get()?.forEachIndexed { index, data ->
                                val itemView = ZCircularStarRating(context)
                                (itemView.layoutParams as? LinearLayout.LayoutParams)?.setMargins(0, 0,
                                        if (index == ratingSnippetItemDataList?.get()?.size?.minus(1)) 0 else
                                            getDimensionPixelOffset(context, R.dimen.sushi_spacing_base), 0)
                                addView(itemView)
                            }
                            id = R.id.rating_snippet_child_circular_star
                        })
                    }
                }


                else -> {

                }
            }
            // For an unrecognised type the reference is left unchanged, so the view detached above
            // is attached again.
            if(inflatedRatingView?.get() != null)
                addView(inflatedRatingView?.get())
        }
    }

    /**
     * Picks the tag item class from the item at index, testing in order. A V4RatingData with a
     * non-null title gives V4RatingItemView, and any V3TagRatingData gives ZTagRatingV3. Otherwise
     * subtitleData chooses between ZTagRatingV2 and ZTagRatingV2WithSubtitle. Data that is not
     * V2TagRatingData, including a V4RatingData with a null title, reaches ZTagRatingV2, because
     * the safe cast makes subtitleData null.
     */
    fun createItemView(itemsList: List<RatingSnippetItemData>?, index: Int): ViewGroup =
        if ((itemsList?.getSafely(index)?.ratingData as? V4RatingData)?.title != null) {
            V4RatingItemView(context)
        } else if (itemsList?.getSafely(index)?.ratingData is V3TagRatingData) {
            ZTagRatingV3(context, dimenConfig = this.dimenConfig)
        } else if ((itemsList?.getSafely(index)?.ratingData as? V2TagRatingData)?.subtitleData == null) {
            ZTagRatingV2(context, dimenConfig = this.dimenConfig)
        } else {
            ZTagRatingV2WithSubtitle(context, dimenConfig = this.dimenConfig)
        }

    /**
     * Binds one item, wrapping it as a one-element list when the view must be rebuilt. For list
     * containers only the first child is bound. Any exception thrown during the rebuild or the
     * bind is caught and dropped.
     */
    fun setRatingSnippetItem(data: RatingSnippetItemData) {
        try {
            var alreadyDrawnData = data.ratingType
            var ratingItemsList = mutableListOf(data)
            // Re-inflate unless the same type is already shown and is not an empty container
            if (alreadyDrawnData != null && !(ratingViewType == alreadyDrawnData && inflatedRatingView?.get() != null && (inflatedRatingView?.get() as? LinearLayout)?.childCount != 0)) {
                // Stored first because inflateRatingView reads it to size multi-item layouts; here
                // it holds one item.
                ratingSnippetItemDataList = WeakReference(ratingItemsList)
                ratingViewType = alreadyDrawnData
                inflateRatingView(alreadyDrawnData)
            }
            // Dispatches on ratingViewType, which now equals the item's type unless that type was
            // null.
            when (ratingViewType) {
                "stars" -> {
                    (inflatedRatingView?.get() as? RatingStarView)?.setRatingData(data.ratingData as? RatingData)
                }

                "toggle_rating" -> {
                    (inflatedRatingView?.get() as? LinearLayout as? CustomRatingSwitchView)?.setData(data.ratingData as? ToggleRatingData)
                    (inflatedRatingView?.get() as? LinearLayout as? CustomRatingSwitchView)?.setInteraction(object : CustomRatingSwitchView.ToggleRatingInteraction {
                        // Toggle callbacks are forwarded to interaction, looked up at call time,
                        // when it implements ToggleRatingInteraction; otherwise they are dropped.
                        override fun onToggleChanged(isVisible: Boolean) {
                            (interaction as? CustomRatingSwitchView.ToggleRatingInteraction)?.onToggleChanged(isVisible)
                        }
                        override fun onBottomButtonClicked(data: ToggleRatingData?) {
                            (interaction as? CustomRatingSwitchView.ToggleRatingInteraction)?.onBottomButtonClicked(data)                        }
                    })
                }

                "toggle_rating_text" -> {
                    (inflatedRatingView?.get() as? FrameLayout as? RatingTextSwitchView)?.let {
                        // Fills a missing title prefixIcon from that state's icon, for both the on
                        // and off states. This writes into the caller's ToggleRatingData object.
                        val ratingData = (data.ratingData as? ToggleRatingData).apply {
                            this?.onStateData?.title?.prefixIcon = this?.onStateData?.title?.prefixIcon
                                    ?: this?.onStateData?.icon
                            this?.offStateData?.title?.prefixIcon = this?.offStateData?.title?.prefixIcon
                                    ?: this?.offStateData?.icon
                        }
                        it.setData(ratingData)
                    }
                }

                "text" -> {
                    (inflatedRatingView?.get() as? LinearLayout)?.getChildAt(0)?.let {
                        (it as? ZTextRatingView)?.setRatingSnippetData(data.ratingData as? TextRatingItemData)
                    }
                }

                "tag" -> {
                    (inflatedRatingView?.get() as? LinearLayout).let {
                        // A single tag is given zero margins because there is no following tag to
                        // space from.
                        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        params.setMargins(0, 0, 0, 0)
                        ((inflatedRatingView?.get() as? LinearLayout)?.getChildAt(0) as? ZTag)?.let { zTag ->
                            val context = zTag.context
                            zTag.apply {
                                layoutParams = params
                                setPadding(getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano),
                                        getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano),
                                        getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano),
                                        getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano))
                            }
                            zTag.setTagDataWithSize(data.ratingData as? TagData)
                        }
                        (data.ratingData as? TagData)?.alignment?.let { alignment ->
                            it?.gravity = getTextAlignment(alignment)
                        } ?: run {
                            // Container gravity comes from the tag's alignment, or START when the
                            // data is not TagData or has no alignment.
                            it?.gravity = Gravity.START
                        }
                    }
                }

                "tag_v2" -> {
                    (inflatedRatingView?.get() as? IZTagRatingDataBinder)?.let {
                        // A bare item view, from a single-item layout, is bound directly;
                        // otherwise the container's first child is bound.
                        it.setRatingData((data.ratingData as? V2TagRatingData))
                    } ?: run {
                        val itemsView = inflatedRatingView?.get() as? LinearLayout
                        (itemsView?.getChildAt(0) as? IZTagRatingDataBinder)?.let { tagRatingItem ->
                            tagRatingItem.setRatingData(data.ratingData as? V2TagRatingData)
                        }
                    }
                }

                "tag_v3" -> {
                    (inflatedRatingView?.get() as? IZTagRatingDataBinderV3)?.let {
                        // Same bare-view-or-first-child rule as tag_v2, using the V3 binder
                        // interface.
                        it.setRatingData((data.ratingData as? V3TagRatingData))
                    } ?: run {
                        val itemsView = inflatedRatingView?.get() as? LinearLayout
                        (itemsView?.getChildAt(0) as? IZTagRatingDataBinderV3)?.let { tagRatingItem ->
                            tagRatingItem.setRatingData(data.ratingData as? V3TagRatingData)
                        }
                    }
                }

                "tag_v4" -> {
                    (inflatedRatingView?.get() as? ConstraintLayout as? V4RatingItemView).apply {
                        // interaction is re-applied on every bind, so a listener set later through
                        // setBlockRatingViewInteraction reaches this view. Data is bound only when
                        // the child is a V4RatingItemView.
                        this?.interaction = this@RatingSnippetItem.interaction as? ZBlockRatingView.ZBlockRatingViewInteraction
                    }?.setDataWithVisibility((data.ratingData as? V4RatingData))
                }

                "block" -> {
                    (inflatedRatingView?.get() as? LinearLayout)?.let {
                        (it.getChildAt(0) as? ZBlockRatingView).apply {
                            // Only the first block view receives data in this overload.
                            this?.setRatingSnippetData((data.ratingData as? BlockRatingItemData))
                        }
                    }
                }

                "bar" -> {
                    (data.ratingData as? BarRatingData).let {
                        (inflatedRatingView?.get() as? ZMenuRating)?.setRatingData(it)
                    }
                }

                "progress_bar" -> {
                    val progressBarRatingData = data.ratingData as? ProgressBarRatingData
                    (inflatedRatingView?.get() as? LinearLayout).let {
                        (it as? ProgressBarRatingView)?.setData(progressBarRatingData)
                    }
                }

                "solo_star", "solo_star_v2" -> {
                    (inflatedRatingView?.get() as? ZCircularStarRating)?.let {
                        // A bare star view for one item; otherwise the container's first child.
                        it.setRating((data.ratingData as? ZStarRatingData))
                    } ?: run {
                        val itemsView = inflatedRatingView?.get() as? LinearLayout
                        (itemsView?.getChildAt(0) as? ZCircularStarRating)?.let { tagRatingItem ->
                            tagRatingItem.setRating(data.ratingData as? ZStarRatingData)
                        }
                    }
                }

                else -> {

                }
            }
        } catch (ignore: Exception) {

        }

    }

    /**
     * Binds a whole list, using the first item's type for the whole layout.
     * ratingSnippetDefaultSize fills tagSize on stars, tag_v2 and tag_v3 data that has none,
     * writing into the caller's objects. List containers are grown or shrunk to the list size, and
     * then each child is bound by index.
     */
    fun setRatingSnippetItem(data: List<RatingSnippetItemData>, ratingSnippetDefaultSize: String? = null) {
        try {
            // Only the first item's type is consulted. Items of other types are bound through safe
            // casts, which yield null when the type does not match.
            var alreadyDrawnType = data.getSafely(0)?.ratingType
            // Re-inflate unless the same type is already shown and is not an empty container
            if (alreadyDrawnType != null && !(ratingViewType == alreadyDrawnType && inflatedRatingView?.get() != null && (inflatedRatingView?.get() as? LinearLayout)?.childCount != 0)) {
                // Stored before inflating so that multi-item layouts are built with one child per
                // item.
                ratingSnippetItemDataList = WeakReference(data)
                ratingViewType = alreadyDrawnType
                inflateRatingView(alreadyDrawnType)
            }

            // Make sure the inflated rating view is visible
            if (inflatedRatingView?.get()?.visibility != View.VISIBLE ) {
                // Each list bind forces the child to VISIBLE, whatever its earlier state.
                inflatedRatingView?.get()?.visibility = View.VISIBLE
            }
            
            // Set on every list bind; the toggle branches below replace it with their own value.
            inflatedRatingView?.get()?.setImportanceForAccessibility(2)

            when (ratingViewType) {
                "stars" -> {
                    val ratingData = data.getSafely(0)?.ratingData as? RatingData
                    ratingData?.let {
                        // The caller's default is used only when the data sets no tagSize of its
                        // own. A null tagSize with a non-empty default takes the default, while an
                        // existing tagSize is kept.
                        if(it.tagSize == null && !ratingSnippetDefaultSize.isNullOrEmpty())
                            it.tagSize = ratingSnippetDefaultSize
                    }
                    (inflatedRatingView?.get() as? RatingStarView)?.setRatingData(data.getSafely(0)?.ratingData as? RatingData)
                }

                "toggle_rating" -> {
                    // Replaces the accessibility importance set above for this type.
                    inflatedRatingView?.get()?.setImportanceForAccessibility(934891)

                    val ratingItemData = data.getSafely(0)?.ratingData as? ToggleRatingData
                    (inflatedRatingView?.get() as? CustomRatingSwitchView)?.setData(ratingItemData)
                    (inflatedRatingView?.get() as? CustomRatingSwitchView)?.setInteraction(object : CustomRatingSwitchView.ToggleRatingInteraction {
                        override fun onToggleChanged(isVisible: Boolean) {
                            (interaction as? CustomRatingSwitchView.ToggleRatingInteraction)?.onToggleChanged(isVisible)
                        }
                        override fun onBottomButtonClicked(data: ToggleRatingData?) {
                            (interaction as? CustomRatingSwitchView.ToggleRatingInteraction)?.onBottomButtonClicked(data)                        }
                    })
                }

                "toggle_rating_text" -> {
                    inflatedRatingView?.get()?.setImportanceForAccessibility(934891)

                    val ratingData = data.getSafely(0)?.ratingData as? ToggleRatingData
                    (inflatedRatingView?.get() as? RatingTextSwitchView)?.let {
                        ratingData?.apply {
                            // Same prefixIcon fill as the single-item bind, again mutating the
                            // caller's data.
                            onStateData?.title?.prefixIcon = onStateData?.title?.prefixIcon
                                    ?: onStateData?.icon
                            offStateData?.title?.prefixIcon = offStateData?.title?.prefixIcon
                                    ?: offStateData?.icon
                        }
                        it.setData(ratingData)
                    }
                }

                "text" -> {
                    (inflatedRatingView?.get() as? LinearLayout).let {
                        // Reconciles children with the list. With 2 children and 4 items, 2 views
                        // are appended. With 5 children and 3 items, the child at index 3 is
                        // removed twice, since each removal shifts the next child into that index.
                        if (data.size > (it?.childCount ?: 0)) {
                            val childViewCountToBeAdded = data.size - (it?.childCount ?: 0)
                            for (index in 0 until childViewCountToBeAdded) {
                                it?.addView(LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                                    // New text views take their end margin from the first item's
                                    // marginEnd, not from their own item.
                                    setMargins(0, 0,getDimensionPixelOffset(context, (data.getSafely(0)?.ratingData as? TextRatingItemData)?.layoutConfigData?.marginEnd ?: R.dimen.sushi_spacing_extra), 0)
                                }.let { layoutParams ->
                                    ZTextRatingView(context).also { ratingView -> ratingView.layoutParams = layoutParams }
                                })
                            }
                        } else if (data.size < (it?.childCount ?: 0)) {
                            val childViewCountToBeRemoved = (it?.childCount ?: 0) - data.size
                            for (index in 0 until childViewCountToBeRemoved) {
                                it?.removeViewAt(data.size)
                            }
                        }
                        // Children are bound by position after reconciliation, so child i shows
                        // item i.
                        data.forEachIndexed { index, item ->
                            ((inflatedRatingView?.get() as? LinearLayout)?.getChildAt(index) as? ZTextRatingView)?.setRatingSnippetData(item.ratingData as? TextRatingItemData)
                        }
                    }
                }

                "tag" -> {
                    (inflatedRatingView?.get() as? LinearLayout).let {
                        if (data.size > (it?.childCount ?: 0)) {
                            val childViewCountToBeAdded = data.size - (it?.childCount ?: 0)
                            for (index in 0 until childViewCountToBeAdded) {
                                // New tags are built with this layout's XML attributes; their
                                // padding and margins are set in the loop below.
                                it?.addView(ZTag(context, attrs, defStyleAttr, defStyleRes))
                            }
                        } else if (data.size < (it?.childCount ?: 0)) {
                            val childViewCountToBeRemoved = (it?.childCount ?: 0) - data.size
                            for (i in 0 until childViewCountToBeRemoved) {
                                it?.removeViewAt(data.size)
                            }
                        }
                        data.forEachIndexed { index, item ->
                            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            // The last tag gets no end margin and every other gets
                            // sushi_spacing_base. Margins are recomputed on each bind, so a tag
                            // that used to be last gains spacing when more items follow.
                            params.setMargins(0, 0, if (index == data.size - 1) 0 else getDimensionPixelOffset(context, R.dimen.sushi_spacing_base), 0)
                            ((inflatedRatingView?.get() as? LinearLayout)?.getChildAt(index) as? ZTag)?.let { zTag ->
                                val context = zTag.context
                                zTag.apply {
                                    setPadding(getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano),
                                            getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano),
                                            getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano),
                                            getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano))
                                    layoutParams = params
                                }
                                zTag.setTagDataWithSize(item.ratingData as? TagData)
                            }
                        }

                        (data.getSafely(0)?.ratingData as? TagData)?.alignment?.let { alignment ->
                            it?.gravity = getTextAlignment(alignment)
                        } ?: run {
                            // Gravity follows the first item's alignment only.
                            it?.gravity = Gravity.START
                        }
                    }
                }

                "tag_v2" -> {
                    // Fast path: a bare item view with exactly one item is bound in place, and the
                    // method returns without touching any container.
                    if (inflatedRatingView?.get() is IZTagRatingDataBinder && data.size == 1) {
                        val tagData = data.getSafely(0)?.ratingData as? V2TagRatingData
                        tagData?.apply {
                            if (tagSize == null && !ratingSnippetDefaultSize.isNullOrEmpty()) {
                                tagSize = ratingSnippetDefaultSize
                            }
                        }
                        (inflatedRatingView?.get() as? IZTagRatingDataBinder)?.setRatingData(tagData)
                        return
                    }
                    // A bare item view cannot hold several items, so the list is stored and the
                    // layout is rebuilt as a container with one created child per item.
                    if (inflatedRatingView?.get() is IZTagRatingDataBinder) {
                        ratingSnippetItemDataList = WeakReference(data)
                        inflateRatingView(ratingViewType)
                    }
                    val itemsView = inflatedRatingView?.get() as? LinearLayout
                    // When the existing container already matched the type, its child count may
                    // differ from the list, so children are created through createItemView or
                    // removed from the end.
                    if (data.size > (itemsView?.childCount ?: 0)) {
                        val childViewCountToBeAdded = data.size - (itemsView?.childCount ?: 0)
                        for (index in 0 until childViewCountToBeAdded) {
                            itemsView?.addView(createItemView(data, index))
                        }
                    } else if (data.size < (itemsView?.childCount ?: 0)) {
                        val childViewCountToBeRemoved = (itemsView?.childCount ?: 0) - data.size
                        for (index in 0 until childViewCountToBeRemoved) {
                            itemsView?.removeViewAt(data.size)
                        }
                    }

                    data.forEachIndexed { index, item ->
                        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // Last item gets no end margin, the rest sushi_spacing_base.
                        params.setMargins(0, 0, if (index == data.size - 1) 0 else getDimensionPixelOffset(context, R.dimen.sushi_spacing_base), 0)
                        ((inflatedRatingView?.get() as? LinearLayout)?.getChildAt(index) as? IZTagRatingDataBinder)?.let { zTag ->
                            (zTag as? View)?.layoutParams = params
                            // The default size is applied per item, by the same rule as the fast
                            // path.
                            val tagData = (item.ratingData as? V2TagRatingData).apply {
                                this?.apply {
                                    if (tagSize == null && !ratingSnippetDefaultSize.isNullOrEmpty()) {
                                        tagSize = ratingSnippetDefaultSize
                                    }
                                }
                            }
                            zTag.setRatingData(tagData)
                        }
                    }
                }

                "tag_v3" -> {
                    (inflatedRatingView?.get() as? IZTagRatingDataBinderV3).apply {
                        // Only the first item is used. If the child is not an
                        // IZTagRatingDataBinderV3, the default size is still written into the
                        // data, but nothing is bound.
                        val v3TagRatingData = (data.getSafely(0)?.ratingData as? V3TagRatingData).apply {
                            this?.apply {
                                if (tagSize == null && !ratingSnippetDefaultSize.isNullOrEmpty()) {
                                    tagSize = ratingSnippetDefaultSize
                                }
                            }
                        }
                        this?.setRatingData(v3TagRatingData)
                    }
                }

                "tag_v4" -> {
                    (inflatedRatingView?.get() as? V4RatingItemView)?.apply {
                        // A bare V4RatingItemView binds the first item; otherwise the container
                        // child at index i binds item i. No children are added or removed here, so
                        // the child count is the one set at inflation.
                        this.interaction = this@RatingSnippetItem.interaction as? ZBlockRatingView.ZBlockRatingViewInteraction
                        setDataWithVisibility(data.getSafely(0)?.ratingData as? V4RatingData)
                    } ?: run {
                        data.forEachIndexed { index, item ->
                            ((inflatedRatingView?.get() as? LinearLayout)?.getChildAt(index) as? V4RatingItemView)?.apply {
                                this.interaction = this@RatingSnippetItem.interaction as? ZBlockRatingView.ZBlockRatingViewInteraction
                                setDataWithVisibility(item.ratingData as? V4RatingData)
                            }
                        }
                    }
                }

                "block" -> {
                    (inflatedRatingView?.get() as? LinearLayout).let {
                        if (data.size > (it?.childCount ?: 0)) {
                            val childViewCountToBeAdded = data.size - (it?.childCount ?: 0)
                            for (index in 0 until childViewCountToBeAdded) {
                                // New block views receive interaction at construction; views built
                                // earlier keep the listener they were created with.
                                it?.addView((ZBlockRatingView(context, interaction = interaction as? ZBlockRatingView.ZBlockRatingViewInteraction)))
                            }
                        } else if (data.size < (it?.childCount ?: 0)) {
                            val childViewCountToBeRemoved = (it?.childCount ?: 0) - data.size
                            for (index in 0 until childViewCountToBeRemoved) {
                                it?.removeViewAt(data.size)
                            }
                        }
                        data.forEachIndexed { index, item ->
                            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            params.setMargins(0, 0, if (index == data.size - 1) 0 else getDimensionPixelOffset(context, R.dimen.sushi_spacing_base), 0)
                            ((inflatedRatingView?.get() as? LinearLayout)?.getChildAt(index) as? ZBlockRatingView)?.apply {
                                layoutParams = params
                                setRatingSnippetData(item.ratingData as? BlockRatingItemData)
                            }
                        }
                        (inflatedRatingView?.get() as? LinearLayout)?.apply {
                            // Gravity starts at START and is replaced only when the first item is
                            // BlockRatingItemData with a non-null alignment.
                            var ratingSnippetGravity = Gravity.START
                            (data.getSafely(0)?.ratingData as? BlockRatingItemData)?.let {alignment ->
                                alignment.alignment?.let {
                                    ratingSnippetGravity = getTextAlignment(it)
                                }
                            }
                            gravity =  ratingSnippetGravity
                        }
                    }
                }

                "bar" -> {
                    (data.getSafely(0)?.ratingData as? BarRatingData).let {
                        (inflatedRatingView?.get() as? ZMenuRating)?.setRatingData(it)
                    }
                }
                "progress_bar" -> {
                    val progressBarRatingData = data.getSafely(0)?.ratingData as? ProgressBarRatingData
                    (inflatedRatingView?.get() as? ProgressBarRatingView)?.setData(progressBarRatingData)
                }

                "solo_star", "solo_star_v2" -> {
                    // Same pattern as tag_v2 but without an early return. A bare star view with
                    // one item is bound in place, while a bare star view with several items
                    // triggers a rebuild into a container.
                    if ((inflatedRatingView?.get() is ZCircularStarRating) && data.size == 1) {
                        val ratingData = data.getSafely(0)?.ratingData as? ZStarRatingData
                        (inflatedRatingView?.get() as? ZCircularStarRating)?.setRating(ratingData)
                    } else {
                        if (inflatedRatingView?.get() is ZCircularStarRating) {
                            ratingSnippetItemDataList = WeakReference(data)
                            inflateRatingView(ratingViewType)
                        }
                        val itemsView = inflatedRatingView?.get() as? LinearLayout
                        if (data.size > (itemsView?.childCount ?: 0)) {
                            val childViewCountToBeAdded = data.size - (itemsView?.childCount ?: 0)
                            for (index in 0 until childViewCountToBeAdded) {
                                // Added stars get their layout params in the loop below.
                                itemsView?.addView(ZCircularStarRating(context))
                            }
                        } else if (data.size < (itemsView?.childCount ?: 0)) {
                            val childViewCountToBeRemoved = (itemsView?.childCount ?: 0) - data.size
                            for (index in 0 until childViewCountToBeRemoved) {
                                itemsView?.removeViewAt(data.size)
                            }
                        }

                        data.forEachIndexed { index, item ->
                            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            // With two items, the first star gets sushi_spacing_base after it and
                            // the second gets none.
                            params.setMargins(0, 0, if (index == data.size - 1) 0 else getDimensionPixelOffset(context, R.dimen.sushi_spacing_base), 0)
                            ((inflatedRatingView?.get() as? LinearLayout)?.getChildAt(index) as? ZCircularStarRating)?.let { zTag ->
                                zTag.layoutParams = params
                                val tagData = (item.ratingData as? ZStarRatingData)
                                zTag.setRating(tagData)
                            }
                        }
                    }
                }

                else -> {

                }
            }
        } catch (ignore: Exception) {}
    }

    /**
     * Replaces the listener used from now on. tag_v4 binds re-apply it, block views created
     * afterwards receive it, and toggle callbacks read it when they fire. Block views already
     * built keep the earlier listener.
     */
    fun setBlockRatingViewInteraction(zBlockRatingViewInteraction: ZBlockRatingView.ZBlockRatingViewInteraction) {
        interaction = zBlockRatingViewInteraction
    }
}
