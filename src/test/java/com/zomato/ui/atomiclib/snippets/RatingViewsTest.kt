/*
 * Tests the snippet module's rating and toggle views. Before each test, initKit calls
 * AtomicUiKit.initialize with no bridge. fillOf reads a star's fill fraction from its StarView.
 * The toggle tests share one ToggleRatingData shape and check that the view changes that data's
 * state in place and, for the track, notifies its listener.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.zomato.ui.atomiclib.atom.StarView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.StarRatingData
import com.zomato.ui.atomiclib.data.ZStarRatingData
import com.zomato.ui.atomiclib.data.ToggleRatingState
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.init.AtomicKitConfig
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.snippet.commons.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RatingViewsTest {

    private val context: Context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar
    )

    @Before
    fun initKit() {
        // The bridge is null, so these views are expected to work without a host bridge.
        AtomicUiKit.initialize(ApplicationProvider.getApplicationContext(), null, object : AtomicKitConfig {}, "test")
    }

    /**
     * First finds the star's container by its id, then the StarView inside it under R.id.star.
     */
    private fun fillOf(rating: View, starId: Int): Double =
        rating.findViewById<View>(starId).findViewById<StarView>(R.id.star).partialFillPercent

    @Test
    fun `menu rating fills whole stars, then the fraction, then none`() {
        val rating = ZMenuRating(context)
        // A rating of 3.4 fills stars one to three completely, gives the fourth 0.4 and leaves the
        // fifth empty; the 1e-9 tolerance absorbs floating-point error.
        rating.setRating(3.4)
        assertEquals(1.0, fillOf(rating, R.id.three), 1e-9)
        assertEquals(0.4, fillOf(rating, R.id.four), 1e-9)
        assertEquals(0.0, fillOf(rating, R.id.five), 1e-9)
    }

    @Test
    fun `circular star rating rebuilds its stars in front of its texts`() {
        // The starCount attribute asks for two stars.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.starCount, "2").build()
        val rating = ZCircularStarRating(context, attrs)
        val data = ZStarRatingData(StarRatingData().apply { value = 4.1 })
        rating.setRating(data)
        // Setting the data a second time must not add more views. Three children means the two
        // stars plus one text, with no duplicates.
        rating.setRating(data)
        assertEquals(3, rating.childCount)
        // The value 4.1 is shown as the text "4.1".
        assertEquals("4.1", rating.findViewById<ZTextView>(R.id.rating_info).text.toString())
    }

    @Test
    fun `tapping the toggle track flips the state and tells the listener`() {
        val data = ToggleRatingData(
            onStateData = ToggleRatingStateData(title = TextData("Veg")),
            offStateData = ToggleRatingStateData(title = TextData("All")),
            state = ToggleRatingState.OFF
        )
        var toggledOn: Boolean? = null
        val switch = CustomRatingSwitchView(context)
        switch.setInteraction(object : CustomRatingSwitchView.ToggleRatingInteraction {
            override fun onToggleChanged(isVisible: Boolean) {
                toggledOn = isVisible
            }
        })
        switch.setData(data)

        // A tap on the track flips the state from OFF to ON.
        switch.findViewById<View>(R.id.track).performClick()

        // The view writes the new state back into the same data object. currentToggleStateData
        // then gives the on-state's data, which is why the title reads "Veg".
        assertEquals(ToggleRatingState.ON, data.state)
        // The listener's argument is true when the new state is ON.
        assertEquals(true, toggledOn)
        assertEquals("Veg", data.currentToggleStateData?.title?.text)
    }

    @Test
    fun `the text switch shows the new state's title when toggled`() {
        val data = ToggleRatingData(
            onStateData = ToggleRatingStateData(title = TextData("Veg")),
            offStateData = ToggleRatingStateData(title = TextData("All")),
            state = ToggleRatingState.OFF
        )
        val switch = RatingTextSwitchView(context)
        switch.setData(data)

        // toggleSwitch writes the new state into the data and shows that state's title.
        switch.toggleSwitch(ToggleRatingState.ON)

        assertEquals(ToggleRatingState.ON, data.state)
        assertEquals("Veg", switch.textView.getText().toString())
    }

    @Test
    fun `toggle track width follows the size, medium when absent`() {
        // The track widths are 40 for small and 54 for large. With no size, the width falls back
        // to the medium value of 46.
        assertEquals(40, ToggleRatingData(size = ToggleRatingSize.small).getCurrentTrackWidth())
        assertEquals(54, ToggleRatingData(size = ToggleRatingSize.large).getCurrentTrackWidth())
        assertEquals(46, ToggleRatingData().getCurrentTrackWidth())
    }
}
