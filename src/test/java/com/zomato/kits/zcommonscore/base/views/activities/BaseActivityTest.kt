/*
 * Robolectric tests for the base activity classes, driven through two small subclasses.
 * ScreenActivity opts into back-press consumption, login callbacks and jank reporting, and
 * TaggedActivity exposes a commons-kit view model. Each test builds an activity with a Robolectric
 * controller, moves it through its lifecycle, and checks bar colour, session id, breadcrumbs,
 * theme recreation, back handling, login delivery or tag routing. Before every test, setUp
 * registers the recorder under the "test" tag and resets the shared app appearance to DEFAULT, so
 * a theme change in one test does not carry into the next.
 */
package com.zomato.kits.zcommonscore.base.views.activities

import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.library.zomato.jumbo2.CacheDatabase
import com.library.zomato.jumbo2.CacheSyncManager
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.ServiceFactory
import com.library.zomato.jumbo2.TestCommunicator
import com.zomato.android.zcommons.utils.AppThemeUtils
import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.kits.zcommonscore.RecordingCommunicator
import com.zomato.kits.zcommonscore.base.interfaces.BackPressConsumer
import com.zomato.kits.zcommonscore.base.interfaces.IBaseCommonsKitActivity
import com.zomato.kits.zcommonscore.base.interfaces.IBaseCommonsKitViewModel
import com.zomato.kits.zcommonscore.base.login.LoginAware
import com.zomato.kits.zcommonscore.base.login.UserLoggedInCallBackListener
import com.zomato.kits.zcommonscore.base.views.BaseCommonsKitViewModel
import com.zomato.kits.zcommonscore.init.CoreConfigs
import com.zomato.kits.zcommonscore.init.ZCommonCore
import com.zomato.performance.monitoring.fps.ActivityFrameMetrics
import com.zomato.performance.monitoring.fps.RecordFrameMetrics
import com.zomato.ui.atomiclib.AppThemeType
import com.zomato.ui.atomiclib.utils.BaseThemeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The jank-reporting flag matters to the analytics test, which expects a JANK_REPORTING event
 * whose page_name is this class's simple name.
 */
@RecordFrameMetrics(reportJank = true)
class ScreenActivity : BaseAppCompactActivity(), BackPressConsumer, LoginAware {
    var consumeBack = false
    var logins = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate because AppCompat requires an AppCompat theme
        // when the activity is created.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }
    /**
     * Returning true claims the press and the activity stays open. Returning false lets the
     * default back handling finish the activity, as the back-press test checks.
     */
    override fun onBackPress() = consumeBack
    /**
     * Counts deliveries, so a test can see that one login reaches the screen exactly once.
     */
    override fun onUserLogin() { logins++ }
}

class TaggedActivity : BaseAppCompactActivity(), IBaseCommonsKitActivity {
    /**
     * An anonymous subclass is enough, since the tests only read the tag the activity passes to
     * it.
     */
    private val model = object : BaseCommonsKitViewModel() {}
    override fun getViewModel(): IBaseCommonsKitViewModel = model
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    /**
     * JUnit creates a new test instance for each test, so this recorder starts empty in every
     * test.
     */
    private val communicator = RecordingCommunicator()

    @Before
    fun setUp() {
        // Uses all-default CoreConfigs, so only the communicator matters to these tests.
        ZCommonCore.initialize("test", CoreConfigs(), communicator)
        BaseThemeUtils.baseAppAppearance = AppThemeType.DEFAULT
    }

    @Test
    fun `an activity on the base screens starts, styles its bars and reports its lifecycle`() {
        val controller = Robolectric.buildActivity(ScreenActivity::class.java).setup()
        val activity = controller.get()
        // The appearance starts as DEFAULT. Setting up a screen is expected to resolve it to LIGHT
        // and paint the navigation bar white.
        assertEquals(Color.WHITE, activity.window.navigationBarColor)
        assertTrue(activity.getScreenSessionId().isNotEmpty())
        assertEquals(AppThemeType.LIGHT, BaseThemeUtils.baseAppAppearance)
        controller.pause().stop().destroy()
        // Once the screen is destroyed, its session id is expected to be cleared to an empty
        // string.
        assertEquals("", activity.getScreenSessionId())
        // The page report comes first, then one breadcrumb for each lifecycle step, in the order
        // the controller drove them.
        assertEquals(
            listOf("activity:${activity.pageName}", "ACTIVITY:CREATED", "ACTIVITY:STARTED", "ACTIVITY:RESUMED",
                "ACTIVITY:PAUSED", "ACTIVITY:STOPPED", "ACTIVITY:DESTROYED"),
            communicator.events
        )
    }

