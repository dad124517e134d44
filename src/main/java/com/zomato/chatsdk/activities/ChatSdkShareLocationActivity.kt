/*
 * Lets the user choose a location by panning a map, turns the map's camera target into location
 * data through a view model, and returns that data to the calling screen. onCreate binds the
 * views, reads the intent extras and builds the view model over a location API service. It then
 * starts loading the map in the background with the map hidden. onStart asks for permission or
 * requests the last known location. Each fix reaches the companion's onLocationUpdate, which
 * reveals the map, pin and bottom sheet on the first fix and only recenters on later ones. The
 * send button calls fetchLocationData, and observeViewModel turns each status into a spinner, a
 * toast or a result that finishes the activity.
 */
package com.zomato.chatsdk.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreLocationApiService
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.ErrorNoContentViewFactory
import com.zomato.chatsdk.chatsdk.LocationHelper
import com.zomato.chatsdk.chatsdk.ShareLocationCallback
import com.zomato.chatsdk.chatsdk.ShareLocationCallbackAdapter
import com.zomato.chatsdk.chatsdk.ShareLocationPermissionCallback
import com.zomato.chatsdk.chatsdk.TrackedChatActivity
import com.zomato.chatsdk.chatsdk.ChatMapFragment
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.helpers.getAtopColorFilter
import com.zomato.chatsdk.chatuikit.helpers.hideKeyboard
import com.zomato.chatsdk.chatuikit.helpers.setCircularBackgroundFromColorRes
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.ShareLocationRepo
import com.zomato.chatsdk.repositories.data.ShareLocationFragmentData
import com.zomato.chatsdk.utils.PermissionUtils
import com.zomato.chatsdk.viewmodels.ShareLocationVM
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.lifecycle.observeNullable
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.ColorTokenResolver
import com.zomato.ui.atomiclib.utils.activity
import com.zomato.ui.atomiclib.utils.clipTopView
import com.zomato.ui.atomiclib.utils.dpToPx
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextData
import java.io.Serializable

class ChatSdkShareLocationActivity : TrackedChatActivity() {

    private lateinit var progressBar: ProgressBar
    private lateinit var mapview: View
    private lateinit var pinMapPin: ZRoundedImageView
    private lateinit var myLocation: ZIconFontTextView
    private lateinit var bottomSheetTitle: ZTextView
    private lateinit var bottomSheetEditText: EditText
    private lateinit var sendLocationButton: ZButton
    private lateinit var shareLocationProgressBar: ProgressBar
    private lateinit var sendLocationButtonContainer: LinearLayout
    private lateinit var noContentView: ChatSDKNoContentView
    private lateinit var backArrow: ZIconFontTextView
    /**
     * Null until the loadMapAsync callback in setupMapFragment runs, so onSendLocationClicked and
     * onLocationUpdate both check it before use.
     */
    private var map: GoogleMap? = null
    /**
     * Read from the "DATA" extra; when it is missing or of another type, the bottom sheet falls
     * back to default strings, colours and button styling.
     */
    private var fragmentData: ShareLocationFragmentData? = null
    /**
     * Not used on this screen; it is handed back unchanged in the success result.
     */
    private var replyData: ReplyData? = null
    private var viewModel: ShareLocationVM? = null
    private var conversationId: String? = null

