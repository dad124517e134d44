/*
 * Binds and drives the right-hand toggle action on snippet views (bookmark, collection, notify-me,
 * vote, follow, like, share). The views involved are a ZButton, a StaticIconView, an optional
 * container and a ZLottieAnimationView. setUpRightAction is the entry point: it picks a rendering
 * by toggleType, and for bookmark-like types it hands off to setUpToggleButton. That method runs a
 * Lottie-only mode when an IToggleButtonWrapper is supplied, or a button-and-icon mode otherwise.
 * Taps go through toggleSelectionAndTrack or onBookmarkLottieClick, which flip isSelected on the
 * shared ToggleButtonData, send a click-tracking event and notify the interaction. The wrapper's
 * currentAnimationState is written by the Lottie listeners and read by handleBookmarkLottieState
 * to decide between playing and resetting.
 */
package com.zomato.ui.lib.organisms.snippets.helper

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.staticviews.StaticIconView
import com.zomato.ui.atomiclib.atom.staticviews.setIconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getSecondaryTextColor
import com.zomato.ui.atomiclib.utils.isScreenResMoreThanStandard
import com.zomato.ui.atomiclib.utils.rv.helper.AnimatorUtil
import com.zomato.ui.atomiclib.utils.setUpContinuousIconView
import com.zomato.ui.atomiclib.utils.DebouncedOnClickListener
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.init.SnippetCommonsUIKit
import com.zomato.ui.lib.data.button.ToggleButtonData
import com.zomato.ui.lib.organisms.snippets.interactions.ToggleActionInteraction
import com.zomato.ui.lib.organisms.snippets.rescards.IToggleButtonWrapper
import com.zomato.ui.lib.organisms.snippets.rescards.ToggleButtonProvider
import com.zomato.ui.snippet.commons.R

/**
 * Stateless singleton; every piece of toggle state lives in the passed ToggleButtonData or
 * IToggleButtonWrapper, so the same helper can serve many recycled views at once.
 */
object ToggleButtonActionHelper {
    /**
     * Plays the Lottie forward when isPlayed is true; otherwise it rewinds the Lottie to its first
     * frame and gives the view a short shrink-and-return bounce instead.
     */
    private fun startOrResetLottie(lottieAnimationView: ZLottieAnimationView?, isPlayed: Boolean) {
        if (isPlayed) {
            // Posting defers playAnimation until the view's queued work runs, so a view that was
            // just bound or made visible starts from a laid-out state.
            lottieAnimationView?.let { lottieView -> lottieView.post { lottieView.playAnimation() } }
        } else {
            lottieAnimationView?.cancelAnimation()
            // Cancelling alone would leave the last rendered frame on screen; setting progress to
            // 0 shows the unselected first frame.
            lottieAnimationView?.progress = 0f
            lottieAnimationView?.let {
                val animatorSet = AnimatorSet()
                animatorSet.interpolator = AccelerateDecelerateInterpolator()
                // Both axes scale 1 → 0.75 → 1 over 500 ms together, giving a uniform pulse rather
                // than a squash.
                animatorSet.playTogether(
                    AnimatorUtil.scaleX(it, 500L, 1f, 0.75f, 1f),
                    AnimatorUtil.scaleY(it, 500L, 1f, 0.75f, 1f),
                )
                animatorSet.start()
            }
        }
    }

    /**
     * Handles taps on the container view; unlike onToggleButtonTapped it gives no haptic feedback
     * before toggling.
     */
    private fun onBookmarkTapped(
        rightActionButton: ZButton?,
        toggleButtonData: ToggleButtonData,
        interaction: ToggleActionInteraction?,
        position: String,
        lottieAnimationView: ZLottieAnimationView?,
        rightActionIcon: StaticIconView?,
    ) {
        toggleSelectionAndTrack(rightActionButton, toggleButtonData, interaction, position, lottieAnimationView, rightActionIcon)
    }

