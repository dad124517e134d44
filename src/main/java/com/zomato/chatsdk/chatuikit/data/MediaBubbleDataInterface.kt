/*
 * Joins the text-bubble and cache-bubble contracts into one media-bubble type.
 */
package com.zomato.chatsdk.chatuikit.data

interface MediaBubbleDataInterface : TextBubbleDataInterface, CacheBubbleData
