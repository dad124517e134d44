package com.zomato.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Narrows each chainable option method to return GlideRequestOptions so calls chain without casts.
 * Each cast holds because the superclass returns this object or a clone of it, and a clone keeps
 * the runtime class.
 */
public final class GlideRequestOptions extends RequestOptions {

    /**
     * @param other : request option obj
     * @return : instance of this post applying passed request options
     */
    @CheckResult @NonNull
    public final GlideRequestOptions applyOptions(@NonNull RequestOptions other)
    {
        // Fields explicitly set in other replace the matching fields here; fields other leaves
        // unset keep their current values.
        GlideRequestOptions obj = (GlideRequestOptions)super.apply(other);
        return obj;
    }

    @CheckResult @NonNull
    public final GlideRequestOptions apply(@NonNull BaseRequestOptions baseRequestOptions)
    {
        GlideRequestOptions obj = (GlideRequestOptions)super.apply(baseRequestOptions);
        return obj;
    }

    @CheckResult @NonNull
    public final GlideRequestOptions autoClone()
    {
        // After this, changing a locked instance returns a modified clone instead of failing, so a
        // shared default stays unchanged.
        GlideRequestOptions obj = (GlideRequestOptions)super.autoClone();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions centerCrop() {

        GlideRequestOptions obj = (GlideRequestOptions)super.centerCrop();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions centerInside() {

        GlideRequestOptions obj = (GlideRequestOptions)super.centerInside();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions circleCrop() {

        GlideRequestOptions obj = (GlideRequestOptions)super.circleCrop();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions clone() {

        // The copy is unlocked, and changes to it do not reach this instance.
        GlideRequestOptions obj = (GlideRequestOptions)super.clone();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions decode(@NonNull Class clazz) {

        GlideRequestOptions obj = (GlideRequestOptions)super.decode(clazz);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions disallowHardwareConfig() {

        // Keeps decoded bitmaps out of the hardware config so their pixels can be read or drawn in
        // software.
        GlideRequestOptions obj = (GlideRequestOptions)super.disallowHardwareConfig();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {

        GlideRequestOptions obj = (GlideRequestOptions)super.diskCacheStrategy(diskCacheStrategy);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions dontAnimate() {

        GlideRequestOptions obj = (GlideRequestOptions)super.dontAnimate();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions dontTransform() {

        // Drops every transformation set so far, including ones added by centerCrop, fitCenter or
        // circleCrop.
        GlideRequestOptions obj = (GlideRequestOptions)super.dontTransform();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {

        GlideRequestOptions obj = (GlideRequestOptions)super.downsample(downsampleStrategy);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {

        GlideRequestOptions obj = (GlideRequestOptions)super.encodeFormat(compressFormat);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions encodeQuality(int i) {

        // Quality for lossy encoding, from 0 to 100.
        GlideRequestOptions obj = (GlideRequestOptions)super.encodeQuality(i);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions error(Drawable drawable) {

        GlideRequestOptions obj = (GlideRequestOptions)super.error(drawable);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions error(@DrawableRes int i) {

        GlideRequestOptions obj = (GlideRequestOptions)super.error(i);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions fallback(@DrawableRes int i) {

        GlideRequestOptions obj = (GlideRequestOptions)super.fallback(i);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions fallback(Drawable drawable) {

        GlideRequestOptions obj = (GlideRequestOptions)super.fallback(drawable);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions fitCenter() {

        GlideRequestOptions obj = (GlideRequestOptions)super.fitCenter();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions format(@NonNull DecodeFormat decodeFormat) {

        GlideRequestOptions obj = (GlideRequestOptions)super.format(decodeFormat);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions frame(long l) {

        // Time of the video frame to decode, in microseconds.
        GlideRequestOptions obj = (GlideRequestOptions)super.frame(l);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions lock() {

        // Once locked, further option calls on this instance throw unless autoClone was enabled;
        // clone first to derive a variant.
        GlideRequestOptions obj = (GlideRequestOptions)super.lock();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {

        // When true, a cache miss fails the load instead of fetching from the source.
        GlideRequestOptions obj = (GlideRequestOptions)super.onlyRetrieveFromCache(flag);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalCenterCrop() {

        GlideRequestOptions obj = (GlideRequestOptions)super.optionalCenterCrop();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalCenterInside() {

        GlideRequestOptions obj = (GlideRequestOptions)super.optionalCenterInside();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalCircleCrop() {

        GlideRequestOptions obj = (GlideRequestOptions)super.optionalCircleCrop();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalFitCenter() {

        GlideRequestOptions obj = (GlideRequestOptions)super.optionalFitCenter();
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalTransform(@NonNull Transformation transformation) {

        // Skipped for resource types this transformation does not cover, where transform would
        // fail the load instead.
        GlideRequestOptions obj = (GlideRequestOptions)super.optionalTransform(transformation);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalTransform(Class clazz, Transformation transformation) {

        GlideRequestOptions obj = (GlideRequestOptions)super.optionalTransform(clazz, transformation);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions override(int i) {

        // Uses the same value for width and height, so override(200) equals override(200, 200).
        GlideRequestOptions obj = (GlideRequestOptions)super.override(i);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions override(int i, int j) {

        GlideRequestOptions obj = (GlideRequestOptions)super.override(i, j);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions placeholder(@DrawableRes int i) {

        GlideRequestOptions obj = (GlideRequestOptions)super.placeholder(i);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions placeholder(Drawable drawable) {

        GlideRequestOptions obj = (GlideRequestOptions)super.placeholder(drawable);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions priority(@NonNull Priority priority) {

        GlideRequestOptions obj = (GlideRequestOptions)super.priority(priority);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions set(Option option, Object obj1) {

        // Raw types mean the compiler does not check that obj1 matches the option's value type.
        GlideRequestOptions obj = (GlideRequestOptions)super.set(option, obj1);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions signature(@NonNull Key key) {

        // Mixed into cache keys; changing it makes earlier cached results for the same model miss.
        GlideRequestOptions obj = (GlideRequestOptions)super.signature(key);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions sizeMultiplier(float f) {

        // Scales the target size; Glide rejects values below 0 or above 1, so 0.5f loads at half
        // size.
        GlideRequestOptions obj = (GlideRequestOptions)super.sizeMultiplier(f);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions skipMemoryCache(boolean flag) {

        GlideRequestOptions obj = (GlideRequestOptions)super.skipMemoryCache(flag);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions theme(@NonNull Resources.Theme theme1) {

        GlideRequestOptions obj = (GlideRequestOptions)super.theme(theme1);
        return obj;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions timeout(int i) {

        // Timeout in milliseconds for loaders that honour this option.
        GlideRequestOptions obj = (GlideRequestOptions)super.timeout(i);
        return obj;
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions transform(@NonNull Class clazz, @NonNull Transformation transformation)
    {
        GlideRequestOptions obj = (GlideRequestOptions)super.transform(clazz, transformation);
        return obj;
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions transform(@NonNull Transformation transformation)
    {
        // Replaces any earlier transformation, and a resource type it cannot handle fails the
        // load.
        GlideRequestOptions obj = (GlideRequestOptions)super.transform(transformation);
        return obj;
    }

    @Deprecated
    @NonNull
    @SafeVarargs
    @CheckResult
    public final GlideRequestOptions transforms(@NonNull Transformation... transformations)
    {
        // Same effect as transform(Transformation...), which should be used instead.
        GlideRequestOptions obj = (GlideRequestOptions)super.transforms(transformations);
        return obj;
    }

    @NonNull
    @SafeVarargs
    @CheckResult
    public final GlideRequestOptions transform(@NonNull Transformation... transformations)
    {
        // Several transformations run in the given order as one combined transformation.
        GlideRequestOptions obj = (GlideRequestOptions)super.transform(transformations);
        return obj;
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions useAnimationPool(boolean flag)
    {
        GlideRequestOptions obj = (GlideRequestOptions)super.useAnimationPool(flag);
        return obj;
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag)
    {
        GlideRequestOptions obj = (GlideRequestOptions)super.useUnlimitedSourceGeneratorsPool(flag);
        return obj;
    }
}