    /**
     * Returns a text size in pixels chosen from the button's buttonDimension code and the screen
     * class. Example: buttonDimension 0 on a larger-than-standard screen with
     * ignoreIsScreenResMoreThanStandard = null matches neither the true nor the false branch, so
     * it falls through to dimen_12.
     */
    fun getSizeForBtnDimension(
        context: Context,
        buttonDimension: Int,
        ignoreIsScreenResMoreThanStandard: Boolean? = false,
    ): Float =
        if (buttonDimension == 0) {
            // The flag is compared with == true / == false on purpose, so a null flag is treated
            // as neither and takes the last branch.
            if (isScreenResMoreThanStandard(context) && ignoreIsScreenResMoreThanStandard == true) {
                getDimensionPixelOffset(context, R.dimen.size_8).toFloat()
            } else if (isScreenResMoreThanStandard(context) && ignoreIsScreenResMoreThanStandard == false) {
                (getDimensionPixelOffset(context, R.dimen.size_4)).toFloat()
            } else {
                (getDimensionPixelOffset(context, R.dimen.dimen_12)).toFloat()
            }
        } else if (buttonDimension == 2) {
            // For buttonDimension 2 the flag is not consulted; only the screen class decides
            // between size_4 and size_6.
            if (isScreenResMoreThanStandard(context)) {
                (getDimensionPixelOffset(context, R.dimen.size_4)).toFloat()
            } else {
                (getDimensionPixelOffset(context, R.dimen.size_6)).toFloat()
            }
        } else {
            // Every code other than 0 and 2 lands here; a null flag counts as "not ignoring", so
            // larger screens get size_5 and all others get size_8.
            if (isScreenResMoreThanStandard(context) && ignoreIsScreenResMoreThanStandard != true) {
                getDimensionPixelOffset(context, R.dimen.size_5).toFloat()
            } else {
                getDimensionPixelOffset(context, R.dimen.size_8).toFloat()
            }
        }

    /**
     * Drives the wrapper's Lottie toward the requested selection state, but only on a real
     * transition. It plays only from state 0 and resets only from a non-zero state, so repeating
     * the same state does nothing.
     */
    fun handleBookmarkLottieState(
        toggleButtonDataHandler: IToggleButtonWrapper,
        bookmarkLottieView: ZLottieAnimationView?,
        state: Boolean,
    ) {
        if (state) {
            // State 3 is written before playing, so a second call with state = true before the
            // animation listener fires does not start the animation again.
            if (toggleButtonDataHandler.currentAnimationState == 0) {
                toggleButtonDataHandler.currentAnimationState = 3
                // When the wrapper has no toggle data yet and can provide one,
                // getToggleButton(null) is called first so rightToggleButton is populated before
                // the animation runs.
                if (toggleButtonDataHandler.rightToggleButton == null && toggleButtonDataHandler is ToggleButtonProvider) {
                    toggleButtonDataHandler.getToggleButton(null)
                }
                startOrResetLottie(bookmarkLottieView, true)
            }
        } else {
            if (toggleButtonDataHandler.currentAnimationState != 0) {
                toggleButtonDataHandler.currentAnimationState = 0
                if (toggleButtonDataHandler.rightToggleButton == null && toggleButtonDataHandler is ToggleButtonProvider) {
                    toggleButtonDataHandler.getToggleButton(null)
                }
                startOrResetLottie(bookmarkLottieView, false)
            }
        }
    }

    /**
     * Toggle handler for the wrapper's Lottie mode. Collection toggles keep isSelected unchanged
     * here, so the interaction decides their state; every other type flips locally before
     * tracking.
     */
    fun onBookmarkLottieClick(toggleButtonData: ToggleButtonData, interaction: ToggleActionInteraction? = null, sourceId: String = "") {
        if (toggleButtonData.toggleType != "collection") {
            toggleButtonData.isSelected = !toggleButtonData.isSelected
        }
        // The tracking body carries a single entry, keyed by the bridge's toggle-state variable,
        // with 1 for selected and 0 for unselected after any flip.
        val clickTrackingBody = LinkedHashMap<String, Int>()
        val bridgeProvider = SnippetCommonsUIKit.uiKitBridgeProvider
        // With no bridge provider no key is written, and the tracker call below is skipped as
        // well.
        bridgeProvider?.let {
            clickTrackingBody[it.getToggleStateTrackingVar()] = if (toggleButtonData.isSelected) 1 else 0
        }
        SnippetCommonsUIKit.uiKitBridgeProvider?.getUIDataTrackerProvider()?.trackSnippetClicked(toggleButtonData, clickTrackingBody)
        // The Lottie path passes null as the icon view, unlike toggleSelectionAndTrack, which
        // passes the StaticIconView.
        interaction?.onToggleInteracted(toggleButtonData, sourceId, null)
    }

    /**
     * Same flow as onBookmarkLottieClick, except that a non-collection toggle also flips its
     * enabled state.
     */
    fun onNotifyMeLottieClick(toggleButtonData: ToggleButtonData, interaction: ToggleActionInteraction? = null, sourceId: String = "") {
        if (toggleButtonData.toggleType != "collection") {
            toggleButtonData.isSelected = !toggleButtonData.isSelected
            // isEnabled always ends up as the opposite of the new isSelected. Example: unselected
            // and enabled → selected and disabled; tapping again → unselected and enabled.
            toggleButtonData.isEnabled = !toggleButtonData.isSelected
        }
        val clickTrackingBody = LinkedHashMap<String, Int>()
        val bridgeProvider = SnippetCommonsUIKit.uiKitBridgeProvider
        bridgeProvider?.let {
            clickTrackingBody[it.getToggleStateTrackingVar()] = if (toggleButtonData.isSelected) 1 else 0
        }
        SnippetCommonsUIKit.uiKitBridgeProvider?.getUIDataTrackerProvider()?.trackSnippetClicked(toggleButtonData, clickTrackingBody)
        interaction?.onToggleInteracted(toggleButtonData, sourceId, null)
    }

