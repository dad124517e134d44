/*
 * Top-level helpers for the chat UI kit. They cover null-guard combinators, circular-reveal and
 * rotation animations, and touch handling for scrollable inputs. They also do screen-size
 * arithmetic for image rows and pills, work out bubble colours and paddings, add links to text,
 * and show or hide the keyboard and toasts. The functions are independent of each other, and
 * several accept a nullable receiver and do nothing when it is null. Dimension and string resource
 * ids are turned into pixels or text through ChatUiKit. The bubble padding helpers pick between
 * two padding configs depending on whether the new chat bubble is enabled.
 */
package com.zomato.chatsdk.chatuikit.helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.ColorFilter
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.atoms.ChatInputTextField
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.snippets.ChatBubbleBackground
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.annotations.ZTextViewType
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.setCircularBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import kotlin.math.ceil
import kotlin.math.hypot
import kotlin.math.roundToInt

const val TEXT_LENGTH_BEFORE_READ_MORE_BUTTON = 512

const val CIRCULAR_REVEAL_DURATION = 200L

const val LAYOUT_TO_SCREEN_WIDTH_RATIO = 0.75f

/**
 * This is a resource id, not pixels; getPillsWidth resolves it and doubles it to cover both sides
 * of a pill.
 */
val QUICK_PILL_SIDE_MARGIN_RES = R.dimen.sushi_spacing_micro

/**
 * Resolved once, when this file's top-level properties are initialised, so later resource or
 * config changes are not reflected.
 */
val buttonDrawablePadding = ChatUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_micro)

/**
 * Runs block only when both arguments are non-null, passing them as non-null types. A null result
 * can mean either that an argument was missing or that the block itself returned null.
 */
inline fun <T1 : Any, T2 : Any, R : Any> safeLet(
    p1: T1?,
    p2: T2?,
    block: (T1, T2) -> R?
): R? {
    return if (p1 != null && p2 != null) block(p1, p2) else null
}

/**
 * Same contract as the two-argument version: one null among the four skips the block and yields
 * null.
 */
inline fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, R : Any> safeLet(
    p1: T1?, p2: T2?, p3: T3?, p4: T4?, block: (T1, T2, T3, T4) -> R?
): R? {
    return if (p1 != null && p2 != null && p3 != null && p4 != null) block(p1, p2, p3, p4) else null
}

fun View.startCircularReveal() {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        // Waits for a layout pass so the view has a size before the reveal is built. Removing the
        // listener first makes the reveal run once; without that, every later layout would restart
        // it. The final radius is hypot(right, bottom), e.g. 300 and 400 give 500.
        override fun onLayoutChange(
            v: View, left: Int, top: Int,
            right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int,
            oldRight: Int, oldBottom: Int
        ) {
            // its necessary to remove the listener first
            v.removeOnLayoutChangeListener(this)

            // create the circular reveal with just the size we want
            val anim = ViewAnimationUtils.createCircularReveal(
                v,
                v.left,
                v.bottom,
                0f, // initial radius
                hypot(right.toDouble(), bottom.toDouble()).toInt().toFloat()
            ) // final radius
            // A factor of 2.0 makes the slowdown near the end stronger than the default
            // deceleration.
            anim.interpolator = DecelerateInterpolator(2.0f)
            anim.duration = CIRCULAR_REVEAL_DURATION
            // start the animation
            anim.start()
        }
    })
}

/**
 * Shrinks the view from radius hypot(width, height/2) to 0 around (exitX, exitY), e.g. 400x600
 * gives hypot(400, 300) = 500. Block runs only after the animation ends; it is crossinline because
 * it is called from inside the listener object.
 */
inline fun View.exitCircularReveal(exitX: Int, exitY: Int, crossinline block: () -> Unit) {
    ViewAnimationUtils.createCircularReveal(
        this,
        exitX,
        exitY,
        hypot(width.toDouble(), (height.toDouble() / 2)).toFloat(),
        0f
    ).apply {
        duration = CIRCULAR_REVEAL_DURATION
        interpolator = DecelerateInterpolator(1.0f)
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                block()
                super.onAnimationEnd(animation)
            }
        })
        start()
    }
}

/**
 * Stops the parent from stealing the gesture so the view can scroll inside a scrolling parent;
 * interception is allowed again on ACTION_UP. ACTION_MASK strips pointer-index bits. Returning
 * false lets the view's own touch handling still run.
 */
