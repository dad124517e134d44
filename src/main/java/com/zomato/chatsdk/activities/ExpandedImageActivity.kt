/*
 * Shows one image full screen as the target of a shared-element transition. onCreate postpones the
 * enter transition, reads the image path and transition name from the intent extras, and tags the
 * preview view with that name. The transition resumes only once the image loader reports
 * completion or failure, so the animation starts with the image in place. The close icon calls the
 * superclass back handler.
 */
package com.zomato.chatsdk.activities

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.TrackedChatActivity
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.zimageloader.ZImageLoader

/**
 * Activity Class for the Expanded Image View
 */
class ExpandedImageActivity : TrackedChatActivity() {

    private var closeIcon: ZIconFontTextView? = null
    private var imagePath: String? = null
    private var transitionName: String? = null
    private var imagePreview: ZRoundedImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both loader callbacks below resume the transition, on success and on failure alike.
        supportPostponeEnterTransition()
        ZChatSDKLogger.trackJumboLogs("IMAGE_PREVIEW_DIALOG")

        intent?.apply {
            imagePath = extras?.getString("image_path")
            transitionName = extras?.getString("transition_name")
        }

        setContentView(R.layout.fragment_expanded_image)

        closeIcon = findViewById(R.id.close_icon)
        imagePreview = findViewById(R.id.image_preview)

        closeIcon?.setOnClickListener {
            super.onBackPressed()
        }

        imagePreview?.let {
            // The shared element animates only if this name equals the one the launching screen
            // gave its source view.
            ViewCompat.setTransitionName(it, transitionName)
        }

        ZImageLoader.displayImage(imagePreview, null, imagePath, 5, object : ZImageLoader.ZImageLoadingListener {
            override fun onLoadingComplete(view: View?, bitmap: Bitmap?) {
                startPostponedEnterTransition()
            }

            override fun onLoadingFailed(view: View?, exception: Exception?, causes: MutableList<Throwable>?) {
                startPostponedEnterTransition()
            }

            // Nothing happens at load start; the transition stays postponed until a result
            // arrives.
            override fun onLoadingStarted(view: View?) {
            }
        }, null)
    }
}
