package com.zomato.chatsdk.utils.helpers

/**
 * Raised while an email's HTML becomes text, when one of its images can't be shown; the bubble
 * then goes without the rendered HTML.
 */
class HtmlImageException(message: String? = null) : Exception(message)

/**
 * Raised while an email's HTML becomes text, when one of its tags can't be handled.
 */
class HtmlTagException(message: String? = null) : Exception(message)
