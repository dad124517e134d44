/*
 * Checks ToggleButtonActionHelper, which writes text, style, colour and icon into a
 * ToggleButtonData from its toggleType and isSelected, then binds it to a ZButton. The helper also
 * hides the button for notify_me or missing data, and wires taps that report through
 * ToggleActionInteraction. Each report is recorded as "sourceId:isSelected" at the moment of the
 * call, so the order of the list shows whether the helper flipped the selection before reporting.
 * The lottie helpers are called directly and change the data or the wrapper's animation state
 * without any view.
 */
package com.zomato.ui.lib.organisms.snippets.helper

import android.app.Activity
import android.view.View
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.lib.data.button.ToggleButtonData
import com.zomato.ui.lib.organisms.snippets.interactions.ToggleActionInteraction
import com.zomato.ui.lib.organisms.snippets.rescards.IToggleButtonWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToggleButtonActionHelperTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { setTheme(com.zomato.ui.snippet.commons.R.style.Theme_Sushi) }
        .also { AtomicUiKit.context = it.applicationContext }
    private val button = ZButton(activity)
    private val interacted = mutableListOf<String>()
    private val interaction = object : ToggleActionInteraction {
        override fun onToggleInteracted(toggleButtonData: ToggleButtonData?, sourceId: String, toggleButtonContainer: View?) {
            // Reads isSelected at call time, so each entry shows the value the helper reported.
            interacted += "$sourceId:${toggleButtonData?.isSelected}"
        }
    }

    @Test
    fun `vote and follow buttons take text and style from their selection`() {
        // The preset icon code "x" is there to show the helper replaces it with its own.
        val vote = ToggleButtonData(isSelected = true, toggleType = "vote").apply { prefixIcon = IconData(_code = "x") }
        ToggleButtonActionHelper.setUpRightAction(button, vote)
        assertEquals("Voted", vote.text)
        assertEquals("solid", vote.type)
        assertEquals("e954", vote.prefixIcon?._code)

        // A disabled, unselected vote keeps the outline style and takes the "grey" colour type.
        val disabledVote = ToggleButtonData(isSelected = false, isEnabled = false, toggleType = "vote")
        ToggleButtonActionHelper.setUpRightAction(button, disabledVote)
        assertEquals("Vote" to "outline", disabledVote.text to disabledVote.type)
        assertEquals("grey", disabledVote.color?.type)

        val follow = ToggleButtonData(isSelected = false, toggleType = "follow")
        ToggleButtonActionHelper.setUpRightAction(button, follow)
        assertEquals("Follow" to "outline", follow.text to follow.type)
        follow.isSelected = true
        // The same data object is bound again after its selection changed, and its text and style
        // follow the new value.
        ToggleButtonActionHelper.setUpRightAction(button, follow)
        assertEquals("Following" to "solid", follow.text to follow.type)
    }

    @Test
    fun `notify-me and missing data hide the button`() {
        ToggleButtonActionHelper.setUpRightAction(button, ToggleButtonData(toggleType = "notify_me"))
        assertEquals(View.GONE, button.visibility)
        // Visibility is reset, so the null case has to hide the button on its own.
        button.visibility = View.VISIBLE
        ToggleButtonActionHelper.setUpRightAction(button, null)
        assertEquals(View.GONE, button.visibility)
    }

    @Test
    fun `a bookmark tap flips the selection and reports it, a collection tap leaves it to the listener`() {
        val bookmark = ToggleButtonData(isSelected = false, toggleType = "bookmark")
        ToggleButtonActionHelper.setUpRightAction(button, bookmark, interaction, sourceId = "card")
        button.performClick()
        // Two bookmark taps flip the selection each time before reporting: true, then false.
        button.performClick()

        val collection = ToggleButtonData(isSelected = false, toggleType = "collection")
        ToggleButtonActionHelper.setUpRightAction(button, collection, interaction, sourceId = "list")
        // A collection tap reports the selection as it was, false, leaving any change to the
        // listener.
        button.performClick()

        assertEquals(listOf("card:true", "card:false", "list:false"), interacted)
    }

    @Test
    fun `notify-me lottie taps select once and disable the toggle`() {
        val notify = ToggleButtonData(isSelected = false, toggleType = "notify_me")
        // One call both selects the data and disables it, then reports "n:true".
        ToggleButtonActionHelper.onNotifyMeLottieClick(notify, interaction, "n")
        assertTrue(notify.isSelected)
        assertFalse(notify.isEnabled)
        assertEquals(listOf("n:true"), interacted)
    }

    @Test
    fun `the bookmark lottie state follows the selection only from rest, and resets from any other state`() {
        val wrapper = object : IToggleButtonWrapper {
            // The wrapper starts in animation state 0.
            override var currentAnimationState = 0
            override val rightToggleButton = ToggleButtonData(toggleType = "bookmark")
        }
        // From state 0, a true selection moves the wrapper to state 3.
        ToggleButtonActionHelper.handleBookmarkLottieState(wrapper, null, true)
        assertEquals(3, wrapper.currentAnimationState)
        wrapper.currentAnimationState = 2
        // From state 2, the same call leaves it at 2.
        ToggleButtonActionHelper.handleBookmarkLottieState(wrapper, null, true)
        assertEquals(2, wrapper.currentAnimationState)
        // A false selection resets the state to 0, whatever it was.
        ToggleButtonActionHelper.handleBookmarkLottieState(wrapper, null, false)
        assertEquals(0, wrapper.currentAnimationState)
    }
}