    /**
     * Renders text with prefix and suffix icon-font glyphs in one continuous view, on top of the
     * button's base styling from buttonData.
     */
    fun renderContinuousIconButton(
        view: ZButton,
        buttonData: ButtonData,
        prefixIconString: String? = null,
        suffixIconString: String? = null,
        iconSizes: FloatArray? = null,
    ) {
        // Falls back to the secondary text color when buttonData.color is absent or cannot be
        // resolved.
        val buttonTextColor = getColorFromData(view.context, buttonData.color) ?: getSecondaryTextColor(view.context)
        val buttonText = buttonData.text
        val prefixIcon = buttonData.prefixIcon
        val suffixIcon = buttonData.suffixIcon

        // Text and icons are cleared before setButtonData so the button receives only background
        // and style, with no text or icons of its own; setUpContinuousIconView then draws text and
        // glyphs itself.
        buttonData.text = null
        buttonData.prefixIcon = null
        buttonData.suffixIcon = null
        view.setButtonData(buttonData)

        // The three fields are restored right away, so the caller's ButtonData keeps its text and
        // icons after this call.
        buttonData.text = buttonText
        buttonData.prefixIcon = prefixIcon
        buttonData.suffixIcon = suffixIcon

        view.visibility = View.VISIBLE
        // Explicit icon strings take precedence over the codes stored in buttonData, which lets
        // callers such as the "like" branch swap the glyph without mutating the data.
        view.setUpContinuousIconView(
            buttonText,
            buttonTextColor,
            suffixIconString ?: suffixIcon?.code,
            prefixIconString ?: prefixIcon?.code,
            getDimensionPixelOffset(view.context, R.dimen.sushi_textsize_500).toFloat(),
            sizes = iconSizes,
        )
    }

    /**
     * Prepares the wrapper's Lottie for display without animating: it attaches state-tracking
     * listeners and jumps to the frame matching isSelected. A null wrapper hides the view.
     */
    fun setBookmarkLottie(bookmarkLottieView: ZLottieAnimationView?, toggleButtonDataHandler: IToggleButtonWrapper?) {
        // Only collection toggles get their own asset and content description here; other types
        // keep whatever animation was set beforehand.
        if (toggleButtonDataHandler?.rightToggleButton?.toggleType == "collection") {
            bookmarkLottieView?.contentDescription = toggleButtonDataHandler?.rightToggleButton?.contentDescription?.accessibilityTextToRead
            setCollectionLottie(bookmarkLottieView, toggleButtonDataHandler?.rightToggleButton)
        }

        if (toggleButtonDataHandler != null) {
            // Existing listeners are removed first, so rebinding a recycled view does not stack
            // listeners that would write state into an old wrapper.
            bookmarkLottieView?.removeAllAnimatorListeners()
            // These callbacks keep currentAnimationState in step with playback: 3 while playing, 2
            // after finishing, 0 after a cancel. handleBookmarkLottieState reads these values.
            bookmarkLottieView?.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    toggleButtonDataHandler.currentAnimationState = 3
                }

                override fun onAnimationEnd(animation: Animator) {
                    toggleButtonDataHandler.currentAnimationState = 2
                }

                override fun onAnimationCancel(animation: Animator) {
                    toggleButtonDataHandler.currentAnimationState = 0
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            // Pausing stops any running animation before progress is forced, so a playing
            // animation cannot overwrite the static frame set below.
            bookmarkLottieView?.pauseAnimation()
            bookmarkLottieView?.visibility = if (toggleButtonDataHandler.rightToggleButton == null) View.GONE else View.VISIBLE
            // Selected shows the last frame with state 2, which matches a finished animation;
            // unselected shows frame 0 with state 0, so the next selection can play.
            if (toggleButtonDataHandler.rightToggleButton?.isSelected == true) {
                bookmarkLottieView?.progress = 1f
                toggleButtonDataHandler.currentAnimationState = 2
            } else {
                bookmarkLottieView?.progress = 0f
                toggleButtonDataHandler.currentAnimationState = 0
            }
        } else {
            bookmarkLottieView?.visibility = View.GONE
        }
    }

