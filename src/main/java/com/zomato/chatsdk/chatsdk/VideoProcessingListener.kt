package com.zomato.chatsdk.chatsdk

/** VideoCompressionQueue's name for MediaProcessingCallback, which hears how each video ends. */
typealias VideoProcessingListener = MediaProcessingCallback
