package com.zomato.ui.atomiclib.utils.rv

import androidx.databinding.BaseObservable

/**
 * An observable view model of one list item: setItem hands it the item, and bound views follow
 * its change notices.
 */
abstract class ItemViewModel<ITEM_T> : BaseObservable(), ItemViewModelInterface<ITEM_T>
