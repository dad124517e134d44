/*
 * Factory that Glide's RequestManagerRetriever calls whenever it needs a new request manager. It
 * returns GlideRequests so callers get that subclass, and it passes all four arguments through
 * unchanged.
 */
package com.zomato.imageloader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.zomato.zimageloader.GlideRequests;

public final class GlideRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {

    /**
     * {@inheritDoc}
     */
    @NonNull
    public final RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        return (new GlideRequests(glide, lifecycle, requestManagerTreeNode, context));
    }
}
