/*
 * Runs ZImageLoader against a local MockWebServer under Robolectric. A test Application supplies
 * the OkHttp client, and the tests check the listener's event order, the drawable set on the view
 * and the host-level failure callback. Each display call queues one response and initialises the
 * loader with a listener that collects failed URIs. It then starts a load and pumps the main
 * looper until two listener events arrive or ten seconds pass.
 */
package com.zomato.zimageloader

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ZImageLoaderTest.ImageApp::class)
class ZImageLoaderTest {

    /** A host app that hands ZGlideModule its OkHttp client. */
    class ImageApp : Application(), NetworkClientCommunicator {
        /**
         * Every request through the app's client passes this interceptor and bumps the count, so a
         * test can tell that the image was fetched through this client, and how many times.
         */
        val requests = AtomicInteger()
        override val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain -> requests.incrementAndGet(); chain.proceed(chain.request()) }.build()
    }

    private val app = ApplicationProvider.getApplicationContext<ImageApp>()
    private val server = MockWebServer().apply { start() }
    private val failedUris = mutableListOf<String>()
    private val events = mutableListOf<String>()

    @After
    fun tearDown() {
        // Glide keeps one process-wide instance. Tearing it down lets the next test set Glide up
        // again from scratch.
        com.bumptech.glide.Glide.tearDown()
        server.shutdown()
    }

    private val listener = object : ZImageLoader.ZImageLoadingListener {
        override fun onLoadingStarted(view: View?) { events += "started" }
        override fun onLoadingComplete(view: View?, bitmap: Bitmap?) { events += "complete" }
        override fun onLoadingFailed(view: View?, exception: Exception?, causes: MutableList<Throwable>?) { events += "failed" }
    }

    private fun display(response: MockResponse): ImageView {
        server.enqueue(response)
        ZImageLoader.initialise(app, object : EventListener {
            override fun onLoadFailed(imageUri: String, error: Exception, extraInfo: List<Throwable>?) { failedUris += imageUri }
            override fun onException(throwable: Throwable) = Unit
        })
        // The 10 by 10 layout gives the view a size before the load starts.
        val view = ImageView(app).apply { layout(0, 0, 10, 10) }
        ZImageLoader.displayImage(view, null, server.url("/image.png").toString(), 5, listener)
        // Glide loads off the main thread and reports back through the paused main looper. The
        // loop alternates idling that looper with short sleeps, and after ten seconds it stops so
        // the assertions can report what arrived.
        val deadline = System.currentTimeMillis() + 10_000
        while (events.size < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return view
    }

    @Test
    fun `an image from the server loads through ZImageLoader into an ImageView`() {
        val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0)

        val view = display(MockResponse().setBody(Buffer().write(png)))

        assertEquals(listOf("started", "complete"), events)
        assertNotNull(view.drawable)
        // Exactly one request went through the app's client for the one image.
        assertEquals(1, app.requests.get())
    }

    @Test
    fun `a failed load is reported to the caller and to the host's listener`() {
        display(MockResponse().setResponseCode(404))

        assertEquals(listOf("started", "failed"), events)
        // The failed URI is the full server URL, but only its path is checked, since the mock
        // server's port differs from run to run.
        assertTrue(failedUris.single().endsWith("/image.png"))
    }
}
