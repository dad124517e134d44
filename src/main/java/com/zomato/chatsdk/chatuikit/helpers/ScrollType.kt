package com.zomato.chatsdk.chatuikit.helpers

/**
 * How the chat window reaches a position: at once, or by a smooth scroll that first jumps close to
 * the target when it is far away.
 */
enum class ScrollType { INSTANT, BETTER_SMOOTH }
