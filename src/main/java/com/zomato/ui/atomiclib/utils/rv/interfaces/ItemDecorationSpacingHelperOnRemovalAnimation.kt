package com.zomato.ui.atomiclib.utils.rv.interfaces

/**
 * A view holder whose spacing stays while its removal animates.
 */
interface ItemDecorationSpacingHelperOnRemovalAnimation
