package com.zomato.android.zmediakit

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zomato.android.zmediakit.init.ZMediaKit
import com.zomato.android.zmediakit.init.ZMediaKitCommunicator
import com.zomato.ui.atomiclib.init.AtomicKitConfig
import com.zomato.ui.atomiclib.init.AtomicUiKit

/** Starts the kits the media screens read from, as the host app does at launch. */
fun startMediaKit(communicator: ZMediaKitCommunicator = object : ZMediaKitCommunicator {}): Application {
    val app = ApplicationProvider.getApplicationContext<Application>()
    AtomicUiKit.initialize(app, null, object : AtomicKitConfig {}, "zmediakit-test")
    ZMediaKit.initialize(app, communicator)
    return app
}
