/*
 * Chat window list item that shows a pagination loader with an optional gravity.
 */
package com.zomato.chatsdk.chatuikit.data

import android.view.Gravity

data class ChatWindowPaginationLoaderData(
    val loaderGravity: Gravity?
): ChatWindowData
