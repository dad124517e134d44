/*
 * Narrows the return type of Glide's RequestOptions builder methods to GlideRequestOptions, so
 * chained calls keep this type. Every method forwards to the superclass and casts the result, and
 * none adds state or logic of its own. The casts hold because the superclass setters return this
 * object, or a copy made by clone once auto-clone is on, and that copy keeps the runtime class.
 */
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

public final class GlideRequestOptions extends RequestOptions {

    /**
     * @param other : request option obj
     * @return : instance of this post applying passed request options
     */
    @CheckResult @NonNull
    public final GlideRequestOptions applyOptions(@NonNull RequestOptions other)
    {
        // Merges in the values that other has set, overriding those settings here. It takes
        // RequestOptions while apply below accepts any BaseRequestOptions, and both reach the same
        // superclass apply.
        return (GlideRequestOptions)super.apply(other);
    }

    @CheckResult @NonNull
    public final GlideRequestOptions apply(@NonNull BaseRequestOptions baseRequestOptions)
    {
        return (GlideRequestOptions)super.apply(baseRequestOptions);
    }

    @CheckResult @NonNull
    public final GlideRequestOptions autoClone()
    {
        // Locks this object and turns on auto-clone, so each later setter works on a fresh copy
        // and leaves this one unchanged; that is why results here must be used, not discarded.
        return (GlideRequestOptions)super.autoClone();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions centerCrop() {

        // Required transformation: the load fails if no matching transformation exists for the
        // decoded resource class, whereas optionalCenterCrop skips it.
        return (GlideRequestOptions)super.centerCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions centerInside() {

        return (GlideRequestOptions)super.centerInside();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions circleCrop() {

        return (GlideRequestOptions)super.circleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions clone() {

        // Copy with its own option and transformation collections; the copy is unlocked, so it can
        // be changed after lock or autoClone.
        return (GlideRequestOptions)super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions decode(@NonNull Class clazz) {

        // Sets the class the load decodes into, for example Bitmap.class.
        return (GlideRequestOptions)super.decode(clazz);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions disallowHardwareConfig() {

        return (GlideRequestOptions)super.disallowHardwareConfig();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {

        return (GlideRequestOptions)super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions dontAnimate() {

        return (GlideRequestOptions)super.dontAnimate();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions dontTransform() {

        // Clears any transformations set so far, including ones from centerCrop and similar calls,
        // and marks none as required.
        return (GlideRequestOptions)super.dontTransform();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {

        return (GlideRequestOptions)super.downsample(downsampleStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {

        return (GlideRequestOptions)super.encodeFormat(compressFormat);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions encodeQuality(int quality) {

        // Quality for compressed bitmap encoding, used together with the format from encodeFormat.
        return (GlideRequestOptions)super.encodeQuality(quality);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions error(Drawable drawable) {

        return (GlideRequestOptions)super.error(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions error(@DrawableRes int resourceId) {

        // Shown when the load fails; the resource id and the Drawable are alternatives, and
        // setting one clears the other.
        return (GlideRequestOptions)super.error(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions fallback(@DrawableRes int resourceId) {

        // Shown instead of the error drawable when the model to load is null; the id and the
        // Drawable replace each other, as with error.
        return (GlideRequestOptions)super.fallback(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions fallback(Drawable drawable) {

        return (GlideRequestOptions)super.fallback(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions fitCenter() {

        return (GlideRequestOptions)super.fitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions format(@NonNull DecodeFormat decodeFormat) {

        return (GlideRequestOptions)super.format(decodeFormat);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions frame(long frameTimeMicros) {

        // Time in microseconds of the frame to decode when the source is a video.
        return (GlideRequestOptions)super.frame(frameTimeMicros);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions lock() {

        // After this, setters throw IllegalStateException; call clone first to get a copy that can
        // be changed.
        return (GlideRequestOptions)super.lock();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {

        // When true, the load fails if the resource is not already cached, instead of fetching it
        // from the source.
        return (GlideRequestOptions)super.onlyRetrieveFromCache(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalCenterCrop() {

        // Optional form: for resource classes with no matching transformation the crop is skipped
        // rather than raising an error.
        return (GlideRequestOptions)super.optionalCenterCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalCenterInside() {

        return (GlideRequestOptions)super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalCircleCrop() {

        return (GlideRequestOptions)super.optionalCircleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalFitCenter() {

        return (GlideRequestOptions)super.optionalFitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalTransform(@NonNull Transformation transformation) {

        return (GlideRequestOptions)super.optionalTransform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalTransform(Class clazz, Transformation transformation) {

        // Applied only to resources of clazz, and skipped for other classes without failing.
        return (GlideRequestOptions)super.optionalTransform(clazz, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions override(int size) {

        // Square target: override(300) requests the same size as override(300, 300).
        return (GlideRequestOptions)super.override(size);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions override(int width, int height) {

        // Loads at this width and height instead of the target view's measured size.
        return (GlideRequestOptions)super.override(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions placeholder(@DrawableRes int resourceId) {

        return (GlideRequestOptions)super.placeholder(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions placeholder(Drawable drawable) {

        return (GlideRequestOptions)super.placeholder(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions priority(@NonNull Priority priority) {

        return (GlideRequestOptions)super.priority(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions set(Option option, Object value) {

        // Raw types mean the compiler does not check that value matches the option's value type.
        return (GlideRequestOptions)super.set(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions signature(@NonNull Key key) {

        // Key mixed into the cache key; changing it makes earlier cached results miss.
        return (GlideRequestOptions)super.signature(key);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {

        // Scales the target size: 0.5 with a 200 by 100 target loads 100 by 50. Values outside 0
        // to 1 throw IllegalArgumentException.
        return (GlideRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions skipMemoryCache(boolean flag) {

        // When true, the memory cache is neither read nor written for this load; the disk cache
        // still follows diskCacheStrategy.
        return (GlideRequestOptions)super.skipMemoryCache(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions theme(@NonNull Resources.Theme theme) {

        return (GlideRequestOptions)super.theme(theme);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestOptions timeout(int timeoutMs) {

        // Timeout in milliseconds used by Glide's HTTP URL loader.
        return (GlideRequestOptions)super.timeout(timeoutMs);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions transform(@NonNull Class clazz, @NonNull Transformation transformation)
    {
        // Required transformation, applied only to resources of the given class.
        return (GlideRequestOptions)super.transform(clazz, transformation);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions transform(@NonNull Transformation transformation)
    {
        return (GlideRequestOptions)super.transform(transformation);
    }

    @Deprecated
    @NonNull
    @SafeVarargs
    @CheckResult
    public final GlideRequestOptions transforms(@NonNull Transformation... transformations)
    {
        // Deprecated alias for the varargs transform below; both combine the given transformations
        // in the order they are passed.
        return (GlideRequestOptions)super.transforms(transformations);
    }

    @NonNull
    @SafeVarargs
    @CheckResult
    public final GlideRequestOptions transform(@NonNull Transformation... transformations)
    {
        // When more than one transformation is given, they run in sequence, each on the previous
        // one's output; a single one is applied on its own.
        return (GlideRequestOptions)super.transform(transformations);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions useAnimationPool(boolean flag)
    {
        return (GlideRequestOptions)super.useAnimationPool(flag);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag)
    {
        return (GlideRequestOptions)super.useUnlimitedSourceGeneratorsPool(flag);
    }
}
