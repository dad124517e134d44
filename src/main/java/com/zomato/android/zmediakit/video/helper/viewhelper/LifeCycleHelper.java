/*
 * Combines lifecycle observation with the window-aware view holder contract and adds one callback
 * that receives the changed Lifecycle.
 */
package com.zomato.android.zmediakit.video.helper.viewhelper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.zomato.ui.atomiclib.utils.rv.viewrenderer.WindowAwareItemViewHolder;

public interface LifeCycleHelper extends LifecycleObserver, WindowAwareItemViewHolder {
    void onLifecycleChanged(Lifecycle lifecycle);
}
