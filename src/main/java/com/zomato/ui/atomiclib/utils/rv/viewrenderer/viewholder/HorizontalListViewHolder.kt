/*
 * Binds a HorizontalRvData to a row view that holds a horizontally scrolling RecyclerView, with
 * optional title, subtitle, edge gradients, background image or Lottie, a scroll indicator, a
 * bottom tag and a footer. The constructor sets up the default layout manager, spacing decoration,
 * a touch observer and the tag click. bindData then stores the data in currentHorizontalData,
 * picks or reuses a layout manager, fills the one lazily created adapter and applies the visual
 * configuration. The spacing, load-more, touch, tag and shimmer callbacks read
 * currentHorizontalData when they run, so they act on the most recently bound data. Window attach
 * and detach resume or pause the Lottie, the title shimmer and the scroll helper, and the item
 * methods pass edits straight to the adapter.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.viewholder

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.atomiclib.atom.AnimatedShimmerFrameLayout
import com.zomato.ui.atomiclib.atom.Shimmer
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.*
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.ShimmerData
import com.zomato.ui.atomiclib.data.SnippetBorderGradientConfigData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.image.ContainerAnimationData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTagData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.molecules.HorizontalScrollIndicator
import com.zomato.ui.atomiclib.utils.*
import com.zomato.ui.atomiclib.utils.CenterSmoothScroller
import com.zomato.ui.atomiclib.utils.ScrollAlignment
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.data.BaseHorizontalData
import com.zomato.ui.atomiclib.utils.rv.data.HorizontalRvData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.data.getIndicatorType
import com.zomato.ui.atomiclib.utils.rv.helper.BaseSpacingConfigurationProvider
import com.zomato.ui.atomiclib.utils.rv.helper.RvScrollHelper
import com.zomato.ui.atomiclib.utils.rv.helper.SpacingConfigDecoration
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfigGridLayoutManager
import com.zomato.ui.atomiclib.utils.rv.itemAnimator.SqueezeItemAnimator
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.WindowAwareItemViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.HorizontalListVR
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.HorizontalListViewHolderAdapterProvider
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.HorizontalLoadMoreProvider
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer
import com.zomato.ui.atomiclib.utils.video.toro.CacheManager
import com.zomato.ui.atomiclib.utils.video.toro.VideoUtils
import com.zomato.ui.atomiclib.utils.video.toro.widget.Container
import com.zomato.ui.snippet.core.R
import kotlin.math.abs

/**
 * A view holder that reports window attach and detach through WindowAwareItemViewHolder and
 * exposes its inner adapter through providerAdapter; the renderer list, load-more provider and
 * interaction callback are fixed for the holder's lifetime.
 */