    /**
     * Chooses the collection Lottie asset from lottieType; a null toggle, a null lottieType or any
     * unrecognised value uses the dark asset.
     */
    fun setCollectionLottie(bookmarkLottieView: ZLottieAnimationView?, rightToggleButton: ToggleButtonData?) {
        if (rightToggleButton?.lottieType == "grey_outline") {
            bookmarkLottieView?.setAnimation("collection_lottie_grey_outline.json")
        } else if (rightToggleButton?.lottieType == "red_outline") {
            bookmarkLottieView?.setAnimation("collection_lottie_red_outline.json")
        } else if (rightToggleButton?.lottieType == "black_outline") {
            bookmarkLottieView?.setAnimation("collection_lottie_black_outline.json")
        } else if (rightToggleButton?.lottieType == "white_outline") {
            // The "white_outline" type uses the unsuffixed collection asset.
            bookmarkLottieView?.setAnimation("collection_lottie.json")
        } else {
            bookmarkLottieView?.setAnimation("collection_lottie_dark.json")
        }
    }

    /**
     * The notify-me Lottie shares the bookmark setup, including the collection check and the state
     * listeners.
     */
    fun setNotifyMeLottie(notifyMeLottieView: ZLottieAnimationView?, toggleButtonDataHandler: IToggleButtonWrapper?) {
        setBookmarkLottie(notifyMeLottieView, toggleButtonDataHandler)
    }

    /**
     * Entry point for binding a toggle. It shows or hides the views, then dispatches on toggleType
     * to a per-type rendering; bookmark, dish_bookmark and collection go to setUpToggleButton with
     * every view and color option.
     */
    fun setUpRightAction(
        rightActionButton: ZButton?,
        toggleButtonData: ToggleButtonData?,
        interaction: ToggleActionInteraction? = null,
        sourceId: String = "",
        customTextSize: Float? = null,
        lottieAnimationView: ZLottieAnimationView? = null,
        shouldUseContinuousIcon: Boolean = false,
        rightActionContainer: View? = null,
        selectedColor: Int? = null,
        unselectedColor: Int? = null,
        ignoreIsScreenResMoreThanStandard: Boolean? = false,
        toggleButtonDataHandler: IToggleButtonWrapper? = null,
        rightActionIcon: StaticIconView? = null,
    ) {
        // Nothing can be shown without either the button or the icon, so the call returns before
        // touching any other view.
        if (rightActionButton == null && rightActionIcon == null) return

        if (toggleButtonData == null) {
            rightActionButton?.visibility = View.GONE
            rightActionIcon?.visibility = View.GONE
            return
        } else {
            // The Lottie starts hidden for every type; setUpToggleButton can show it again through
            // setBookmarkLottie in the wrapper mode.
            lottieAnimationView?.visibility = View.GONE
            rightActionButton?.visibility = View.VISIBLE
            // The icon is shown only if at least one of the two states has a non-empty icon code;
            // otherwise its visibility is left as it was.
            if (!toggleButtonData.selectedState?.icon?.code.isNullOrEmpty() ||
                !toggleButtonData.unselectedState?.icon?.code.isNullOrEmpty()
            ) {
                rightActionIcon?.visibility = View.VISIBLE
            }
        }

        val type = toggleButtonData.toggleType
        if (type == "share") {
            rightActionButton?.let {
                renderContinuousIconButton(it, toggleButtonData)
            }
        } else if (type == "notify_me") {
            // Notify-me toggles render nothing on the button; their UI is expected from the Lottie
            // set up by setNotifyMeLottie.
            rightActionButton?.visibility = View.GONE
        } else if (type == "vote") {
            // The vote branch writes text, style and colors into toggleButtonData itself, so these
            // values stay on the data object after binding. Enabled uses theme colors; disabled
            // uses grey.
            rightActionButton?.let {
                if (toggleButtonData.isEnabled) {
                    if (toggleButtonData.isSelected) {
                        toggleButtonData.text = it.context.getString(com.zomato.ui.snippet.commons.R.string.toggle_text_vote_selected)
                        toggleButtonData.type = "solid"
                        toggleButtonData.color = ColorData("white", null)
                        toggleButtonData.bgColor = ColorData("theme", "500")
                        // Only the enabled branch sets a prefix icon code, and only if a
                        // prefixIcon object already exists; the disabled branch keeps the existing
                        // icon.
                        toggleButtonData.prefixIcon?._code = "e954"
                    } else {
                        toggleButtonData.text = it.context.getString(com.zomato.ui.snippet.commons.R.string.toggle_text_vote_unselected)
                        toggleButtonData.type = "outline"
                        toggleButtonData.color = ColorData("theme", "500")
                        toggleButtonData.bgColor = ColorData("theme", "500")
                        toggleButtonData.prefixIcon?._code = "e889"
                    }
                } else {
                    if (toggleButtonData.isSelected) {
                        toggleButtonData.text = it.context.getString(com.zomato.ui.snippet.commons.R.string.toggle_text_vote_selected)
                        toggleButtonData.type = "solid"
                        toggleButtonData.color = ColorData("white", null)
                        toggleButtonData.bgColor = ColorData("grey", "300")
                    } else {
                        toggleButtonData.text = it.context.getString(com.zomato.ui.snippet.commons.R.string.toggle_text_vote_unselected)
                        toggleButtonData.type = "outline"
                        toggleButtonData.color = ColorData("grey", "300")
                        toggleButtonData.bgColor = ColorData("grey", "300")
                    }
                }
                // Passes an extra spacing dimension, unlike the follow branch, which uses the
                // default setButtonData.
                it.setButtonData(toggleButtonData, R.dimen.spacing_between_3dp)
            }
        } else if (type == "follow") {
            // Like vote, follow mutates the data: unselected is an outlined theme button, selected
            // is a solid theme button with white text.
            rightActionButton?.let {
                if (!toggleButtonData.isSelected) {
                    toggleButtonData.text = it.context.getString(com.zomato.ui.snippet.commons.R.string.toggle_text_follow_unselected)
                    toggleButtonData.type = "outline"
                    toggleButtonData.color = ColorData("theme", "500")
                    toggleButtonData.bgColor = ColorData("theme", "500")
                } else {
                    toggleButtonData.text = it.context.getString(com.zomato.ui.snippet.commons.R.string.toggle_text_follow_selected)
                    toggleButtonData.type = "solid"
                    toggleButtonData.color = ColorData("white", null)
                    toggleButtonData.bgColor = ColorData("theme", "500")
                }
                it.setButtonData(toggleButtonData)
            }
        } else if (type == "dish_bookmark" || type == "bookmark" || type == "collection") {
            setUpToggleButton(
                rightActionButton,
                toggleButtonData,
                interaction,
                sourceId,
                lottieAnimationView,
                shouldUseContinuousIcon,
                rightActionContainer,
                selectedColor,
                unselectedColor,
                ignoreIsScreenResMoreThanStandard,
                toggleButtonDataHandler,
                rightActionIcon,
            )
        } else if (type == "like") {
            // The thumb glyph is chosen from isSelected and passed as a prefix override, so the
            // stored prefixIcon is not changed.
            rightActionButton?.let {
                val iconPrefixCode = if (toggleButtonData.isSelected) {
                    it.context.getString(com.zomato.ui.snippet.commons.R.string.icon_font_thumb_up_fill)
                } else {
                    it.context.getString(com.zomato.ui.snippet.commons.R.string.icon_font_thumb_up_1)
                }
                renderContinuousIconButton(it, toggleButtonData, iconPrefixCode)
            }
        } else {
            rightActionButton?.let {
                renderContinuousIconButton(it, toggleButtonData)
            }
        }
    }

