/*
 * Combines UniversalRvData and CollectionItem and adds no members of its own.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem

interface EdSnippetInterface : UniversalRvData, CollectionItem {

}