    /**
     * Created in onCreate and removed from the fused client in onStop.
     */
    var locationCallback: ShareLocationCallbackAdapter? = null
    var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Read only in onActivityResult, where it is passed as the first ShareLocationCallback
     * argument after the location-settings result comes back.
     */
    var isLocationRequested: Boolean = false
    /**
     * Stays true until onLocationUpdate handles the first fix. That fix plays the reveal animation
     * and builds the bottom sheet; every later fix only recenters the camera.
     */
    private var isFirstLocationUpdate: Boolean = true
    /**
     * Empty unless the "INITIAL_INPUT_TEXT" extra is present. It prefills the note field, and the
     * field's current text is returned under the same key.
     */
    private var initialInputText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_location_activity)
        progressBar = findViewById(R.id.progressBar)
        mapview = findViewById(R.id.mapview)
        pinMapPin = findViewById(R.id.pinMapPin)
        myLocation = findViewById(R.id.my_location)
        bottomSheetTitle = findViewById(R.id.bottom_sheet_title)
        bottomSheetEditText = findViewById(R.id.bottom_sheet_edittext)
        sendLocationButton = findViewById(R.id.send_location_button)
        shareLocationProgressBar = findViewById(R.id.share_location_progress_bar)
        sendLocationButtonContainer = findViewById(R.id.send_location_button_container)
        noContentView = findViewById(R.id.noContentView)
        backArrow = findViewById(R.id.back_arrow)
        conversationId = intent.getStringExtra("EXTRA_CONVERSATION_ID")
        fragmentData = intent.getSerializableExtra("DATA") as? ShareLocationFragmentData
        replyData = intent.getSerializableExtra("REPLY_DATA") as? ReplyData
        // The elvis keeps the empty default when the extra is absent, so setText never receives
        // null.
        initialInputText = intent.getStringExtra("INITIAL_INPUT_TEXT") ?: initialInputText
        sendLocationButtonContainer.setBackgroundColor(getResolvedColorToken(ColorToken.COLOR_BACKGROUND_PRIMARY))
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        locationCallback = ShareLocationCallbackAdapter(this)
        // The factory passes the conversation id and a repository built on the "CHAT" retrofit
        // service, because ShareLocationVM needs both to be constructed.
        viewModel = ViewModelProvider(
            this,
            ShareLocationVM.LocationViewModelFactory(conversationId, ShareLocationRepo(
                RetrofitHelper.createRetrofitService(
                    ChatCoreLocationApiService::class.java,
                    "CHAT"
                )
            ))
        ).get(ShareLocationVM::class.java)

        // Observation starts before any location is fetched, so no status emitted by a send tap is
        // missed.
        observeViewModel()
        setupBackArrow()
        // onStart and onLocationUpdate do no work while this view is visible.
        noContentView.setData(ErrorNoContentViewFactory.retryExceededViewData())

        progressBar.indeterminateDrawable?.colorFilter =
            getAtopColorFilter(ChatUiKit.getAccentColor(activity()))
        // Runs last, after the view model and views are ready, because the map callback and the
        // my-location button depend on them.
        setupMapFragment()
    }

    private fun setupBackArrow() {
        backArrow.setOnClickListener {
            onBackPressed()
            hideKeyboard(this)
            ZChatSDKLogger.trackJumboLogs("LOCATION_ON_BACK_PRESSED")
        }
        // If the SDK application context is null, the icon text becomes an empty string and no
        // glyph is drawn.
        backArrow.setIconData(
            ZIconData.create(
                icon = ChatSdk.applicationContext?.resources?.getString(R.string.icon_font_back)
                    ?: "",
                colorRes = R.color.sushi_black
            )
        )
    }

    /**
     * Called only from onLocationUpdate on the first fix, so the bottom sheet and send listener
     * are set up once and stay hidden until the map is shown.
     */
    private fun setupBottomSheet() {
        bottomSheetTitle.setTextData(
            ZTextData.create(
                15,
                fragmentData?.bottomTitle,
                colorAttr = R.attr.color_text_primary,
                colorRes = R.color.sushi_grey_800
            )
        )

        // Uses the pixel size of the dimension resolved for text type 14. If resources is null, it
        // falls back to 15dp converted to pixels.
        bottomSheetEditText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources?.getDimensionPixelOffset(ZTextView.resolveZTextType(14))
                ?.toFloat()
                ?: dpToPXFloat(15f)
        )
        // A placeholder text given in fragmentData wins; otherwise the SDK's default placeholder
        // string is used.
        val hintText = fragmentData?.placeholderText?.text
            ?: ChatUiKit.getString(R.string.chat_sdk_share_location_placeholder_text)
        bottomSheetEditText.hint = hintText
        // The placeholder colour is used when fragmentData supplies a resolvable one; otherwise
        // the default text colour token is used.
        bottomSheetEditText.setHintTextColor(
            getColorFromDataWithTransparency(fragmentData?.placeholderText?.color)
                ?: ColorTokenResolver.getResolvedColorToken(this, ColorToken.COLOR_TEXT_DEFAULT)
        )
        bottomSheetEditText.setTextColor(ColorTokenResolver.getResolvedColorToken(this, ColorToken.COLOR_TEXT_DEFAULT))
        bottomSheetEditText.setRoundedRectangleBackgroundDrawableWithStroke(
            ColorTokenResolver.getResolvedColorToken(this, ColorToken.COLOR_SURFACE_PRIMARY),
            AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_mini).toFloat(),
            strokeColor = ResourceThemeResolver.getColor(this, R.color.sushi_grey_400),
            strokeWidth = AtomicUiKit.getDimensionPixelOffset(R.dimen.border_stroke_width)
        )
        bottomSheetEditText.setText(initialInputText)

        sendLocationButton.setOnClickListener { onSendLocationClicked() }

        // Fills in the missing type, size and background fields on the shared fragmentData object
        // itself. The re-apply in observeViewModel reuses the same object, so it keeps these
        // defaults.
        fragmentData?.shareLocationButton?.apply {
            type = type ?: "solid"
            size = size ?: "large"
            bgColor = bgColor ?: ChatUiKit.getAccentColorData()
        }

        sendLocationButton.setButtonData(fragmentData?.shareLocationButton)

        sendLocationButtonContainer.clipTopView(
            ChatUiKit.getDimension(R.dimen.sushi_corner_radius),
            0
        )
        // The container is shown only after its contents are configured, so the user never sees an
        // unstyled button.
        sendLocationButtonContainer.visibility = View.VISIBLE
    }

    /**
     * Sends the map's current camera target, not the device's own fix, so the location chosen by
     * panning is what gets resolved.
     */
    private fun onSendLocationClicked() {
        if (map?.cameraPosition?.target != null) {
            val location = map!!.cameraPosition.target
            // The lookup result arrives later through locationLiveData in observeViewModel, not as
            // a return value.
            viewModel?.fetchLocationData(location!!.latitude, location.longitude)
        } else {
            // With no map or target, nothing is fetched and the user gets no feedback. Only a log
            // records which of map, cameraPosition or target was null.
            ZChatSDKLogger.trackJumboLogs(
                "API_DATA_NOT_AVAILABLE",
                hashMapOf(
                    Pair("functionName", "sendLocationButtonOnClick"),
                    Pair("isMapNull", (map == null).toString()),
                    Pair("isCameraPositionNull", (map?.cameraPosition == null).toString()),
                    Pair(
                        "LOCATION_TARGET_NULL",
                        (map?.cameraPosition?.target == null).toString()
                    )
                )
            )
        }
    }

    private fun setupMapFragment() {
        // The fragment sits under the same id as the mapview view; if the cast fails, no map ever
        // loads and map stays null.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.mapview) as? ChatMapFragment
        // Hidden until onLocationUpdate reveals it on the first fix, so the user never sees the
        // map at its default position.
        mapview.visibility = View.INVISIBLE
        mapFragment?.loadMapAsync { googleMap ->
            map = googleMap
            // Zoom, tilt and several controls are turned off while scrolling is left on. The user
            // can only pan, and the code alone sets zoom (16, then 17).
            googleMap.uiSettings.isZoomGesturesEnabled = false
            googleMap.uiSettings.isMyLocationButtonEnabled = false
            googleMap.uiSettings.isCompassEnabled = false
            googleMap.uiSettings.isIndoorLevelPickerEnabled = false
            googleMap.uiSettings.isMapToolbarEnabled = false
            googleMap.uiSettings.isTiltGesturesEnabled = false
            googleMap.isIndoorEnabled = false
            googleMap.isTrafficEnabled = false
            // Adds bottom padding of the nano spacing converted to pixels. Map padding shifts the
            // point the camera target refers to.
            googleMap.setPadding(
                0,
                0,
                0,
                dpToPx(
                    ChatUiKit.getDimension(R.dimen.sushi_spacing_nano)
                )
            )
            // Clamps zoom to 10 through 22; the 16 and 17 used in onLocationUpdate fall inside
            // this range.
            googleMap.setMaxZoomPreference(22f)
            googleMap.setMinZoomPreference(10f)
            googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    this, R.raw.one_support_map_home
                )
            )
            (getSystemService(LOCATION_SERVICE) as? LocationManager)?.run {
                // The blue location dot is enabled only when permission is held and device
                // location services are on. If no LocationManager is returned, the setting is left
                // untouched.
                googleMap.isMyLocationEnabled =
                    PermissionUtils.hasLocationPermission() && LocationManagerCompat.isLocationEnabled(
                        this
                    )
            }
        }
        myLocation.setCircularBackgroundFromColorRes(R.color.sushi_white)
        // Does nothing if fusedLocationClient is null. Otherwise it passes true as the first
        // ShareLocationCallback argument, where onStart and the permission result pass
        // isFirstLocationUpdate.
        myLocation.setOnClickListener {
            ZChatSDKLogger.trackJumboLogs("LOCATION_MY_LOCATION_CLICKED")
            fusedLocationClient?.run {
                LocationHelper
                    .requestLastLocation(
                        this@ChatSdkShareLocationActivity,
                        ShareLocationCallback(true, this@ChatSdkShareLocationActivity),
                        this
                    )
            }

        }
    }

    private fun observeViewModel() {
        // Null emissions are skipped by the safe call, so only real responses change the UI.
        viewModel?.locationLiveData?.observeNullable(this) { response ->
            response?.run {
                // Restores the button and hides the spinner before every status, undoing the
                // cleared text from an earlier LOADING emission. For example, LOADING followed by
                // ERROR leaves the button showing its label again.
                sendLocationButton.setButtonData(fragmentData?.shareLocationButton)
                shareLocationProgressBar.visibility = View.GONE
                when (status) {
                    ChatCoreApiStatus.LOADING -> {
                        // The label is cleared so the spinner appears in its place.
                        sendLocationButton.text = ""
                        shareLocationProgressBar.visibility = View.VISIBLE
                    }
                    ChatCoreApiStatus.SUCCESS -> {
                        // The keys mirror the incoming extras. DATA carries the response data,
                        // INITIAL_INPUT_TEXT carries the current note text, REPLY_DATA is returned
                        // as received, and QUICK_REPLY_PILL_ID is forwarded or set to -1 when
                        // absent.
                        val resultIntent = Intent().apply {
                            putExtra("DATA", response.data as Serializable?)
                            putExtra("INITIAL_INPUT_TEXT", bottomSheetEditText.text.toString())
                            putExtra("REPLY_DATA", replyData)
                            putExtra(
                                "QUICK_REPLY_PILL_ID",
                                intent.getIntExtra("QUICK_REPLY_PILL_ID", -1)
                            )
                        }
                        // Result code 11 is the only result that carries location data; the caller
                        // reads it together with the extras above.
                        setResult(11, resultIntent)
                        finish()
                    }
                    ChatCoreApiStatus.ERROR -> {
                        // The activity stays open and the button has just been restored, so the
                        // user can tap send again.
                        showToast(ChatUiKit.getString(R.string.chat_sdk_retry_toast))
                    }

                    ChatCoreApiStatus.LOGOUT_USER_ERROR -> {
                        // A logout error returns result code 1 with no data and closes the screen.
                        setResult(1)
                        finish()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 1) {
            // Requires exactly one result entry and re-checks the real permission state, not the
            // grant value. A cancelled request has empty arrays and goes to the else branch.
            if (grantResults.size == 1 && PermissionUtils.hasLocationPermission()) {
                fusedLocationClient?.run {
                    LocationHelper.requestLastLocation(
                        this@ChatSdkShareLocationActivity,
                        ShareLocationCallback(isFirstLocationUpdate, this@ChatSdkShareLocationActivity),
                        this
                    )
                }
                ZChatSDKLogger.trackJumboLogs(
                    "LOCATION_PERMISSION_GRANTED",
                    extra1 = "ChatSdkShareLocationActivity"
                )
            } else {
                // Records that fine location was asked and denied, logs the denial and closes the
                // screen.
                PermissionUtils.markPermissionAsked(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                ZChatSDKLogger.trackJumboLogs(
                    "LOCATION_PERMISSION_DENIED",
                    extra1 = "ChatSdkShareLocationActivity"
                )
                finish()
            }
        }
        // The superclass is called for every request code, including those not handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so location is requested again after
        // coming back from settings or the background.
        if (noContentView.visibility != View.VISIBLE) {
            if (!PermissionUtils.hasLocationPermission()) {
                with(PermissionUtils) {
                    // Without permission, no location is requested here. The flow continues only
                    // if the grant later reaches onRequestPermissionsResult.
                    showLocationPermissionDialog(ShareLocationPermissionCallback(this@ChatSdkShareLocationActivity))
                }
            } else {
                fusedLocationClient?.run {
                    LocationHelper.requestLastLocation(
                        this@ChatSdkShareLocationActivity,
                        ShareLocationCallback(isFirstLocationUpdate, this@ChatSdkShareLocationActivity),
                        this
                    )
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops updates registered on the fused client with locationCallback while the activity is
        // not visible; onStart requests a location again on return.
        locationCallback?.let { callback ->
            fusedLocationClient?.run {
                removeLocationUpdates(callback)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the location settings request
        if (requestCode == 2) {
            // Only a confirmed settings change triggers a new location request. Any other result
            // is just logged, and the map stays hidden with the progress bar showing.
            if (resultCode == Activity.RESULT_OK) {
                fusedLocationClient?.run {
                    LocationHelper
                        .requestLastLocation(
                            this@ChatSdkShareLocationActivity,
                            ShareLocationCallback(
                                isLocationRequested,
                                this@ChatSdkShareLocationActivity
                            ),
                            this
                        )
                }
            } else {
                ZChatSDKLogger.trackJumboLogs(
                    "LOCATION_SETTING_DENIED",
                    extra1 = "ChatSdkShareLocationActivity"
                )
            }
        }
    }

    companion object {

        /**
         * Receives the activity explicitly and touches its private views and flags. It does
         * nothing at all while the no-content view is visible.
         */
        fun onLocationUpdate(activity: ChatSdkShareLocationActivity, location: Location) {
            if (activity.noContentView.visibility != View.VISIBLE) {
                activity.map?.run {
                    // This branch depends on the flag still being true; the block at the end flips
                    // it, so this path runs once per activity instance.
                    if (activity.isFirstLocationUpdate) {
                        val midPosition = LatLng(location.latitude, location.longitude)
                        val initialCameraPosition =
                            CameraPosition.Builder().target(midPosition).bearing(-45f)
                                .zoom(16f).build()

                        // First jumps straight to the fix at bearing -45 and zoom 16, with no
                        // animation.
                        moveCamera(CameraUpdateFactory.newCameraPosition(initialCameraPosition))

                        //show the map with a rotation of 45degrees
                        val secondPosition =
                            CameraPosition.Builder().target(midPosition).bearing(0f).build()
                        val finalPosition =
                            CameraPosition.Builder().target(midPosition).zoom(17f).build()

                        // Two animations are then started one after the other: a 500ms move to
                        // bearing 0, then a 1000ms move to zoom 17, with no callback between them.
                        animateCamera(CameraUpdateFactory.newCameraPosition(secondPosition), 500, null) //remove rotation of map
                        animateCamera(
                            CameraUpdateFactory.newCameraPosition(finalPosition),
                            1000,
                            null
                        )// Zoom

                        if (activity.isFirstLocationUpdate) {
                            // Hides the loader and shows the map, pin and my-location button
                            // together, then builds the bottom sheet.
                            activity.progressBar.visibility = View.GONE
                            activity.isFirstLocationUpdate = false
                            activity.mapview.visibility = View.VISIBLE
                            activity.pinMapPin.visibility = View.VISIBLE
                            activity.myLocation.visibility = View.VISIBLE
                            activity.setupBottomSheet()
                            // The pin starts 200px above its place and bounces down to rest over
                            // one second.
                            activity.pinMapPin.translationY = -200.0f
                            activity.pinMapPin.animate()
                                ?.setInterpolator(BounceInterpolator())
                                ?.translationY(0f)
                                ?.setDuration(1000L)
                                ?.start()
                        }
                    } else {
                        // Later fixes, such as those from the my-location button, animate to the
                        // new point at bearing 0 and zoom 17 with the default duration.
                        val newTarget = LatLng(location.latitude, location.longitude)
                        // The camera with the new bearing and zoom
                        val newCameraPosition =
                            CameraPosition.Builder().target(newTarget).bearing(0f)
                                .zoom(17f).build()
                        animateCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition))
                    }
                } ?: run {
                    // If the map has not loaded yet when a fix arrives, the screen cannot place
                    // it. It logs the event, shows a retry toast (empty text if the app context is
                    // null) and closes.
                    ZChatSDKLogger.trackJumboLogs("EXITING_MAP_NOT_INITIALIZED")
                    activity.showToast(
                        ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry_toast)
                            ?: ""
                    )
                    activity.finish()
                }
            }
        }
    }
}
