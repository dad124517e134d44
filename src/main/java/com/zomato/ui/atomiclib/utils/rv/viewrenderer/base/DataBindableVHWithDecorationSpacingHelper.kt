/*
 * Combines a data-bindable holder with ItemDecorationSpacingHelperOnRemovalAnimation and adds no
 * members of its own, so setData still forwards to d.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import android.view.View
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.rv.interfaces.ItemDecorationSpacingHelperOnRemovalAnimation

class DataBindableVHWithDecorationSpacingHelper<D>(v: View, d: DataBindable<D>) :
    DataBindableViewHolder<D>(v, d), ItemDecorationSpacingHelperOnRemovalAnimation
