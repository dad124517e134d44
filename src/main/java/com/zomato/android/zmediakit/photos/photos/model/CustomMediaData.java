package com.zomato.android.zmediakit.photos.photos.model;

import com.zomato.ui.atomiclib.utils.rv.mvvm.RecyclerViewDataInterface;

/**
 * An item of the media grid: a photo, a video, the camera tile or a placeholder, told apart by getType().
 */
public interface CustomMediaData extends RecyclerViewDataInterface {
}