    /**
     * Binds a bookmark-like toggle in one of two modes. With a wrapper, only the Lottie is shown
     * and the wrapper's data drives it. Without one, the button, icon and container are styled and
     * wired to toggle toggleButtonData, with the Lottie used only as a temporary overlay.
     */
    private fun setUpToggleButton(
        rightActionButton: ZButton?,
        toggleButtonData: ToggleButtonData,
        interaction: ToggleActionInteraction?,
        position: String,
        lottieAnimationView: ZLottieAnimationView?,
        shouldUseContinuousIcon: Boolean,
        bookmarkIconButton: View?,
        selectedColor: Int?,
        unSelectedColor: Int?,
        ignoreIsScreenResMoreThanStandard: Boolean?,
        toggleButtonDataHandler: IToggleButtonWrapper?,
        rightActionIcon: StaticIconView?,
    ) {
        val buttonView: View? = rightActionButton
        var clickableView: View? = rightActionIcon
        if (toggleButtonDataHandler != null) {
            // In wrapper mode the Lottie is the only visible control, so the button, the icon and
            // the container are all hidden.
            rightActionButton?.visibility = View.GONE
            rightActionIcon?.visibility = View.GONE
            bookmarkIconButton?.visibility = View.GONE
            // The bookmark asset is set first; setBookmarkLottie then replaces it with a
            // collection asset when the wrapper's toggle type is "collection".
            lottieAnimationView?.setAnimation("bookmark_lottie.json")
            setBookmarkLottie(lottieAnimationView, toggleButtonDataHandler)
            lottieAnimationView?.setOnClickListener(object : DebouncedOnClickListener() {
                override fun onDebouncedClick(v: View?) {
                    // The click reads the wrapper's current rightToggleButton rather than the
                    // toggleButtonData passed in, and uses its uniqueId as the source id; nothing
                    // happens if the wrapper has no toggle.
                    toggleButtonDataHandler.rightToggleButton?.let {
                        onBookmarkLottieClick(it, interaction, it.uniqueId)
                    }
                }
            })
        } else {
            rightActionButton?.visibility = View.VISIBLE
            if (!toggleButtonData.selectedState?.icon?.code.isNullOrEmpty() ||
                !toggleButtonData.unselectedState?.icon?.code.isNullOrEmpty()
            ) {
                rightActionIcon?.visibility = View.VISIBLE
            }
            bookmarkIconButton?.visibility = View.VISIBLE
            lottieAnimationView?.visibility = View.GONE
            // Continuous-icon mode draws the glyph as text colored from toggleButtonData.color,
            // with red as the fallback. The other mode sets a computed text size and an end
            // drawable.
            if (shouldUseContinuousIcon) {
                if (rightActionButton != null) {
                    rightActionButton.setButtonColor(
                        getColorFromData(rightActionButton.context, toggleButtonData.color)
                            ?: ContextCompat.getColor(rightActionButton.context, R.color.sushi_red_500),
                    )
                    rightActionButton.visibility = View.VISIBLE
                    // A null toggleType becomes "", which matches no case in
                    // applyBookmarkIconText, so the glyph is left unchanged.
                    applyBookmarkIconText(toggleButtonData.toggleType ?: "", rightActionButton, toggleButtonData.isSelected)
                }
            } else if (rightActionButton != null) {
                rightActionButton.textSize = getSizeForBtnDimension(
                    rightActionButton.context,
                    rightActionButton.buttonDimension,
                    ignoreIsScreenResMoreThanStandard,
                )
                rightActionButton.setButtonColor(
                    ContextCompat.getColor(rightActionButton.context, R.color.sushi_red_500),
                )
                rightActionButton.visibility = View.VISIBLE
                // An explicit selected or unselected color argument wins over the data's
                // background color for that state; if both are null, applyBookmarkDrawable falls
                // back to red.
                applyBookmarkDrawable(
                    toggleButtonData.toggleType ?: "",
                    rightActionButton,
                    toggleButtonData.isSelected,
                    selectedColor ?: getColorFromData(rightActionButton.context, toggleButtonData.selectedBgColor),
                    unSelectedColor
                        ?: getColorFromData(rightActionButton.context, toggleButtonData.unselectedBgColor),
                )
            }
            // isUpdated = false sets the icon for the current state without the bounce that
            // updateToggleButtonState triggers.
            setIconForToggleState(false, rightActionIcon, toggleButtonData)
            // animationData decides whether a tap can play the overlay Lottie in
            // playBookmarkAnimation; a null bridge provider leaves it null, so taps only bounce.
            toggleButtonData.animationData = SnippetCommonsUIKit.uiKitBridgeProvider?.getBookmarkAnimationData(toggleButtonData.toggleType ?: "")

            // The view hidden during the overlay animation is the icon when present, otherwise the
            // button.
            val showingView: View? = if (rightActionIcon != null) clickableView else buttonView
            if (lottieAnimationView != null) {
                lottieAnimationView.removeAllAnimatorListeners()
                lottieAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        showingView?.visibility = View.GONE
                    }

                    // When the overlay finishes, it is hidden and rewound, and the control is
                    // shown again; nothing is restored on cancel, so a cancelled overlay leaves
                    // the control hidden.
                    override fun onAnimationEnd(animation: Animator) {
                        lottieAnimationView.visibility = View.GONE
                        lottieAnimationView.cancelAnimation()
                        lottieAnimationView.progress = 0f
                        showingView?.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
            // The icon takes the clicks when present, else the button does.
            if (rightActionIcon == null) {
                clickableView = buttonView
            }
            // Taps on the icon or button give haptic feedback before toggling; taps on the
            // container go through onBookmarkTapped and toggle without haptics.
            clickableView?.setOnClickListener {
                onToggleButtonTapped(
                    rightActionButton,
                    toggleButtonData,
                    interaction,
                    position,
                    lottieAnimationView,
                    rightActionIcon,
                    it,
                )
            }
            bookmarkIconButton?.setOnClickListener {
                onBookmarkTapped(
                    rightActionButton,
                    toggleButtonData,
                    interaction,
                    position,
                    lottieAnimationView,
                    rightActionIcon,
                )
            }
        }
    }

    /**
     * Redraws a toggle for a new state after the data has changed. In wrapper mode it drives the
     * Lottie; otherwise it redraws the button glyph or drawable and re-binds the icon with a
     * bounce. The state and type are passed separately from toggleButtonData.
     */
    fun updateToggleButtonState(rightActionButton: ZButton?, state: Boolean, type: String, shouldUseContinuousIcon: Boolean = false, selectedColor: Int? = null, unselectedColor: Int? = null, lottieAnimationView: ZLottieAnimationView? = null, toggleButtonDataHandler: IToggleButtonWrapper? = null, toggleButtonData: ToggleButtonData? = null, rightActionIcon: StaticIconView? = null) {
        if (toggleButtonDataHandler != null) {
            handleBookmarkLottieState(toggleButtonDataHandler, lottieAnimationView, state)
        } else {
            if (shouldUseContinuousIcon) {
                applyBookmarkIconText(type, rightActionButton, state)
            } else {
                applyBookmarkDrawable(type, rightActionButton, state, selectedColor, unselectedColor)
            }

            setIconForToggleState(
                true,
                rightActionIcon,
                toggleButtonData,
            )
        }
    }

    private fun onToggleButtonTapped(
        rightActionButton: ZButton?,
        toggleButtonData: ToggleButtonData,
        interaction: ToggleActionInteraction?,
        position: String,
        lottieAnimationView: ZLottieAnimationView?,
        rightActionIcon: StaticIconView?,
        it: View,
    ) {
        // FLAG_IGNORE_GLOBAL_SETTING asks the platform to give the feedback even when the user has
        // turned off haptic feedback for touches.
        it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        toggleSelectionAndTrack(
            rightActionButton,
            toggleButtonData,
            interaction,
            position,
            lottieAnimationView,
            rightActionIcon,
        )
    }

    /**
     * Order matters: the animation is chosen before isSelected flips. Example: isSelected false
     * with animationData and a Lottie present → the overlay plays, then isSelected becomes true
     * and tracking sends 1. From true, the view bounces and tracking sends 0.
     */
    private fun toggleSelectionAndTrack(
        rightActionButton: ZButton?,
        toggleButtonData: ToggleButtonData,
        interaction: ToggleActionInteraction?,
        position: String,
        lottieAnimationView: ZLottieAnimationView?,
        rightActionIcon: StaticIconView?,
    ) {
        // The animation runs only when the button exists; the icon-only case still toggles and
        // tracks, but without animating here.
        if (rightActionButton != null) {
            playBookmarkAnimation(rightActionButton, lottieAnimationView, toggleButtonData)
        }
        if (toggleButtonData.toggleType != "collection") {
            toggleButtonData.isSelected = !toggleButtonData.isSelected
        }
        val clickTrackingBody = LinkedHashMap<String, Int>()
        val bridgeProvider = SnippetCommonsUIKit.uiKitBridgeProvider
        bridgeProvider?.let {
            clickTrackingBody[it.getToggleStateTrackingVar()] = if (toggleButtonData.isSelected) 1 else 0
        }
        SnippetCommonsUIKit.uiKitBridgeProvider?.getUIDataTrackerProvider()?.trackSnippetClicked(toggleButtonData, clickTrackingBody)
        interaction?.onToggleInteracted(toggleButtonData, position, rightActionIcon)
    }

    /**
     * Sets the icon for bookmark-like types from the selected or unselected state's icon; other
     * types leave the icon unchanged. isUpdated = true adds a bounce after the icon is set.
     */
    private fun setIconForToggleState(
        isUpdated: Boolean?,
        rightActionIcon: StaticIconView?,
        toggleButtonData: ToggleButtonData?,
    ) {
        // Runs before the checks below, so a non-null icon is made visible even when the data or
        // type is null or the type is not bookmark-like.
        rightActionIcon?.visibility = View.VISIBLE
        val type = toggleButtonData?.toggleType
        if (rightActionIcon != null && toggleButtonData != null && type != null) {
            when (type) {
                "bookmark", "dish_bookmark", "collection" -> {
                    if (toggleButtonData.isSelected) {
                        rightActionIcon.setIconData(toggleButtonData.selectedState?.icon)
                    } else {
                        rightActionIcon.setIconData(toggleButtonData.unselectedState?.icon)
                    }
                    // Posting runs the bounce after the new icon data has been applied and laid
                    // out, not during the current bind.
                    rightActionIcon.post {
                        refreshBookmarkIcon(isUpdated, rightActionIcon, toggleButtonData)
                    }
                }
            }
        }
    }

    /**
     * Only a definite true triggers the animation; false and null both skip it.
     */
    private fun refreshBookmarkIcon(isUpdated: Boolean?, rightActionIcon: StaticIconView, toggleButtonData: ToggleButtonData) {
        if (isUpdated == true) {
            // The Lottie argument is null, so playBookmarkAnimation always falls to the subtle
            // bounce on the icon here.
            playBookmarkAnimation(rightActionIcon, null, toggleButtonData)
        }
    }

    /**
     * Plays the overlay Lottie only for a toggle that is currently unselected and has
     * animationData and a Lottie view; every other case gives the view a subtle bounce through the
     * bridge, or nothing if there is no bridge.
     */
    private fun playBookmarkAnimation(view: View, lottieAnimationView: ZLottieAnimationView?, toggleButtonData: ToggleButtonData) {
        if (!toggleButtonData.isSelected &&
            lottieAnimationView != null &&
            toggleButtonData.animationData != null
        ) {
            // The overlay was hidden at bind time, so it is shown here; the listener from
            // setUpToggleButton hides it again when it ends.
            lottieAnimationView.visibility = View.VISIBLE
            BookmarkIconHelper.setAnimation(lottieAnimationView, toggleButtonData.animationData?.url)
            lottieAnimationView.playAnimation()
        } else {
            SnippetCommonsUIKit.uiKitBridgeProvider?.subtleBounceAnimation(view)
        }
    }

    /**
     * Draws the state glyph as icon-font text in red at the button's current text size: hearts for
     * bookmark and dish_bookmark, bookmark shapes for collection. Other types are left untouched.
     */
    private fun applyBookmarkIconText(type: String, rightActionButton: ZButton?, isSelected: Boolean) {
        when (type) {
            "bookmark", "dish_bookmark" ->
                rightActionButton?.let {
                    it.setUpContinuousIconView(
                        "",
                        ContextCompat.getColor(
                            it.context,
                            R.color.sushi_red_500,
                        ),
                        if (isSelected) {
                            it.context.getString(com.zomato.ui.snippet.commons.R.string.icon_font_heart)
                        } else {
                            it.context.getString(com.zomato.ui.snippet.commons.R.string.icon_font_heart_line_thick)
                        },
                        "",
                        it.textSize,
                        false,
                    )
                }
            "collection" ->
                rightActionButton?.let {
                    it.setUpContinuousIconView(
                        "",
                        ContextCompat.getColor(
                            it.context,
                            R.color.sushi_red_500,
                        ),
                        if (isSelected) {
                            it.context.getString(com.zomato.ui.snippet.commons.R.string.icon_font_bookmark_fill)
                        } else {
                            it.context.getString(com.zomato.ui.snippet.commons.R.string.icon_font_bookmark_line)
                        },
                        "",
                        it.textSize,
                        false,
                    )
                }
        }
    }

    /**
     * Sets the state glyph as the button's end drawable, colors the button, and applies the dim-0
     * compound padding. A given color argument wins, otherwise red is used; unknown types and a
     * null button change nothing.
     */
    private fun applyBookmarkDrawable(
        type: String,
        rightActionButton: ZButton?,
        isSelected: Boolean,
        selectedColor: Int?,
        unSelectedColor: Int?,
    ) {
        if (rightActionButton == null) return
        when (type) {
            "bookmark", "dish_bookmark" -> {
                if (isSelected) {
                    rightActionButton.setDrawableEnd(
                        rightActionButton.context.getString(com.zomato.ui.snippet.commons.R.string.icon_font_heart),
                    )
                    // The elvis operator works here because let returns setButtonColor's Unit,
                    // which is non-null, so the red fallback runs only when selectedColor is null.
                    selectedColor?.let { rightActionButton.setButtonColor(it) } ?: rightActionButton.setButtonColor(
                        ContextCompat.getColor(
                            rightActionButton.context,
                            R.color.sushi_red_500,
                        ),
                    )
                } else {
                    rightActionButton.setDrawableEnd(
                        rightActionButton.context.getString(com.zomato.ui.snippet.commons.R.string.icon_font_heart_line_thick),
                    )
                    unSelectedColor?.let { rightActionButton.setButtonColor(it) } ?: rightActionButton.setButtonColor(
                        ContextCompat.getColor(
                            rightActionButton.context,
                            R.color.sushi_red_500,
                        ),
                    )
                }
                rightActionButton.setCompoundDrawablePadding(
                    getDimensionPixelOffset(
                        rightActionButton.context,
                        R.dimen.dimen_0,
                    ),
                )
            }
            "collection" -> {
                if (isSelected) {
                    rightActionButton.setDrawableEnd(
                        rightActionButton.context.getString(com.zomato.ui.snippet.commons.R.string.icon_font_bookmark_fill),
                    )
                    selectedColor?.let { rightActionButton.setButtonColor(it) } ?: rightActionButton.setButtonColor(
                        ContextCompat.getColor(
                            rightActionButton.context,
                            R.color.sushi_red_500,
                        ),
                    )
                } else {
                    rightActionButton.setDrawableEnd(
                        rightActionButton.context.getString(com.zomato.ui.snippet.commons.R.string.icon_font_bookmark_line),
                    )
                    unSelectedColor?.let { rightActionButton.setButtonColor(it) } ?: rightActionButton.setButtonColor(
                        ContextCompat.getColor(
                            rightActionButton.context,
                            R.color.sushi_red_500,
                        ),
                    )
                }
                rightActionButton.setCompoundDrawablePadding(
                    getDimensionPixelOffset(
                        rightActionButton.context,
                        R.dimen.dimen_0,
                    ),
                )
            }
        }
    }
}

/**
 * Wraps the buttonColor property so it can be set with a call, as in the null-coalescing chains in
 * applyBookmarkDrawable.
 */
private fun ZButton.setButtonColor(color: Int) {
    buttonColor = color
}
