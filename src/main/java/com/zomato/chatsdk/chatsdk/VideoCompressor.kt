package com.zomato.chatsdk.chatsdk

/** The names VideoCompressionQueue uses for VideoTransformer and its listener. */
typealias VideoCompressor = VideoTransformer

typealias VideoCompressionCallback = VideoTransformer.VideoTransformListener