    @Test
    fun `the frame metrics of a base screen reach the analytics tracker`() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Nulling the three singletons forces Jumbo's cache database, service factory and sync
        // manager to be rebuilt for this test's application instead of reusing instances from
        // earlier tests.
        CacheDatabase.instance = null
        ServiceFactory.instance = null
        CacheSyncManager.instance = null
        Jumbo.initialize(TestCommunicator(app, "http://localhost/"))
        CacheSyncManager.getInstance().lastSyncTime = System.currentTimeMillis()
        // The monitor is registered before the activity is built, so it sees the whole lifecycle
        // of the screen.
        app.registerActivityLifecycleCallbacks(ActivityFrameMetrics("app", "1.0"))
        Robolectric.buildActivity(ScreenActivity::class.java).setup().pause().stop().destroy()
        // The loopers are idled in the order an event travels: the main thread, then Jumbo's
        // executor, then the database worker. Idled in another order, an event could still be
        // queued when the database is read.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(Jumbo.jumboExecutor.handler.looper).idle()
        shadowOf(CacheDatabase.getInstance().dbWorker.handler.looper).idle()
        // Each pending event's payload JSON holds a "payload" string that is itself JSON. Exactly
        // one of these must have the key "app_performance_metrics", because single throws on none
        // or on several. Its "value" object carries the event and page names.
        val jank = CacheDatabase.getInstance().sendPendingEvents(50)
            .map { JSONObject(it.payload.json.getString("payload")) }
            .single { it.getString("key") == "app_performance_metrics" }.getJSONObject("value")
        assertEquals("JANK_REPORTING" to "ScreenActivity", jank.getString("event_name") to jank.getString("page_name"))
    }

    @Test
    fun `switching the app to dark recreates the screens in the stack`() {
        val controller = Robolectric.buildActivity(ScreenActivity::class.java).setup()
        val activity = controller.get()
        // The preferences store has to be initialised before the appearance preference can be
        // written.
        BasePreferencesManager.Initialize(activity)
        // Follow-system is turned off so that the explicit switch to dark mode is the one that
        // applies. It is set back to true at the end of the test.
        BasePreferencesManager.putBoolean(AppThemeUtils.PREF_APP_APPEARANCE_FOLLOW_SYSTEM, false)
        AppThemeUtils.switchAppAppearanceToDarkMode()
        // The recreation is posted to the main looper, so the looper must run before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The old instance carries RECREATED_ACTIVITY in its intent, and the controller now holds
        // a different instance with the dark theme enabled.
        assertTrue(activity.intent.getBooleanExtra(BaseActivity.RECREATED_ACTIVITY, false))
        assertTrue(controller.get() !== activity && BaseThemeUtils.isDarkThemeEnabled())
        BasePreferencesManager.putBoolean(AppThemeUtils.PREF_APP_APPEARANCE_FOLLOW_SYSTEM, true)
        controller.pause().stop().destroy()
    }

    @Test
    fun `a back press consumer keeps the screen unless it lets the press through`() {
        val controller = Robolectric.buildActivity(ScreenActivity::class.java).setup()
        val activity = controller.get()
        activity.consumeBack = true
        // With consumeBack true, onBackPress claims the press, so the activity must not start
        // finishing.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.consumeBack = false
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun `a login reaches a login aware screen once, on its next resume`() {
        val controller = Robolectric.buildActivity(ScreenActivity::class.java).setup()
        // The login fires while the screen is already resumed, but it is not delivered then.
        // logins stays at 0 until the next resume.
        UserLoggedInCallBackListener.userLoginEvent()
        assertEquals(0, controller.get().logins)
        // The screen resumes twice but is told only once: the first resume consumes the pending
        // login.
        controller.pause().resume().pause().resume()
        assertEquals(1, controller.get().logins)
        controller.pause().stop().destroy()
        // A login after destroy must not reach the destroyed screen, so the count stays at 1.
        UserLoggedInCallBackListener.userLoginEvent()
        assertEquals(1, controller.get().logins)
    }

    @Test
    fun `a commons kit screen hands its tag to its view model and closes without one`() {
        // setCurrentTag writes the tag into the intent. The activity reads it on create and passes
        // it on to its view model.
        val intent = android.content.Intent().also { BaseAppCompactActivity.setCurrentTag("test", it) }
        val tagged = Robolectric.buildActivity(TaggedActivity::class.java, intent).setup()
        assertEquals("test", tagged.get().getViewModel().getCurrentTag())
        // This intent has extras but no tag, which is enough for the activity to finish itself
        // during setup.
        val untagged = Robolectric.buildActivity(TaggedActivity::class.java, android.content.Intent().putExtra("x", 1)).setup()
        assertTrue(untagged.get().isFinishing)
        tagged.pause().stop().destroy()
        untagged.pause().stop().destroy()
    }

    @Test
    fun `a commons kit screen opened with no extras at all closes`() {
        // A fresh Intent has null extras, a different path from extras without a tag. It must also
        // close the screen.
        val bare = Robolectric.buildActivity(TaggedActivity::class.java, android.content.Intent()).setup()
        assertTrue(bare.get().isFinishing)
        bare.pause().stop().destroy()
    }
}
