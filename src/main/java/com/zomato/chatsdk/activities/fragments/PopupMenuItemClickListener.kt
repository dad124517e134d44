/*
 * Click listener for a single popup menu item that runs that item's action on the fragment, tagged
 * with the generic actionable origin.
 */
package com.zomato.chatsdk.activities.fragments

import android.view.MenuItem
import com.zomato.chatsdk.chatcorekit.network.response.ChatPopupMenuItem
import com.zomato.chatsdk.repositories.data.ActionOrigin

class PopupMenuItemClickListener(
    private val item: ChatPopupMenuItem,
    private val fragment: ChatMainWindowFragment
) : MenuItem.OnMenuItemClickListener {
    /**
     * Returns true, consuming the click, only when the item has an action; with no action it
     * returns false and runs nothing.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean = item.action?.let {
        fragment.performActions(listOf(it), ActionOrigin.GENERIC_ACTIONABLE)
        true
    } ?: false
}
