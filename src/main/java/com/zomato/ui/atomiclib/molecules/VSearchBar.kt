/*
 * Builds a search bar view with an edit field, left icon, clear cross, loading spinner, optional
 * mic, a right filter with a count tag, and a right container that shows an image, an inline
 * Base64 image or a Lottie animation. Text edits go from the TextWatcher into onTextInputChanged,
 * which calls Listener.beforeTextChanged at once and posts onTextChanged after debounceDelay, or
 * reports onTextCleared when the field is empty. The loading flag, micEnabled and the current text
 * together decide what the cross, mic and right container show, so toggleCross and
 * updateMicVisibility are re-run whenever any of them changes. Detaching drops pending callbacks,
 * the watcher and the listener.
 */
package com.zomato.ui.atomiclib.molecules

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.zomato.sushilib.atoms.views.RoundedView
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZSeparator
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.SearchBarRightContainerData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.data.tooltip.ToolTipProvider
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.nonNull
import com.zomato.ui.atomiclib.utils.setElevationAndShadow
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setImportanceForAccessibility
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setMarginFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTalkbackText
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.setUpLayoutParam

/**
 * The outer LinearLayout is made transparent by setRoundedCornersWithElevation; the visible
 * rounded, stroked and shadowed surface is vsearchParent.
 */
open class VSearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), RoundedView {

    /**
     * Kept apart from editText.hint so getHint returns the string last passed to setHint.
     */
    private var hint: String? = null

    /**
     * Records only the request; the mic is shown only while not loading, and right-container
     * content turns this off when it takes the slot.
     */
    private var micEnabled = false

    /**
     * searchHandler holds the one pending debounced onTextChanged dispatch. debounceHandler holds
     * only message 0, which marks a back-press window. Both use the main looper, so their work
     * runs on the UI thread.
     */
    private val searchHandler: Handler = Handler(Looper.getMainLooper())
    private val debounceHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Shared by both handlers: it is the delay before onTextChanged and the length of the
     * back-press window. setNoTimeDelay sets it to 0.
     */
    private var debounceDelay: Long = 300L
    /**
     * Text saved before a deletion or a clear-button tap; onTextCleared receives it when the field
     * becomes empty.
     */
    private var lastText = ""
    /**
     * Set only by toggleLoading; while true the cross and mic are hidden and setRightContainerData
     * skips its content.
     */
    private var loading = false
    private val textWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // after < count means more characters are removed than inserted, so the edit is a
            // deletion. Deleting one character gives count 1 and after 0; typing gives count 0 and
            // after 1, which is skipped. Only the first deletion in each window is handled.
            if (after < count && !debounceHandler.hasMessages(0)) {
                // Because later deletions in the same window skip this line, backspacing "ab"
                // twice within the window leaves lastText as "ab", so onTextCleared receives "ab".
                lastText = s?.toString() ?: ""
                // Marker message: suppresses repeated back-press callbacks until the delay passes
                debounceHandler.sendEmptyMessageDelayed(0, debounceDelay)
                listener?.onTextChangedOnBackPress(s?.toString())
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Every change, including setText from code, goes through this path.
            onTextInputChanged(s?.toString())
        }

