/*
 * Picks and loads a bookmark animation into a ZLottieAnimationView. A non-empty asset path wins,
 * the default URL is served from a raw resource, any other non-null URL is loaded remotely, and a
 * null URL with no path leaves the view unchanged.
 */
package com.zomato.ui.lib.organisms.snippets.helper

import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.snippet.commons.R

object BookmarkIconHelper {
    val BOOKMARD_ANIM_DEFAULT_URL =
        "https://cdn.example/data/file_assets/cc81da446f50d34dfae5ad8deb0dfd051636711883.json"

    /**
     * Only the exact string "collection" selects the collection asset; null, other casing or any
     * other value gives the bookmark asset.
     */
    fun getLottieBasedOnToggleType(toggleType: String?): String = if (toggleType == "collection") {
        "collection_lottie_dark.json"
    } else {
        "bookmark_lottie_dark.json"
    }

    fun setAnimation(view: ZLottieAnimationView, url: String?, pathName: String? = null) {
        when {
            !pathName.isNullOrEmpty() -> view.apply {
                setAnimation(pathName)
            }

            // The default URL is bundled as a raw resource, so it is not fetched
            BOOKMARD_ANIM_DEFAULT_URL == url -> {
                view.setAnimation(R.raw.bookmark)
            }

            else -> url?.let {
                view.setAnimationFromUrl(it)
            }
        }
    }
}