open class HorizontalListViewHolder(
    view: View,
    open val list: MutableList<in ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>>,
    private val horizontalLoadMoreProvider: HorizontalLoadMoreProvider<BaseHorizontalData?>? = null,
    private val horizontalListVHInteraction: HorizontalListVR.HorizontalListVHInteraction? = null
) : RecyclerView.ViewHolder(view),
    WindowAwareItemViewHolder,
    HorizontalListViewHolderAdapterProvider {

    /**
     * Created on first access through the open getAdapter and kept for the holder's life; each
     * bindData swaps this same instance back into the RecyclerView and replaces its items rather
     * than building a new adapter.
     */
    val adapter: UniversalAdapter by lazy { getAdapter(list) }

    /**
     * init and bindData cast this view to Container without a null or type check, so the layout's
     * R.id.recyclerView must be a Container.
     */
    val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)
    private val title = itemView.findViewById<StaticTextView>(R.id.title)
    private val titleShimmer = itemView.findViewById<AnimatedShimmerFrameLayout>(R.id.title_shimmer)
    private val prefixImage = itemView.findViewById<ZRoundedImageView>(R.id.prefix_image)
    private val subtitle = itemView.findViewById<StaticTextView>(R.id.subtitle)
    private val bgImage = itemView.findViewById<ZRoundedImageView>(R.id.bg_image)
    private val bgLottie = itemView.findViewById<ZLottieAnimationView>(R.id.bg_lottie)
    private val leftGradient = itemView.findViewById<View>(R.id.left_gradient)
    private val rightGradient = itemView.findViewById<View>(R.id.right_gradient)
    private val scrollableIndicator = itemView.findViewById<HorizontalScrollIndicator>(R.id.scroll_indicator)
    /**
     * Nullable because the layout may lack R.id.bottom_tag; every use goes through a safe call, so
     * a layout without it simply skips the tag setup.
     */
    private val bottomTag: ZTag? = itemView.findViewById(R.id.bottom_tag)
    private val rootView = itemView.findViewById<View>(R.id.root)
    private val footerTitle = itemView.findViewById<StaticTextView>(R.id.footer_title)
    /**
     * Fallback edge-gradient width in pixels, used when the gradient config gives no width.
     */
    private val defaultGradientWidth = AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_extra)

    /**
     * The data-supplied decoration from the previous bind; bindData removes it before reading the
     * new one, so one bind's spacing cannot carry over to the next.
     */
    private var internalDecoration: SpacingConfigDecoration? = null

    /**
     * Used as the fallback corner radius when clipping the edge gradients if the data gives no top
     * or bottom radius.
     */
    val dimen0 = AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_femto)

    /**
     * Shared state set at the start of bindData; callbacks created in init and in
     * addLoadMoreCallbacks read it lazily, so they always see the latest bound data, or null
     * before the first bind.
     */
    var currentHorizontalData: HorizontalRvData? = null

    companion object {
        /**
         * Shimmer duration in milliseconds when the animation config gives no duration.
         */
        const val DEFAULT_DURATION_TIME = 3500L
        /**
         * Pause between shimmer repeats in milliseconds when no repeatInterval is given.
         */
        const val DEFAULT_REPEAT_DELAY_TIME = 2000L
        /**
         * Multiplier from config seconds to milliseconds, e.g. a duration of 2.5 becomes 2500 ms.
         */
        const val TIME_IN_MILLIS = 1000f
        /**
         * Shimmer repeat count when the config gives none.
         */
        const val DEFAULT_REPEAT_COUNT = 3
        /**
         * Corner radius written into tag data whose cornerRadius is null.
         */
        const val DEFAULT_CORNER_RADIUS = 12
        const val DEFAULT_HORIZONTAL_PREFETCH_COUNT = 2
    }

    /**
     * Turns scroll position into a 0 to 100 percentage for the indicator: offset divided by (range
     * minus extent). For example a range of 1000 px, extent of 400 px and offset of 300 px gives
     * 300 / 600 * 100 = 50.
     */
    private val rvScrollListenerForIndicators = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val scrolledLength = recyclerView.computeHorizontalScrollOffset()
            val scrollRange = recyclerView.computeHorizontalScrollRange()
            val scrollExtent = recyclerView.computeHorizontalScrollExtent()
            scrollableIndicator.setProgress(((scrolledLength.toFloat() / (scrollRange - scrollExtent)) * 100).toInt())
        }
    }

    /**
     * Registers load-more callbacks at most once per adapter, since every bind calls this. Each
     * callback passes currentHorizontalData at call time, so after a rebind the same registration
     * serves the new data. With no provider nothing is registered.
     */
    private fun addLoadMoreCallbacks() {
        if (adapter.isLoadMoreEnabled) {
            return
        }
        horizontalLoadMoreProvider?.let { provider ->
            adapter.enableLoadMoreCallbacks(object : UniversalAdapter.UniversalLoadMoreProvider {
                override fun getLoadMoreViewHolder(context: Context) =
                    provider.getLoadMoreViewHolder(context, currentHorizontalData)
                override fun hasMoreData() = provider.hasMoreData(currentHorizontalData)
                override fun onLoadMoreRequest(payload: Any?) =
                    provider.onLoadMoreRequest(currentHorizontalData)
                override fun defaultPrefetchCount(): Int {
                    return provider.defaultPrefetchCount(currentHorizontalData)
                }
            })
        }
    }

    /**
     * Only the type "squeeze_add_remove" maps to an animator; any other value, including null,
     * returns null and bindData then falls back to a DefaultItemAnimator.
     */
    private fun getCustomItemAnimator(type: String?): RecyclerView.ItemAnimator? =
        when (type) {
            "squeeze_add_remove" -> SqueezeItemAnimator()
            else -> null
        }

    /**
     * Defaults to rows that wrap onto new lines; bindData calls it with the defaults only.
     */
    private fun getFlexBoxLayoutManager(
        flexDirection: Int = FlexDirection.ROW,
        flexWrap: Int = FlexWrap.WRAP,
    ) = FlexboxLayoutManager(
        itemView.context,
        flexDirection,
        flexWrap
    )

    /**
     * gradientWidth is given in dp and converted to pixels; a null width falls back to
     * defaultGradientWidth, which is already in pixels.
     */
    private fun getGradientWidth(gradientWidth: Int?) = gradientWidth?.dpToPX() ?: defaultGradientWidth

    /**
     * Spans stack vertically while items run horizontally, so totalSpans is the number of rows.
     */
    private fun getStaggeredGridLayoutManager(totalSpans: Int) =
        StaggeredGridLayoutManager(totalSpans, StaggeredGridLayoutManager.HORIZONTAL)

    /**
     * The default spacing decoration, added once in init; bindData removes or re-adds it when the
     * data gives no internalSpacingDecoration.
     */
    val decoration: SpacingConfigDecoration
    /**
     * The manager currently chosen for the RecyclerView; bindData may replace it and then assigns
     * it to the RecyclerView.
     */
    var layoutManager: RecyclerView.LayoutManager

    init {
        // The first lambda gives base spacing in pixels. The second decides whether spacing
        // applies: it returns false only when it receives 0 and addInitialSpacing is explicitly
        // false, so a null flag or no bound data still gives spacing.
        decoration = SpacingConfigDecoration(
            BaseSpacingConfigurationProvider(
                {
                    recyclerView.resources.getDimensionPixelSize(R.dimen.sushi_spacing_base)
                },
                {
                    when {
                        it == 0 && currentHorizontalData?.addInitialSpacing == false -> false
                        else -> true
                    }
                }
            )
        )

        // Starts with the same span grid manager that bindData's fallback branch keeps reusing.
        layoutManager = getSpanLayoutConfigGridLayoutManager()
        (recyclerView as Container).apply {
            layoutManager = this@HorizontalListViewHolder.layoutManager
            addItemDecoration(decoration)
            // Video playback setup for the Container: the default cache manager and a selector
            // covering all visible players.
            setCacheManager(CacheManager.DEFAULT)
            setPlayerSelector(VideoUtils.ALL_VISIBLE_SELECTOR)

            // Observes gestures without ever intercepting them (onInterceptTouchEvent always
            // returns false), so the RecyclerView still scrolls and children still get their
            // touches.
            addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                private var startX: Float = 0f
                private var startY: Float = 0f
                private var isHorizontalScrolling: Boolean = false
                private var isTap: Boolean = false

                // Reports an interaction on ACTION_UP by comparing the movement since ACTION_DOWN.
                // For example, dX 30 and dY 10 is horizontal and reports; dX 1 and dY 1.5 counts
                // as a tap and reports; dX 5 and dY 20 is a vertical drag and reports nothing.
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            startX = e.x
                            startY = e.y
                            isHorizontalScrolling = false
                            isTap = false
                        }

                        MotionEvent.ACTION_UP -> {
                            val dX = abs(e.x - startX)
                            val dY = abs(e.y - startY)

                            isHorizontalScrolling = dX > dY
                            // dX == dY also covers a release with no movement at all; small moves
                            // under 2 px on both axes also count as taps.
                            isTap = dX == dY || (dX < 2 && dY < 2)

                            if (isHorizontalScrolling || isTap) {
                                // Passes the id and data of the current bind; both are null if the
                                // holder was never bound.
                                horizontalListVHInteraction?.onHorizontalRVItemInteraction(
                                    currentHorizontalData?.id,
                                    currentHorizontalData
                                )
                            }
                        }
                    }
                    // Returning false keeps this listener from claiming the gesture, so
                    // onTouchEvent below is never called for it.
                    return false
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                    // No-op
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                    // No-op
                }
            })
        }

        // Both lambdas read currentHorizontalData when the tag is clicked, so the click always
        // carries the latest bound tag and its clickAction.
        bottomTag?.apply {
            setOnClickListenerWithTracking(
                { currentHorizontalData?.bottomTag },
                { horizontalListVHInteraction?.onHorizontalRVBottomTagClicked(currentHorizontalData?.bottomTag?.clickAction) }
            )

            // Loads the state list animator from R.animator.scale_animator, which runs on the
            // tag's view state changes.
            stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.animator.scale_animator)
            compoundDrawablePadding = context.getDimensionPixelOffset(R.dimen.sushi_spacing_mini)
        }
    }

    /**
     * Hides the shimmer and stops its animation; called on detach and when the title has no
     * container animation.
     */
    private fun removeTitleShimmer() {
        titleShimmer.hideShimmer()
        titleShimmer?.stopShimmerAnimationForAllViews()
    }

    /**
     * The negative bottom margins depend on whether the scroll indicator and bottom tag are
     * visible, so bindData calls this after it has set both.
     */
    private fun setupHorizontalListBackground(data: HorizontalRvData) {
        // setup bgImage and bgLottie
        bgImage.setImageDataWithVisibility(data.imageData)
        bgLottie.setAnimationDataWithVisibility(data.imageData?.animationData)
        when {
            // A visible indicator or tag gets the larger negative margin (negative_dimen_18);
            // otherwise the smaller sushi_spacing_macro_negative is used.
            scrollableIndicator.isVisible || bottomTag?.isVisible == true -> {
                bgImage.setMarginInInt(bottom = AtomicUiKit.context.getDimensionPixelOffset(R.dimen.negative_dimen_18))
                bgLottie.setMarginInInt(bottom = AtomicUiKit.context.getDimensionPixelOffset(R.dimen.negative_dimen_18))
            }
            else -> {
                bgImage.setMarginInInt(bottom = AtomicUiKit.context.getDimensionPixelOffset(R.dimen.sushi_spacing_macro_negative))
                bgLottie.setMarginInInt(bottom = AtomicUiKit.context.getDimensionPixelOffset(R.dimen.sushi_spacing_macro_negative))
            }
        }
    }

    /**
     * The title row is shown only when showAsSingleSnippet is true; a null or false value hides
     * prefix image, title and subtitle, and the RecyclerView's second margin argument switches
     * from sushi_spacing_extra to sushi_spacing_femto.
     */
    private fun setupHorizontalListHeader(data: HorizontalRvData) {
        // setup title and subtitle
        if (data.showAsSingleSnippet == true) {
            prefixImage.setImageDataWithVisibility(data.titleData?.prefixImage)
            // The prefix image is sized from its own data with dimen_18 as the fallback for both
            // dimensions.
            prefixImage.setUpLayoutParam(data.titleData?.prefixImage, R.dimen.dimen_18, R.dimen.dimen_18)
            // Title uses type 15 in grey 700, subtitle type 14 in grey 400; these are the
            // fallbacks passed to ZTextData.create along with the data.
            title.setTextData(
                ZTextData.create(
                    15,
                    data.titleData,
                    colorRes = R.color.sushi_grey_700,
                )
            )
            subtitle.setTextData(
                ZTextData.create(
                    14,
                    data.subtitleData,
                    colorRes = R.color.sushi_grey_400,
                )
            )
            // Shimmer setup must follow setting the title text, since the shimmer wraps the title
            // view.
            setupTitleAndSubtitleAnimation(data)
            recyclerView.setMargin(
                R.dimen.sushi_spacing_femto,
                R.dimen.sushi_spacing_extra,
                R.dimen.sushi_spacing_femto,
                R.dimen.sushi_spacing_femto,
            )
        } else {
            prefixImage.setVisibility(View.GONE)
            title.setVisibility(View.GONE)
            subtitle.setVisibility(View.GONE)
            recyclerView.setMargin(
                R.dimen.sushi_spacing_femto,
                R.dimen.sushi_spacing_femto,
                R.dimen.sushi_spacing_femto,
                R.dimen.sushi_spacing_femto,
            )
        }
    }

    /**
     * Builds a colour-highlight shimmer over the title. Durations and intervals come from the
     * config in seconds and are converted to milliseconds, e.g. a repeatInterval of 1.2 gives 1200
     * ms. Missing values use the companion defaults.
     */
    private fun setupShimmer(containerAnimationData: ContainerAnimationData?) {
        containerAnimationData?.let {
            titleShimmer.setShimmer(
                Shimmer
                    .ColorHighlightBuilder().also {
                        it.setDuration(
                            containerAnimationData.containerAnimationConfig?.duration?.let {
                                (it * TIME_IN_MILLIS).toLong()
                            } ?: DEFAULT_DURATION_TIME
                        )
                        it.setRepeatCount(
                            containerAnimationData.containerAnimationConfig?.repeatCount
                                ?: DEFAULT_REPEAT_COUNT
                        )
                        it.setRepeatDelay(
                            containerAnimationData.containerAnimationConfig?.repeatInterval?.let {
                                (it * TIME_IN_MILLIS).toLong()
                            } ?: DEFAULT_REPEAT_DELAY_TIME
                        )
                        it.setFixedWidth(AtomicUiKit.context.getDimensionPixelOffset(R.dimen.size_330))
                        it.setDirection(0)
                        it.setBaseAlpha(1f)
                        // The base colour is the title's own colour, so outside the highlight band
                        // the title looks unchanged; without a title colour it falls back to
                        // sushi_indigo_700.
                        it.setBaseColor(
                            AtomicUiKit.context.getColorFromDataWithTransparency(currentHorizontalData?.titleData?.color)
                                ?: ContextCompat.getColor(AtomicUiKit.context, R.color.sushi_indigo_700)
                        )
                        it.setHighlightAlpha(1f)
                        // The highlight colour comes only from ShimmerData; any other animation
                        // data type falls back to sushi_purple_400.
                        it.setHighlightColor(
                            AtomicUiKit.context.getColorFromDataWithTransparency((containerAnimationData.containerAnimationData as? ShimmerData)?.color)
                                ?: ContextCompat.getColor(AtomicUiKit.context, R.color.sushi_purple_400)
                        )
                    }.build()
            )
        }
    }

    /**
     * Configures a shimmer for each "shimmer" entry. onEach returns the non-null list, so
     * removeTitleShimmer runs only when the list is null or empty, not when it merely lacks a
     * shimmer entry.
     */
    private fun setupTitleAndSubtitleAnimation(data: HorizontalRvData) {
        data.titleData?.containerAnimation
            ?.takeIf { it.isNotEmpty() }
            ?.onEach {
                if (it.containerAnimationType == "shimmer") {
                    setupShimmer(it)
                }
            } ?: removeTitleShimmer()
    }

    /**
     * Called on attach: restarts the shimmer configured during bind; a null or empty animation
     * list stops it instead.
     */
    private fun showShimmer() {
        currentHorizontalData?.titleData?.containerAnimation
            ?.takeIf { it.isNotEmpty() }
            ?.onEach {
                if (it.containerAnimationType == "shimmer") {
                    titleShimmer.showShimmer(true)
                }
            } ?: removeTitleShimmer()
    }

    /**
     * The edge fade shown when the data gives no gradient: the list's surface colour fading out
     * in [orientation].
     */
    private fun getDefaultBorderGradientDrawable(orientation: GradientDrawable.Orientation, context: Context): GradientDrawable =
        GradientDrawable(orientation, intArrayOf(context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY), Color.TRANSPARENT))

    /**
     * Applies the config's width (dp, or the default) and margins to one edge-gradient view.
     */
    private fun updateBorderGradientConfig(view: View, snippetBorderGradientConfigData: SnippetBorderGradientConfigData) {
        view.setWidth(getGradientWidth(snippetBorderGradientConfigData.gradientWidth))
        view.setMarginData(snippetBorderGradientConfigData.marginConfigData)
    }

    /**
     * Copies the data's last load-more state onto the shared adapter; bindData does this before
     * addLoadMoreCallbacks, so the adapter state already matches the new data when callbacks are
     * set up.
     */
    private fun updateRequestStatus(data: HorizontalRvData?) {
        adapter.lastLoadMoreRequestState = data?.lastRequestLoadMoreRequestState
    }

    /**
     * A null position appends at the end (itemCount). Returns the adapter's item list after the
     * insert so callers can keep their data in step.
     */
    fun addItem(itemData: UniversalRvData, position: Int?): List<UniversalRvData> {
        adapter.addItem(
            itemData,
            position ?: adapter.itemCount
        )

        return adapter.items
    }

    /**
     * Same as addItem for a list: inserts all items starting at position, or at the end when
     * position is null.
     */
    fun addItems(itemData: List<UniversalRvData>, position: Int?): List<UniversalRvData> {
        adapter.addItems(
            itemData,
            position ?: adapter.itemCount
        )

        return adapter.items
    }

    /**
     * The default layout manager. Its dataProvider reads items from the adapter when asked, so it
     * always sees the current items. Predictive item animations are turned off, and children are
     * recycled when the manager is detached.
     */
    fun getSpanLayoutConfigGridLayoutManager(): SpanLayoutConfigGridLayoutManager =
        object : SpanLayoutConfigGridLayoutManager(
            itemView.context,
            orientation = RecyclerView.HORIZONTAL,
            dataProvider = object : SpanLayoutConfigGridLayoutManager.DataProvider {
                override fun getItemAtPosition(position: Int): Any? {
                    return adapter.getItem(position)
                }
            }
        ) {
            override fun supportsPredictiveItemAnimations(): Boolean = false
        }.also { it.setRecycleChildrenOnDetach(true) }

    /**
     * Plays or pauses every video player in the list; does nothing when the RecyclerView is not a
     * Container.
     */
    fun handleHorizontalRvVideos(play: Boolean) {
        if (play) {
            (recyclerView as? Container)?.playAllPlayers()
        } else {
            (recyclerView as? Container)?.pauseAllPlayers()
        }
    }

    /**
     * Returns the adapter's items after removal so the caller can mirror the change.
     */
    fun removeItem(position: Int): List<UniversalRvData> {
        adapter.removeItem(position)
        return adapter.items
    }

    /**
     * Replaces the item at position with data through the adapter.
     */
    fun replaceItem(position: Int, data: UniversalRvData) {
        adapter.updateItem(position, data)
    }

    /**
     * Resumes the scroll helper, background Lottie and title shimmer for the current data; the
     * reverse of onDetachFromWindow.
     */
    override fun onAttachToWindow() {
        RvScrollHelper.handleOnAttachToWindow(recyclerView, currentHorizontalData?.scrollData)
        bgLottie?.resumeAnimation()
        showShimmer()
    }

    override fun onDetachFromWindow() {
        // Pauses scroll handling, the Lottie and the shimmer while off screen; onAttachToWindow
        // restores them.
        RvScrollHelper.handleOnDetachFromWindow(recyclerView, currentHorizontalData?.scrollData)
        bgLottie?.pauseAnimation()
        removeTitleShimmer()
    }

    override fun providerAdapter(): UniversalAdapter {
        return adapter
    }

    /**
     * Runs after pending layout work. The span count changes only when a
     * StaggeredGridLayoutManager is in use, but it is always written to the data. On the next bind
     * the matching count then lets the existing manager be reused.
     */
    fun updateGridSpanCount(spanCount: Int) {
        recyclerView.post {
            (layoutManager as? StaggeredGridLayoutManager)?.spanCount = spanCount
            currentHorizontalData?.totalStaggeredGridLayoutManagerSpan = spanCount
        }
    }

    /**
     * Notifies a single position change; a non-null payload lets the item view rebind partially.
     */
    fun updateItem(position: Int, payload: Any?) {
        adapter.notifyItemChanged(position, payload)
    }

    /**
     * Must run before the callbacks set up in init deliver anything useful, since they all read
     * currentHorizontalData. Steps are ordered: data and adapter state first, then layout manager,
     * adapter items and decorations, posted scroll, indicator, header and tag, and the background
     * last.
     */
    open fun bindData(data: HorizontalRvData) {
        currentHorizontalData = data

        // Null means false, so the adapter stops using the RecyclerView width once a bind no
        // longer asks for it.
        adapter.shouldUseRvWidth = data.shouldUseContainerWidthForVisibleCards ?: false

        updateRequestStatus(data)
        addLoadMoreCallbacks()
        // Removes the previous bind's internal decoration before the new one is read, even when
        // the new data has none.
        internalDecoration?.let { recyclerView.removeItemDecoration(it) }
        internalDecoration = data.internalSpacingDecoration
        (rootView as? ViewGroup)?.clipChildren = data.shouldContainerClipChildren

        // setup border gradients
        data.snippetBorderGradientConfigData.let {
            if (it != null) {
                leftGradient.apply {
                    // A missing left gradient uses the default fade from the surface colour to
                    // transparent, running left to right.
                    background = it.leftGradient?.getLinearGradientColorDrawable(context) ?: getDefaultBorderGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, context)
                    // Clips the gradient corners to the data's radii, or to dimen0 when the data
                    // gives none.
                    clipTopView(data.topRadius ?: dimen0.toFloat(), 0)
                    clipBottomView(data.bottomRadius ?: dimen0.toFloat(), null)
                    updateBorderGradientConfig(this, it)
                    setVisibility(View.VISIBLE)
                }

                rightGradient.apply {
                    // A missing right gradient uses the default fade running right to left.
                    background = it.rightGradient?.getLinearGradientColorDrawable(context) ?: getDefaultBorderGradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, context)
                    clipTopView(data.topRadius ?: dimen0.toFloat(), 0)
                    clipBottomView(data.bottomRadius ?: dimen0.toFloat(), null)
                    updateBorderGradientConfig(this, it)
                    setVisibility(View.VISIBLE)
                }
            } else {
                // With no gradient config both edge fades are hidden, including ones shown by a
                // previous bind.
                leftGradient.setVisibility(View.GONE)
                rightGradient.setVisibility(View.GONE)
            }
        }

        // setup layout manager
        layoutManager = when {
            // Reuses the staggered manager only when its span count equals the data's. For example
            // an existing manager with 2 spans and data asking for 2 is kept; data asking for 3
            // gets a new manager.
            data.shouldUseStaggeredGridLayoutManager -> {
                (layoutManager as? StaggeredGridLayoutManager)?.spanCount.let {
                    // check if exsisting layout managers span count is same as we received
                    // if yes, reuse those
                    if (layoutManager is StaggeredGridLayoutManager &&
                        it == data.totalStaggeredGridLayoutManagerSpan
                    ) {
                        return@let layoutManager as StaggeredGridLayoutManager
                    }
                    getStaggeredGridLayoutManager(data.totalStaggeredGridLayoutManagerSpan)
                }
            }

            // Staggered takes priority over flexbox when both flags are set; an existing flexbox
            // manager is reused as is.
            data.shouldUseFlexBoxLayoutManager -> {
                if (layoutManager is FlexboxLayoutManager) {
                    layoutManager
                } else {
                    getFlexBoxLayoutManager()
                }
            }

            else -> {
                // Any other data gets the span grid manager, reusing the current one when it
                // already is one.
                if (layoutManager is SpanLayoutConfigGridLayoutManager) layoutManager else getSpanLayoutConfigGridLayoutManager()
            }
        }

        rootView?.run {
            // Background priority: bgGradient, then snippetBackgroundConfigData, then bgColorHex,
            // else no background. The first present value wins, since each let returns Unit and
            // stops the elvis chain.
            data.bgGradient?.let { gradientColorData ->
                background = gradientColorData.getLinearGradientColorDrawable(itemView.context, orientation = GradientDrawable.Orientation.TOP_BOTTOM)
            } ?: data.snippetBackgroundConfigData?.let { backgroundConfig ->
                // If snippetBackgroundConfigData is available, use it to set the background
                val topRadius = backgroundConfig.topRadius ?: 0f
                // Missing radii default to 0, giving square corners. The array holds x and y radii
                // for each corner, four values for the top corners and four for the bottom.
                val bottomRadius = backgroundConfig.bottomRadius ?: 0f
                // Without a bgColor the background uses the theme's primary background token.
                setPartiallyRoundedRectangleBackgroundDrawable(
                    context.getColorFromData(backgroundConfig.bgColor)
                        ?: AtomicUiKit.context.getResolvedColorToken(ColorToken.COLOR_BACKGROUND_PRIMARY),
                    floatArrayOf(
                        topRadius, topRadius, topRadius, topRadius,
                        bottomRadius, bottomRadius, bottomRadius, bottomRadius
                    )
                )
            } ?: data.bgColorHex?.let { colorHex ->
                setBackgroundColor(
                    colorHex.getParsedColor(AtomicUiKit.context.getResolvedColorToken(ColorToken.COLOR_BACKGROUND_PRIMARY))
                )
            } ?: run {
                // Clears any background set by a previous bind, so recycled holders do not show
                // stale colours.
                background = null
            }

            // Accessibility importance, heading flag and TalkBack text are reapplied on each bind
            // from the data.
            setImportanceForAccessibility(data.viewAccessibilityMode)
            setAccessibilityViewHeading(data.allowViewAccessibilityHeading)
            setTalkbackText(data.contentDescription?.accessibilityTextToRead)
        }

        (recyclerView as Container).apply {
            // Applies the manager chosen above; until this line the new manager is only held in
            // the field.
            layoutManager = this@HorizontalListViewHolder.layoutManager
            // Swaps in the same adapter instance with removeAndRecycleExistingViews set to false,
            // then replaces its items, so the list is refilled rather than rebuilt.
            swapAdapter(this@HorizontalListViewHolder.adapter, false)
            setClipToPadding(data.shouldClipToPadding)
            // A null item list becomes an empty list, clearing items from the previous bind.
            this@HorizontalListViewHolder.adapter.setItems(data.horizontalListItems ?: arrayListOf())
            // isDecorationAdded records on the data that the decoration is attached. Removing
            // first ensures it is never attached twice. A null
            // shouldAddDecoration leaves the current decoration state untouched.
            if (data.shouldAddDecoration == true) {
                // Uses the data's own decoration when given, otherwise the default one built in
                // init.
                removeItemDecoration(internalDecoration ?: decoration)
                addItemDecoration(internalDecoration ?: decoration)
                data.isDecorationAdded = true
            } else if (data.shouldAddDecoration == false) {
                removeItemDecoration(internalDecoration ?: decoration)
                data.isDecorationAdded = false
            }
            // Overscroll glow or stretch is shown only when isOverScrollModeEnabled is true.
            if (!data.isOverScrollModeEnabled) {
                overScrollMode = View.OVER_SCROLL_NEVER
            } else {
                overScrollMode = View.OVER_SCROLL_ALWAYS
            }
        }

        // Posted so the scroll runs after the new items and manager have been laid out, when
        // visible positions are known.
        itemView.post {
            data.scrollData.apply {
                // shouldResetScroll overrides any scrollToPos; with both unset nothing scrolls and
                // the recycled scroll position stays.
                var pos: Number? = scrollToPos
                // If we should reset scroll, then ignore the current scroll data.
                if (shouldResetScroll) {
                    pos = null
                }
                if (pos != null) {
                    // If scroll position is specified, then don't reset scroll.
                    pos?.toInt()?.let {
                        // Negative positions (-1 or below, including Int.MIN_VALUE) mean no scroll
                        // and end the posted block.
                        if (it <= -1 || it == Int.MIN_VALUE) {
                            return@post
                        }
                        try {
                            // With a layout manager that is not a LinearLayoutManager, the visible
                            // range is unknown, so the target is always scrolled to.
                            val layoutManager = recyclerView.layoutManager
                            val linearLayoutManager = layoutManager as? LinearLayoutManager
                            // A missing LinearLayoutManager gives -1 for both ends, a range
                            // holding only -1, so any target of 0 or more is scrolled to.
                            // Otherwise, with items 2 to 4 fully visible, a target of 3 does
                            // nothing and a target of 6 scrolls.
                            val firstVisible = linearLayoutManager?.findFirstCompletelyVisibleItemPosition() ?: -1
                            val lastVisible = linearLayoutManager?.findLastCompletelyVisibleItemPosition() ?: -1
                            // Only scroll if the position is not already visible
                            if (it !in firstVisible..lastVisible) {
                                // With an alignment, a CenterSmoothScroller aligns the target;
                                // otherwise the RecyclerView's own smooth scroll is used.
                                if (scrollAlignment != null) {
                                    val smoothScroller = CenterSmoothScroller(
                                        recyclerView.context,
                                        scrollAlignment ?: ScrollAlignment.CENTER.alignment
                                    )
                                    smoothScroller.targetPosition = it
                                    layoutManager?.startSmoothScroll(smoothScroller)
                                } else {
                                    recyclerView.smoothScrollToPosition(it)
                                }
                            }
                        } catch (e: Exception) {
                            // Exceptions from the scroll are logged and swallowed, so a bad
                            // position does not crash the bind.
                            AtomicUiKit.logException(e)
                        }
                    }
                } else {
                    // If scroll position is not specified, then reset scroll if allowed by the flag.
                    if (shouldResetScroll) {
                        // Jumps to the start without animation; the flag is then cleared on the
                        // data so the reset happens only once.
                        recyclerView.scrollToPosition(0)
                        shouldResetScroll = false
                    }
                }
            }
        }

        // Passes the data's stop-on-scroll video flag to the RecyclerView on every bind.
        recyclerView.shouldStopVideosOnScroll = data.shouldStopVideosOnScroll

        // Padding and margins come from the data's layout config.
        rootView?.setPaddingFromLayoutConfigData(data.layoutConfigData)
        rootView?.setMarginFromLayoutConfigData(data.layoutConfigData)

        // apply custom item animator
        getCustomItemAnimator(data.itemAnimatorType)?.let {
            // A custom animator always replaces the current one; otherwise a DefaultItemAnimator
            // is installed only if one is not already set, which undoes a squeeze animator from a
            // previous bind.
            recyclerView.setItemAnimator(it)
        } ?: kotlin.run {
            if (recyclerView.itemAnimator !is DefaultItemAnimator) {
                recyclerView.setItemAnimator(DefaultItemAnimator())
            }
        }

        // Indicator type 3 shows the scroll indicator; any other type, or no page config, hides it
        // and removes the listener.
        data.pageConfig?.let { pageConfig ->
            if (pageConfig.getIndicatorType() == 3) {
                itemView.context?.let {
                    scrollableIndicator.setIndicatorColor(ResourceThemeResolver.getThemedColorFromAttr(it, R.attr.themeColor500))
                }
                scrollableIndicator.setTrackColor(ContextCompat.getColor(itemView.context, R.color.color_black_alpha_ten))
                scrollableIndicator.setThumbSize(
                    AtomicUiKit.context.getDimensionPixelOffset(R.dimen.dimen_16),
                    AtomicUiKit.context.getDimensionPixelOffset(R.dimen.size_5)
                )
                // Removing before adding keeps the listener registered once across repeated binds.
                recyclerView.removeOnScrollListener(rvScrollListenerForIndicators)
                recyclerView.addOnScrollListener(rvScrollListenerForIndicators)
                scrollableIndicator.setVisibility(View.VISIBLE)
            } else {
                recyclerView.removeOnScrollListener(rvScrollListenerForIndicators)
                scrollableIndicator.setVisibility(View.GONE)
            }
        } ?: kotlin.run {
            recyclerView.removeOnScrollListener(rvScrollListenerForIndicators)
            scrollableIndicator.setVisibility(View.GONE)
        }

        // Header and tag are set before the background, because setupHorizontalListBackground
        // reads the tag's and indicator's visibility.
        setupHorizontalListHeader(data)

        setUpTagData(data.bottomTag)

        setupHorizontalListBackground(data)
    }

    /**
     * Keeps only the list entries that are ViewRenderers; subclasses may override this to supply a
     * different adapter.
     */
    open fun getAdapter(
        list: MutableList<in ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>>
    ): UniversalAdapter =
        UniversalAdapter(
            list.filterIsInstance<ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>>()
        )

    /**
     * Footer text uses type 12 with the default text colour attribute; the footer is set
     * separately from bindData.
     */
    fun setFooterText(textData: TextData?) {
        footerTitle.setTextData(
            ZTextData.create(
                12,
                textData,
                colorAttr = R.attr.color_text_default
            )
        )
    }

    /**
     * Shows or hides the tag from its data. A null cornerRadius is set to DEFAULT_CORNER_RADIUS on
     * tagData itself, after ZTagData.create has been called and before
     * setBackgroundColorOrGradient reads it.
     */
    private fun setUpTagData(tagData: TagData?) {
        bottomTag?.let { tag ->
            tag.setZTagDataWithVisibility(
                ZTagData.create(
                    tagData
                )
            )
            tagData?.run {
                cornerRadius = cornerRadius ?: DEFAULT_CORNER_RADIUS
            }
            tag.setBackgroundColorOrGradient(tagData)
        }
    }
}