fun View.disallowParentInterceptOnTouch(event: MotionEvent): Boolean {
    parent.requestDisallowInterceptTouchEvent(true)
    if(event.action.and(MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
        parent.requestDisallowInterceptTouchEvent(false)
    }
    return false
}

fun EditText?.enableScrolling() {
    // Replaces any touch listener already set; a null EditText is ignored.
    this?.setOnTouchListener(View::disallowParentInterceptOnTouch)
}

/**
 * Adds the pair only when both parts are non-null, returning the list's add result, or false when
 * something was skipped.
 */
fun MutableList<Pair<View, String>>.addWithoutNullValues(item: Pair<View?, String?>): Boolean {
    val first = item.first
    val second = item.second
    return if (first != null && second != null)
        this.add(Pair(first, second))
    else
        false
}

fun Context.getScreenWidth(): Int {
    return this.getResources().getDisplayMetrics().widthPixels
}

fun Context.getLocalImageItemSize(numberOfItemsToDisplay: Float, inBetweenSpacing: Float): Float {
    // Handles a fractional item count so a partial item can show. Example: screen 1080, spacing
    // 20, items 2.5 gives ceil 3, so (1080 - 60 - 10) / 2.5 = 404.
    return (getScreenWidth() - inBetweenSpacing * ceil(numberOfItemsToDisplay) - inBetweenSpacing / 2) / numberOfItemsToDisplay;
}

fun Context.getScreenHeight(): Int {
    return this.getResources().getDisplayMetrics().heightPixels
}

/**
 * Pills are capped at 30% of the screen width.
 */
fun Context.getQuickPillMaxWidth() = getScreenWidth() * 0.3f

/**
 * Walks the ContextWrapper chain through baseContext until an Activity is found. It returns null
 * once the chain reaches a context that is not a wrapper.
 */
fun Context.getActivity(): Context? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

fun View?.setCircularBackgroundFromColorInt(color: Int) {
    setCircularBackground(
        color = color,
        strokeColor = null,
        strokeWidth = null
    )
}

/**
 * The colour resource is resolved through the theme using the view's context, which is null for a
 * null view.
 */
fun View?.setCircularBackgroundFromColorRes(color: Int) {
    setCircularBackgroundFromColorInt(
        color = ResourceThemeResolver.getColor(this?.context, color)
    )
}

/**
 * Only alpha is scaled, e.g. alpha 200 with factor 0.5 becomes 100; red, green and blue are kept.
 */
fun adjustAlpha(color: Int, factor: Double): Int {
    val alpha = (Color.alpha(color) * factor).roundToInt()
    val red = Color.red(color)
    val green = Color.green(color)
    val blue = Color.blue(color)
    return Color.argb(alpha, red, green, blue)
}

/**
 * Uses binary units (1 shl 10 = 1024). With 1536 bytes, "%.0f kB" rounds 1.5 to "2 kB". Values
 * below 1024 print the raw Double, e.g. "512.0 B". Formatting follows the default locale's decimal
 * separator.
 */
fun bytesToHumanReadableSize(bytes: Double): String = when {
    bytes >= 1 shl 30 -> "%.1f GB".format(bytes / (1 shl 30))
    bytes >= 1 shl 20 -> "%.1f MB".format(bytes / (1 shl 20))
    bytes >= 1 shl 10 -> "%.0f kB".format(bytes / (1 shl 10))
    else -> "$bytes B"
}

fun getAtopColorFilter(color: Int): ColorFilter? {
    // SRC_ATOP tints only the drawn pixels of the drawable, so its shape and transparency stay.
    return BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
}

fun ChatBubbleBackground.setBubbleColor(baseBubbleData: BaseBubbleData?) {
    val ownerType = baseBubbleData?.owner?.ownerType
    // The same resolved colour is applied twice: as a tint on the current background drawable and
    // through setBgColor. The shadow takes the border colour. Null data passes null owner and
    // colours to the resolvers.
    background?.colorFilter =
        getAtopColorFilter(
            getBubbleBackgroundColor(
                ownerType,
                baseBubbleData?.bubbleColor,
                context
            )
        )
    setBgColor(`getBubbleBackgroundColor`(ownerType, baseBubbleData?.bubbleColor, context))
    setShadowColor(`getBubbleBorderColor`(ownerType, baseBubbleData?.strokeColor, context))
}

fun TextView.linkifyMarkdown(linkColor: Int? = null) {
    // LinkMovementMethod makes link spans clickable. Linkify failures are logged rather than
    // thrown, so the text still shows.
    movementMethod = LinkMovementMethod.getInstance()
    try {
        Linkify.addLinks(this, Linkify.ALL)
    } catch (e: Exception) {
        ChatUiKit.logChatException(e)
    }
    linkColor?.let { setLinkTextColor(it) }
}

fun ZTextView?.setTextDataMarkDownWthLinkify(textData: TextData?, @ZTextViewType textViewType: Int) {
    val zTextData =
        ZTextData.create(
            textViewType,
            textData
        )
    // Markdown is rendered first so that linkify runs on the final text. The link colour is the
    // resolved text colour of the same ZTextData.
    setTextDataWithMarkdown(zTextData, isMarkdownEnabled = true, markdownVersion = 2)
    this?.linkifyMarkdown(zTextData.getTextColor(context))
}


fun View.setHapticFeedback() {
    // Haptics are enabled on the view first so the keyboard-tap feedback is performed.
    isHapticFeedbackEnabled = true
    performHapticFeedback(
        HapticFeedbackConstants.KEYBOARD_TAP
    )
}

fun ZButton.resolveAndSetType(@ZTextViewType type: Int) {
    // -1 means no type, and the button is left unchanged. Otherwise the type maps to a dimension
    // resource, applied in pixels, and to a font weight.
    if (type == -1) return;
    setTextSize(
        TypedValue.COMPLEX_UNIT_PX,
        resources.getDimensionPixelOffset(ZTextView.resolveZTextType(type)).toFloat()
    )
    setTextFontWeight(ZTextView.getTextFontWeightFromTextType(type))
}

fun View?.rotateFromCenter(
    fromDegrees: Float,
    toDegrees: Float,
    duration: Long = CIRCULAR_REVEAL_DURATION
) {
    // Pivots at the view centre (0.5 of its own size on each axis). fillAfter keeps the end
    // rotation once the animation finishes. For a null view the animation is built but never
    // started.
    RotateAnimation(
        fromDegrees,
        toDegrees,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    ).apply {

        interpolator = DecelerateInterpolator()
        repeatCount = 0
        setDuration(duration)
        fillAfter = true
        this@rotateFromCenter?.startAnimation(this)
    }
}


fun View.setLayoutHeight(height: Int) {
    // Changes the params in place without reassigning them, so no relayout is requested here; the
    // new height applies on the next layout pass.
    if(layoutParams !=null && layoutParams.height != height)
        layoutParams.height = height
}

fun setViewLayoutHeight(view: View?, height: Int) {
    if (view == null) return
    val layoutParams = view.layoutParams
    // Reassigning the params, unlike setLayoutHeight, makes the view request a new layout.
    if (layoutParams != null && layoutParams.height != height) {
        layoutParams.height = height
        view.layoutParams = layoutParams
    }
}

fun View?.setCircularBackground(
    color: Int,
    strokeColor: Int? = null,
    strokeWidth: Int? = R.dimen.border_stroke_width
) {
    // The default strokeWidth is a dimension resource id passed on unresolved;
    // setCircularBackgroundFromColorInt passes null for both stroke arguments.
    setCircularBackgroundDrawableWithStroke(
        color = color,
        strokeColor = strokeColor,
        strokeWidth = strokeWidth
    )
}

fun View?.setRectangularBackground(
    bgColor: Int,
    cornerRadius: Int = R.dimen.size_20,
    strokeColor: Int = bgColor,
    strokeWidth: Int = R.dimen.border_stroke_width
) {
    if(this == null) return
    // The stroke colour defaults to the fill colour, so the border blends in. Corner radius and
    // stroke width are resource ids, resolved here to pixels.
    setRoundedRectangleBackgroundDrawableWithStroke(
        backgroundColor = bgColor,
        cornerRadius = ChatUiKit.getDimension(cornerRadius),
        strokeColor = strokeColor,
        strokeWidth = ChatUiKit.getDimensionPixelOffset(strokeWidth)
    )
}


// Rounds the pill width (with side margins) up to a multiple of 1/8.5 of the screen width
fun Context.getPillsWidth(view: View) : Int{
    // Example: screen 1080 gives slices of about 127.06. A measured width of 200 plus two 4 px
    // margins is 208, which is 1.64 slices; ceil gives 2, so 254. The view must already be
    // measured, or only the margins count.
    val sliceWidth = (getScreenWidth() / 8.5f)
    return (ceil( (view.measuredWidth.plus(
        2.times(
            ChatUiKit.getDimensionPixelSize(
                QUICK_PILL_SIDE_MARGIN_RES)))/ sliceWidth )) *sliceWidth).toInt()
}

fun Context.singleLinePillMaxWidth() = getScreenWidth() * 0.9f

fun getBubbleLeftPadding(baseBubbleData: BaseBubbleData?): Int{
    // The V2 padding config is used only when the interface exists and reports the new bubble as
    // enabled. A missing owner or config falls back to dimen_0 before conversion to pixels.
    return if(ChatUiKit.chatUiInitInterface?.isNewChatBubbleEnabled() == true) {
        baseBubbleData?.owner?.ownerType?.paddingConfigBubbleV2?.paddingStart ?: R.dimen.dimen_0
    } else {
        baseBubbleData?.owner?.ownerType?.paddingConfig?.paddingStart ?: R.dimen.dimen_0
    }.let {
        ChatUiKit.getDimensionPixelOffset(it)
    }
}

fun getBubbleRightPadding(baseBubbleData: BaseBubbleData?): Int{
    // Mirrors getBubbleLeftPadding, but reads paddingEnd.
    return if(ChatUiKit.chatUiInitInterface?.isNewChatBubbleEnabled() == true ) {
        baseBubbleData?.owner?.ownerType?.paddingConfigBubbleV2?.paddingEnd ?: R.dimen.dimen_0
    } else {
        baseBubbleData?.owner?.ownerType?.paddingConfig?.paddingEnd ?: R.dimen.dimen_0
    }.let {
        ChatUiKit.getDimensionPixelOffset(it)
    }
}

fun ZIconFontTextView.setDeliveryStatusWithVisibility(bubbleData: BaseBubbleData?) {
    val deliveryStatus = bubbleData?.deliveryStatus
    // Shown only when data exists, read status is allowed and a status is present; any other case
    // hides the view with GONE. The icon is a string resource drawn by the icon font.
    if (bubbleData != null && bubbleData.shouldShowReadStatus && deliveryStatus != null) {
        text = ChatUiKit.getString(deliveryStatus.deliveryIcon)
        setTextColor(getDeliveryStatusColor(deliveryStatus, bubbleData.deliveryStatusColor, context))
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

fun ChatInputTextField.setInputFromType(inputType: String) {
    // Unknown strings leave the current inputType unchanged. "date" uses the phone keypad and
    // "phone" the number class. "cap_sentence" and "word_caps" set only a capitalisation flag,
    // with no class bits.
    when(inputType)
    {
        "text"->{
            this.inputType = InputType.TYPE_CLASS_TEXT
        }
        "date"->{
            this.inputType = InputType.TYPE_CLASS_PHONE
        }
        "alphanumeric"->{
            this.inputType = InputType.TYPE_CLASS_TEXT
        }
        "capitals"->{
            this.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        }
        "cap_sentence"->{
            this.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }
        "numeric"->{
            this.inputType = InputType.TYPE_CLASS_NUMBER
        }
        "phone"->{
            this.inputType = InputType.TYPE_CLASS_NUMBER
        }
        "word_caps"->{
            this.inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS
        }
        "decimal"->{
            this.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
    }
}

fun Activity.hideKeyboard(context: Context?) {
    // Uses the root view's window token. The context argument is only used to fetch the
    // InputMethodManager.
    this.window.decorView.rootView.hideKeyboard(context)
}

fun View.hideKeyboard(context: Context?) {
    // A null context or missing service does nothing; exceptions are logged, not thrown.
    try {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(windowToken, 0)
    } catch (e: Exception) {
        AtomicUiKit.logException(e)
    }
}

fun View.showKeyboard(context: Context?) {
    // SHOW_IMPLICIT marks the request as not made explicitly by the user. Failures are logged.
    try {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    } catch (e: Exception) {
        AtomicUiKit.logException(e)
    }
}

fun Fragment.onBackPressed() {
    // Does nothing when the fragment is not attached to an activity.
    this.activity?.onBackPressed()
}

fun Activity.showToast(message: String?, duration: Int = Toast.LENGTH_SHORT) {
    // Skips the toast for an activity that is finishing or already destroyed.
    if (isFinishing || isDestroyed) return
    Toast.makeText(this, message, duration).show()
}

fun Fragment?.hideKeyboard(context: Context?) {
    this?.activity?.hideKeyboard(context)
}

fun Fragment.showToast(message: String?, duration: Int = Toast.LENGTH_SHORT) {
    // Requires the fragment to be added and its activity to be alive. Inside run, context is the
    // fragment's context, and return@run leaves only the block.
    if (!isAdded) return
    activity?.run {
        if (isFinishing || isDestroyed) return@run
        Toast.makeText(context, message, duration).show()
    }
}