        override fun afterTextChanged(s: Editable?) {}
    }
    /**
     * The single receiver of all callbacks; it is set to null on detach.
     */
    private var listener: Listener? = null

    val editText: EditText
    private val autoCompleteText: ZTextView
    val editTextFrameLayout: FrameLayout
    val iconCross: ZIconFontTextView
    private val iconMic: ZIconFontTextView
    private val micSeparator: ZSeparator
    private val leftIcon: ZIconFontTextView
    private val progressBar: ProgressBar
    private val rightFilterLayout: LinearLayout
    private val rightIcon: ZIconFontTextView
    private val rightTag: ZTag
    val vsearchParent: LinearLayout
    val viewFlipper: ZViewFlipper
    private val rightContainer: FrameLayout
    private val rightImage: ZRoundedImageView
    private val rightAnimationView: ZLottieAnimationView

    /**
     * Holds only the 1500 ms timeout posted by playRightAnimation.
     */
    private val animationHandler = Handler(Looper.getMainLooper())
    /**
     * -1 means no animation has started yet. The first play calls playAnimation and later plays
     * call resumeAnimation. It is raised by one per play and never reset in this class.
     */
    private var playCount = -1

    init {
        // Reads the XML attributes. A missing hint becomes "" and autostart defaults to true.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.VSearchBar,
            defStyleAttr,
            defStyleRes
        )
        val hint = typedArray.getString(R.styleable.VSearchBar_vsb_hint) ?: ""
        val autoStart =
            typedArray.getBoolean(R.styleable.VSearchBar_viewflipper_autostart, true)
        // Values are copied into locals first, so the array can be recycled before inflation.
        typedArray.recycle()
        // The layout is inflated into this view, so every lookup below finds its child in that
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_vsearch_bar, this, true)
        editText = findViewById(R.id.edittext)
        autoCompleteText = findViewById(R.id.textView)
        editTextFrameLayout = findViewById(R.id.frame_layout)
        iconCross = findViewById(R.id.iconCross)
        iconMic = findViewById(R.id.iconMic)
        micSeparator = findViewById(R.id.micSep)
        leftIcon = findViewById(R.id.leftIcon)
        progressBar = findViewById(R.id.progress_bar)
        rightFilterLayout = findViewById(R.id.rightFilterLayout)
        rightIcon = findViewById(R.id.rightIcon)
        rightTag = findViewById(R.id.rightTag)
        vsearchParent = findViewById(R.id.vsearch_parent)
        viewFlipper = findViewById(R.id.search_bar_view_flipper)
        rightContainer = findViewById(R.id.right_container)
        rightImage = findViewById(R.id.right_image)
        rightAnimationView = findViewById(R.id.right_animation_view)

        iconCross.contentDescription = resources.getString(R.string.accessibility_cross_clear)
        // The right container and the filter layout get the same mic-search description.
        rightContainer.contentDescription = resources.getString(R.string.accessibility_mic_search)
        rightFilterLayout.contentDescription = resources.getString(R.string.accessibility_mic_search)

        // Registered here; onAttachedToWindow removes it before adding it again, so it is never
        // registered twice.
        editText.addTextChangedListener(textWatcher)
        // Goes through setHint so the stored hint field and the edit field's hint match.
        setHint(hint)
        viewFlipper.setAutoStart(autoStart)
        iconCross.setOnClickListener { clearText(this@VSearchBar, it) }
        leftIcon.setOnClickListener { handleLeftIconClick(this@VSearchBar, it) }
        autoCompleteText.compoundDrawablePadding = context.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
        // Applies the default look at construction; callers may call it again with other colors or
        // sizes.
        setRoundedCornersWithElevation()
    }

    private fun onTextInputChanged(text: String?) {
        // Fires on every change at once, before any debounce.
        listener?.beforeTextChanged()
        // Cancels the earlier pending dispatch, so a burst yields one event. Typing "p", "pi",
        // "piz" with gaps under 300 ms gives one onTextChanged("piz") 300 ms after the last key.
        searchHandler.removeCallbacksAndMessages(null)
        if (!text.isNullOrEmpty()) {
            // text is non-empty in this branch, so the !! cannot throw.
            searchHandler.postDelayed({ dispatchTextChanged(this@VSearchBar, text!!) }, debounceDelay)
            toggleCross()
            updateMicVisibility()
        } else {
            // Null or empty text never reaches onTextChanged, and any pending dispatch was
            // cancelled above. The cleared text comes from lastText, as saved by beforeTextChanged
            // or clearText.
            listener?.onTextCleared(lastText)
            toggleCross()
            updateMicVisibility()
        }
    }

    /**
     * The default false hides the autocomplete view.
     */
    fun enableAutoComplete(enable: Boolean = false) {
        if (enable) {
            autoCompleteText.visibility = View.VISIBLE
        } else {
            autoCompleteText.visibility = View.GONE
        }
    }

    /**
     * The watcher is re-added on reattach, but the listener is cleared. After reattaching, text
     * changes are not reported until the listener is restored. debounceHandler holds only the
     * marker message, which carries no callback.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps exactly one registration, whether or not the watcher was removed on
        // an earlier detach.
        editText.removeTextChangedListener(textWatcher)
        editText.addTextChangedListener(textWatcher)
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending debounced text and the animation timeout, so neither runs against a
        // detached view.
        searchHandler.removeCallbacksAndMessages(null)
        animationHandler.removeCallbacksAndMessages(null)
        rightAnimationView.removeAllLottieOnCompositionLoadedListener()
        editText.removeTextChangedListener(textWatcher)
        listener = null
    }

    fun setEditTextFocus(requestFocus: Boolean) {
        if (requestFocus)
            editText.requestFocus()
        else
            editText.clearFocus()
    }

    fun getHint(): String? {
        return hint
    }

    fun setHint(hint: String) {
        this.hint = hint
        editText.hint = hint ?: ""
    }

    /**
     * nonNull turns a null text into "", so the result is never null.
     */
    fun getText(): String {
        return editText.text?.toString().nonNull()
    }

    /**
     * Runs the watcher like typing: beforeTextChanged at once, then onTextChanged after the delay,
     * or onTextCleared for "".
     */
    fun setText(text: String) {
        editText.setText(text)
    }
    /**
     * Same as setText, but it also puts the cursor after the last character.
     */
    fun setInputFieldText(text: CharSequence) {
        this.editText.setText(text)
        this.editText.setSelection(this.editText.length())
    }

    /**
     * With 0 the dispatch is still posted, so onTextChanged arrives on a later pass of the main
     * loop and not inside the edit.
     */
    fun setNoTimeDelay() {
        debounceDelay = 0
    }

    /**
     * Runs the change handling again on the current text without editing it. A non-empty field
     * posts onTextChanged again, and an empty one reports onTextCleared again.
     */
    fun repeatLastTextChangeEvent() {
        onTextInputChanged(editText.text.toString())
    }


    /**
     * Makes the field non-editable and unfocusable and forwards taps with editText as the view; a
     * null clickListener makes taps do nothing. No method in this class restores the input type.
     */
    fun setDisabledWithClickListener(clickListener: OnClickListener? = null) {
        editText.inputType = InputType.TYPE_NULL
        editText.isFocusable = false
        editText.isCursorVisible = false
        editText.setOnClickListener {
            clickListener?.onClick(editText)
        }
    }

    fun setLeftIcon(left: String?) {
        leftIcon.text = left
    }

    fun setLeftIconBackground(drawable: Drawable) {
        leftIcon.background = drawable
    }

    fun setLeftIconPadding(padding: Int) {
        leftIcon.setPadding(padding, padding, padding, padding)
    }

    /**
     * Importance is always applied; the talkback text only when voiceOverText is non-null.
     */
    fun setAccessibilityForLeftIcon(importance: Int, voiceOverText: String? = null) {
        setImportanceForAccessibility(leftIcon, importance)
        if (voiceOverText != null) (leftIcon)?.setTalkbackText(voiceOverText)
    }

    fun setIconColor(color: Int) {
        leftIcon.setTextColor(color)
    }

    fun setIconColorRes(resId: Int) {
        leftIcon.setTextColor(context.resources.getColor(resId))
    }

    fun setMicIconColor(color: Int) {
        iconMic.setTextColor(color)
    }

    fun setMicIconColorRes(resId: Int) {
        iconMic.setTextColor(context.resources.getColor(resId))
    }

    fun setMicSeparatorColor(color: Int) {
        micSeparator.setSeparatorColor(color)
    }

    fun setTextColor(color: Int) {
        editText.setTextColor(color)
    }

    fun setHintColor(color: Int) {
        editText.setHintTextColor(color)
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        editText.setOnEditorActionListener(listener)
    }

    fun setImeOptions(imeOptions: Int) {
        editText.imeOptions = imeOptions
    }

    /**
     * Sets only the click action; whether the mic shows is decided by setEnableMic and loading.
     */
    fun setMic(clickListener: () -> Unit) {
        iconMic.setOnClickListener { clickListener.invoke() }
    }

    /**
     * Null, zero or negative counts hide the tag. A count of 3 shows "3" and gives the tag the
     * negative start margin.
     */
    fun setAppliedFiltersCount(appliedFiltersCount: Int?) {
        if (appliedFiltersCount != null && appliedFiltersCount > 0) {
            setRightTagMargin(true)
            rightTag.visibility = View.VISIBLE
            rightTag.text = appliedFiltersCount.toString()
        } else {
            setRightTagMargin(false)
            rightTag.visibility = View.GONE
        }
    }

    fun setRightFilterClickListener(clickListener: OnClickListener) {
        rightFilterLayout.setOnClickListener(clickListener)
    }

    fun removeElevationFromSearchbar() {
        vsearchParent.elevation = context.resources.getDimension(R.dimen.dimen_0)
    }

    /**
     * cornerRadius, elevation and leftIconPadding are dimension resource ids, strokeWidth is
     * already in pixels, and the colors are color ints. Null colors fall back to the surface token
     * and a grey stroke.
     */
    open fun setRoundedCornersWithElevation(
        backgroundColor: Int? = null,
        strokeColor: Int? = null,
        strokeWidth: Int = context.resources.getDimensionPixelSize(R.dimen.dimen_point_three),
        cornerRadius: Int = R.dimen.sushi_spacing_base,
        elevation: Int = R.dimen.sushi_spacing_mini,
        leftIconPadding: Int = R.dimen.sushi_spacing_mini
    ) {
        // Clears this view's own background so only vsearchParent draws the shape.
        background = null
        setBackgroundColor(context.resources.getColor(R.color.color_transparent))

        setRoundedRectangleBackgroundDrawableWithStroke(
            view = vsearchParent,
            backgroundColor = backgroundColor
                ?: context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY),
            cornerRadius = context.resources.getDimension(cornerRadius),
            strokeColor = strokeColor ?: context.resources.getColor(R.color.sushi_grey_300),
            strokeWidth = strokeWidth
        )

        // The shadow is drawn on vsearchParent, with the elevation resolved from the resource id.
        vsearchParent.setElevationAndShadow(
            context.resources.getDimension(elevation),
            ContextCompat.getColor(context, R.color.sushi_grey_500),
            ContextCompat.getColor(context, R.color.sushi_grey_400)
        )

        setLeftIconPadding(context.resources.getDimensionPixelOffset(leftIconPadding))
    }

    /**
     * Null hides the left icon; otherwise it is shown with the given icon data.
     */
    fun setupLeftIcon(iconData: IconData?) {
        iconData?.let {
            leftIcon.visibility = View.VISIBLE
            leftIcon.setIconData(it)
        } ?: run {
            leftIcon.visibility = View.GONE
        }
    }

    fun setParentContainerMargin(parentMargin: LayoutConfigData) {
        vsearchParent.setMarginFromLayoutConfigData(parentMargin)
    }

    /**
     * Null hides the layout and resets the tag margin. Otherwise the tag's visibility and colors
     * come from setTagDataWithSizeAndVisibility, and the margin follows whether tagData exists.
     */
    fun showRightFilter(rightFilter: IconData?) {
        rightFilter?.let {
            rightFilterLayout.visibility = View.VISIBLE
            rightIcon.setIconData(it)
            rightTag.setTagDataWithSizeAndVisibility(it.tagData, R.color.sushi_red_500, R.attr.themeColor500, R.color.sushi_white, R.color.sushi_white)
            if(it.tagData != null) {
                setRightTagMargin(true)
            } else {
                setRightTagMargin(false)
            }
        } ?: run {
            setRightTagMargin(false)
            rightFilterLayout.visibility = View.GONE
        }
    }

    /**
     * true pulls the tag toward the icon with a negative start margin; false gives a small
     * positive one.
     */
    private fun setRightTagMargin(needToReduce: Boolean) {
        val margin = if(needToReduce) R.dimen.sushi_spacing_micro_negative else R.dimen.sushi_spacing_femto
        rightTag.setMargin(start = margin)
    }

    /**
     * Null hides the view. Otherwise the text is shown at type size 24 in grey, with markdown
     * version 2 when the data gives none.
     */
    fun setAutoCompleteText(autoCompleteTextData: TextData? = null) {
        autoCompleteTextData?.let {
            autoCompleteText.visibility = View.VISIBLE
            autoCompleteText.setTextDataWithMarkdown(ZTextData.create(24, it, colorRes = R.color.sushi_grey_700), markdownVersion = it.markdownVersion?: 2)
        } ?: run {
            autoCompleteText.visibility = View.GONE
        }
    }

    fun getMicView(): View = iconMic

    fun getAutoCompleteTextView(): TextView = autoCompleteText

    /**
     * Visibility is updated at once, so a change while loading takes effect only when loading
     * ends.
     */
    fun setEnableMic(enable: Boolean) {
        micEnabled = enable
        updateMicVisibility()
    }

    /**
     * The cross shows only when not loading and the field has text; open so subclasses can change
     * the rule.
     */
    open fun toggleCross() {
        iconCross.visibility =
            if (!loading && !TextUtils.isEmpty(getText())) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * When the mic shows it takes the right container from the image and animation, and the cross
     * margin shrinks because the mic sits beside it. The other branch hides only the mic, leaving
     * the container and separator to whatever right content set.
     */
    private fun updateMicVisibility() {
        if (micEnabled && !loading) {
            rightContainer.visibility = View.VISIBLE
            iconMic.visibility = View.VISIBLE
            micSeparator.visibility = View.VISIBLE
            rightAnimationView.visibility = View.GONE
            rightImage.visibility = View.GONE
            iconCross.setMargin(
                end = R.dimen.sushi_spacing_femto
            )
        } else {
            iconMic.visibility = View.GONE
            iconCross.setMargin(
                end = R.dimen.sushi_spacing_base
            )
        }
    }

    /**
     * Null hides the container. Otherwise the click and tooltip are set up even while loading, but
     * the content is chosen only when not loading: an animation first, then an image url, then
     * encoded data, else the container is hidden.
     */
    fun setRightContainerData(rightContainerData: SearchBarRightContainerData? = null) {
        if (rightContainerData != null) {
            rightContainer.setOnClickListener {
                AtomicUiKit.uiDataTrackerProvider?.trackSnippetClicked(rightContainerData.rightImage)
                listener?.onRightContainerClicked(rightContainerData.clickAction)
            }
            listener?.showToolTipOnRightContainer(rightContainer, rightContainerData)

            val animationData = rightContainerData.rightImage?.animationData
            val rImg = rightImage
            val itemData = rightContainerData.rightImage

            fun unitAction() {}
            if (!loading) {
                // isTracked is set after the first impression, so passing the same item again does
                // not track it twice.
                if (itemData?.isTracked != true) {
                    AtomicUiKit.uiDataTrackerProvider?.trackSnippetImpression(itemData)
                    itemData?.isTracked = true
                }
                // Animation data wins over any url or encoded image on the same item.
                if (animationData != null) {
                    playRightAnimation(animationData, rImg ) { unitAction() }
                } else {
                    rightAnimationView.visibility = View.GONE
                    if (itemData != null) {
                        // A blank url falls back to the encoded image data.
                        if (itemData.url.isNullOrBlank()) {
                            if (!itemData.encodedData.isNullOrBlank()) {
                                // The right image takes the slot, so the mic is turned off.
                                setEnableMic(false)
                                rightContainer.visibility = View.VISIBLE
                                rightImage.visibility = View.VISIBLE
                                micSeparator.visibility = View.VISIBLE
                                iconCross.setMargin(end = R.dimen.sushi_spacing_femto)
                                // Base64.DEFAULT decoding throws IllegalArgumentException on
                                // malformed input; that case is logged and the container is
                                // hidden.
                                try {
                                    val decodedString =
                                        Base64.decode(itemData.encodedData, Base64.DEFAULT)
                                    val decodedImgbitmap = BitmapFactory.decodeByteArray(
                                        decodedString,
                                        0,
                                        decodedString.size
                                    )
                                    rImg.setImageBitmap(decodedImgbitmap)
                                } catch (e: IllegalArgumentException) {
                                    AtomicUiKit.logException(
                                        Exception(
                                            "Search Bar Right Image Decoding Failure",
                                            Exception(itemData.encodedData, e)
                                        ))
                                    rightContainer.visibility = View.GONE
                                }
                            } else {
                                rightContainer.visibility = View.GONE
                                rightImage.visibility = View.GONE
                                micSeparator.visibility = View.GONE
                            }
                        } else {
                            // The url image is loaded through setImageDataWithVisibility and sized
                            // as a square matching the search bar height.
                            setEnableMic(false)
                            rightContainer.visibility = View.VISIBLE
                            rightImage.visibility = View.VISIBLE
                            micSeparator.visibility = View.VISIBLE
                            iconCross.setMargin(end = R.dimen.sushi_spacing_femto)
                            rightImage.setImageDataWithVisibility(imageData = itemData)
                            rightImage.setUpLayoutParam(
                                itemData,
                                height = R.dimen.vsearch_bar_height,
                                width = R.dimen.vsearch_bar_height
                            )
                        }
                    } else {
                        rightImage.visibility = View.GONE
                        rightContainer.visibility = View.GONE
                        micSeparator.visibility = View.GONE
                    }

                }
            }
        } else {
            rightContainer.visibility = View.GONE
        }
    }

    /**
     * Starts a composition load, then races three outcomes: failure, a 1500 ms timeout, or a
     * loaded composition. Whichever fires first removes the others' listeners or the timeout and
     * then calls onComplete. Failure and timeout hide the right container; success shows the
     * animation in place of the mic and image.
     */
    private fun playRightAnimation(animationData: AnimationData, rImg: ZRoundedImageView, onComplete: () -> Unit) {
        // Listeners and the pending timeout from an earlier call are dropped first so an older
        // load cannot show stale animation data.
        animationHandler.removeCallbacksAndMessages(null)
        rightAnimationView.removeAllLottieOnCompositionLoadedListener()
        rightAnimationView.cancelAnimation()

        // A non-blank url is loaded over the network; otherwise the asset named by imageName is
        // used.
        val lottieResult = if (!animationData.url.isNullOrBlank()) {
            LottieCompositionFactory.fromUrl(rightAnimationView.context, animationData.url)
        } else {
            LottieCompositionFactory.fromAsset(rightAnimationView.context, animationData.imageName)
        }

        // Declared before assignment so the lambda can refer to itself and unregister once it has
        // run.
        var failureListener: LottieListener<Throwable>? = null
        failureListener = LottieListener<Throwable> {
            rightAnimationView.visibility = View.GONE
            rightContainer.visibility = View.GONE
            micSeparator.visibility = View.GONE
            rightAnimationView.removeAllLottieOnCompositionLoadedListener()
            failureListener?.let {
                lottieResult.removeFailureListener(it)
            }
            onComplete.invoke()
        }

        lottieResult.addFailureListener(failureListener)

        // If no composition arrives within 1500 ms, the right container is hidden rather than left
        // empty.
        val animationTimeout = 1500L
        animationHandler.postDelayed({
            animationHandler.removeCallbacksAndMessages(null)
            rightAnimationView.visibility = View.GONE
            rightContainer.visibility = View.GONE
            micSeparator.visibility = View.GONE
            rightAnimationView.removeAllLottieOnCompositionLoadedListener()
            lottieResult.removeFailureListener(failureListener)
            onComplete.invoke()
        }, animationTimeout)

        // Fires once setComposition below has given the view its composition.
        rightAnimationView.addLottieOnCompositionLoadedListener {
            setEnableMic(false)
            animationHandler.removeCallbacksAndMessages(null)
            rightAnimationView.removeAllLottieOnCompositionLoadedListener()
            lottieResult.removeFailureListener(failureListener)
            rightContainer.visibility = View.VISIBLE
            rightAnimationView.visibility = View.VISIBLE
            micSeparator.visibility = View.VISIBLE
            rImg.visibility = View.GONE
            iconCross.setMargin(end = R.dimen.sushi_spacing_femto)
            rightAnimationView.repeatMode = ValueAnimator.RESTART
            // repeat false plays once (0 repeats). Otherwise repeatCount is used, or INFINITE when
            // it is null; repeat null with repeatCount 2 gives 2.
            rightAnimationView.repeatCount = if(animationData.repeat != false) animationData.repeatCount ?: LottieDrawable.INFINITE else 0
            // Plays only if animate is true and playCount is below repeatCount, or
            // Integer.MAX_VALUE when unset. With repeatCount 2, loads at playCount -1, 0 and 1
            // play, and the load at 2 cancels.
            if (animationData.animate == true && playCount < (animationData.repeatCount ?: Integer.MAX_VALUE)) {
                if (playCount == -1)
                    rightAnimationView.playAnimation()
                else
                    rightAnimationView.resumeAnimation()
                playCount += 1
            } else {
                rightAnimationView.cancelAnimation()
            }
            onComplete.invoke()
        }

        // The exception is logged only when it has a cause; the right container is hidden either
        // way.
        try {
            lottieResult.addListener { composition ->
                rightAnimationView.setComposition(composition)
            }
        } catch (e: Exception) {
            rightAnimationView.visibility = View.GONE
            rightContainer.visibility = View.GONE
            micSeparator.visibility = View.GONE
            e.cause?.let { cause -> AtomicUiKit.logException(LottieCompositionException("Search bar lottie crash", cause)) }
        }
    }


    fun setSelection(length: Int) {
        editText.setSelection(length)
    }

    /**
     * Replaces any earlier listener; null stops all callbacks.
     */
    fun setOnTextChangeListener(listener: Listener?) {
        this.listener = listener
    }

    private fun handleLeftIconClick(searchBar: VSearchBar, view: View) {
        listener?.onLeftIconClicked()
    }

    private fun dispatchTextChanged(searchBar: VSearchBar, text: String) {
        listener?.onTextChanged(text)
    }

    /**
     * Saves the text before clearing. setText("") then runs the watcher, which can report
     * onTextChangedOnBackPress and then onTextCleared, all before onClearButtonClicked.
     */
    private fun clearText(searchBar: VSearchBar, view: View) {
        lastText = searchBar.getText()
        searchBar.editText.setText("")
        autoCompleteText.text = ""
        listener?.onClearButtonClicked()
    }

    /**
     * The same text becomes the edit field's accessibility description, the left icon's
     * description and this view's own.
     */
    fun setAccessibilityVoiceOver(text: String?) {
        editText?.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.contentDescription = text
            }
        })
        (leftIcon)?.contentDescription = text
        contentDescription = text
    }

    /**
     * Showing hides the right container and separator. Hiding does not restore right-container
     * content; only a mic that is enabled comes back through updateMicVisibility.
     */
    fun toggleLoading(show: Boolean) {
        this.loading = show
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            rightContainer.visibility = View.GONE
            micSeparator.visibility = View.GONE
        }
        toggleCross()
        updateMicVisibility()
    }

    /**
     * Every method has an empty default, so implementers override only the callbacks they need.
     */
    interface Listener {

        /**
         * Called after the debounce, only with non-empty text.
         */
        fun onTextChanged(text: String) {}

        fun beforeTextChanged() {}

        fun showToolTipOnRightContainer(rightContainer: FrameLayout, toolTipProvider: ToolTipProvider) {}

        fun onClearButtonClicked() {}

        /**
         * Called when the field becomes empty, with the text saved in lastText.
         */
        fun onTextCleared(clearedText: String) {}

        fun onLeftIconClicked() {}

        /**
         * Called on deletions, at most once per debounce window, with the text as it was before
         * the deletion.
         */
        fun onTextChangedOnBackPress(text: String?){}

        fun onRightContainerClicked(clickAction: ActionItemData?) {}

    }

}
