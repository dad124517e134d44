package com.zomato.chatsdk.chatuikit.data

/** Where an image bubble's picture stands: still to upload, to download, or a location map. */
enum class ImageNetworkState { TO_BE_UPLOADED, TO_BE_DOWNLOADED, LOCATION }
