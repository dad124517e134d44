/*
 * Checks that ZLottieAnimationView loads an animation from a URL served by MockWebServer, takes
 * the data's repeat count and stays visible. It also checks that a blank URL hides the view. The
 * server answers with a minimal Lottie JSON document and is shut down after each test.
 */
package com.zomato.ui.atomiclib.animation

import android.content.Context
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.image.AnimationData
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZLottieAnimationViewTest {

    private val context: Context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Sushi)
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun `an animation from the server's url loads with its repeats, and a blank url hides the view`() {
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json").setBody(LOTTIE))
        val view = ZLottieAnimationView(context)

        view.setLottieAnimationDataWithVisibility(
            AnimationData(url = server.url("/spinner.json").toString(), repeatCount = 2),
            lottieConfig = ZLottieAnimationView.LottieConfig(autoPlay = true),
        )
        // The composition arrives asynchronously, so the main looper is idled and polled up to 300
        // times at 50 ms, about 15 seconds. The loop never fails by itself; assertNotNull does.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (view.composition != null) break
            Thread.sleep(50)
        }

        assertNotNull(view.composition)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(2, view.repeatCount)

        // A URL made only of whitespace counts as blank and sets the view to GONE.
        view.setLottieAnimationDataWithVisibility(AnimationData(url = " "))
        assertEquals(View.GONE, view.visibility)
    }

    private companion object {
        /**
         * A 20 by 20 animation of 30 frames at 30 frames per second, with no layers or assets,
         * which is enough to yield a composition.
         */
        const val LOTTIE = """{"v":"5.7.4","fr":30,"ip":0,"op":30,"w":20,"h":20,"nm":"spinner","ddd":0,"assets":[],"layers":[]}"""
    }
}
