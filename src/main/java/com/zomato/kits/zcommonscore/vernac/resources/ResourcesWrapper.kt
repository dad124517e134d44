/*
 * Wraps an existing Resources object and forwards nearly every lookup to it, so that a subclass
 * can override only the calls it needs to change. VernacResources in this package builds on it
 * this way. The constructor also passes the wrapped object's assets, metrics and configuration to
 * the superclass. As a result the superclass keeps its own state alongside the forwarded calls.
 * updateConfiguration is the one method that updates both, and it reports a NullPointerException
 * instead of throwing it.
 */
package com.zomato.kits.zcommonscore.vernac.resources

import android.content.res.AssetFileDescriptor
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.content.res.loader.ResourcesLoader
import android.graphics.Movie
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue

import com.zomato.kits.zcommonscore.init.ZCommonCore

import org.xmlpull.v1.XmlPullParserException

import java.io.IOException
import java.io.InputStream

/**
 * The superclass is built from the same AssetManager, DisplayMetrics and Configuration as the
 * wrapped object. Resources methods not overridden here, such as newTheme or getAssets, therefore
 * run on that superclass state and not on the wrapped object.
 */
open class ResourcesWrapper constructor(baseResources: Resources) :
    Resources(baseResources.assets, baseResources.displayMetrics, baseResources.configuration) {

    /**
     * Target of every forwarded call. Kotlin assigns it only after the superclass constructor
     * returns. If that constructor calls an overridden method, this field is still null at that
     * point.
     */
    val wrapped: Resources = baseResources

    /**
     * Loaders are attached to and removed from the wrapped object only. Lookups forwarded to it
     * see them, but the superclass's own lookups do not.
     */
    override fun addLoaders(vararg loaders: ResourcesLoader) {
        wrapped.addLoaders(*loaders)
    }

    override fun getAnimation(id: Int): XmlResourceParser {
        return wrapped.getAnimation(id)
    }

    override fun getBoolean(id: Int): Boolean {
        return wrapped.getBoolean(id)
    }

    @Deprecated("Deprecated in Java")
    override fun getColor(id: Int): Int {
        return wrapped.getColor(id)
    }

    @Deprecated("Deprecated in Java")
    override fun getColorStateList(id: Int): ColorStateList {
        return wrapped.getColorStateList(id)
    }

    /**
     * Configuration and metrics come from the wrapped object, not from the values held by the
     * superclass. Callers therefore see whatever the wrapped object reports, even if the two have
     * drifted apart.
     */
    override fun getConfiguration(): Configuration = wrapped.configuration

    override fun getDimension(id: Int): Float {
        return wrapped.getDimension(id)
    }

    override fun getDimensionPixelOffset(id: Int): Int {
        return wrapped.getDimensionPixelOffset(id)
    }

    override fun getDimensionPixelSize(id: Int): Int {
        return wrapped.getDimensionPixelSize(id)
    }

    override fun getDisplayMetrics(): DisplayMetrics = wrapped.displayMetrics

    @Deprecated("Deprecated in Java")
    override fun getDrawable(id: Int): Drawable {
        return wrapped.getDrawable(id)
    }

    @Deprecated("Deprecated in Java")
    override fun getDrawableForDensity(id: Int, density: Int): Drawable? {
        return wrapped.getDrawableForDensity(id, density)
    }

    override fun getFloat(id: Int): Float {
        return wrapped.getFloat(id)
    }

    override fun getFont(id: Int): Typeface {
        return wrapped.getFont(id)
    }

    override fun getFraction(id: Int, base: Int, pbase: Int): Float {
        return wrapped.getFraction(id, base, pbase)
    }

    override fun getIdentifier(name: String, defType: String?, defPackage: String?): Int {
        return wrapped.getIdentifier(name, defType, defPackage)
    }

    override fun getIntArray(id: Int): IntArray {
        return wrapped.getIntArray(id)
    }

    override fun getInteger(id: Int): Int {
        return wrapped.getInteger(id)
    }

    override fun getLayout(id: Int): XmlResourceParser {
        return wrapped.getLayout(id)
    }

    @Deprecated("Deprecated in Java")
    override fun getMovie(id: Int): Movie {
        return wrapped.getMovie(id)
    }

    override fun getQuantityString(id: Int, quantity: Int): String {
        return wrapped.getQuantityString(id, quantity)
    }

    override fun getQuantityText(id: Int, quantity: Int): CharSequence {
        return wrapped.getQuantityText(id, quantity)
    }

    override fun getResourceEntryName(resid: Int): String {
        return wrapped.getResourceEntryName(resid)
    }

    override fun getResourceName(resid: Int): String {
        return wrapped.getResourceName(resid)
    }

    override fun getResourcePackageName(resid: Int): String {
        return wrapped.getResourcePackageName(resid)
    }

    override fun getResourceTypeName(resid: Int): String {
        return wrapped.getResourceTypeName(resid)
    }

    override fun getString(id: Int): String {
        return wrapped.getString(id)
    }

    override fun getStringArray(id: Int): Array<String?> {
        return wrapped.getStringArray(id)
    }

    override fun getText(id: Int): CharSequence {
        return wrapped.getText(id)
    }

    override fun getTextArray(id: Int): Array<CharSequence?> {
        return wrapped.getTextArray(id)
    }

    /**
     * Fills the caller's TypedValue in place. Nothing is returned, so the result is only visible
     * through outValue.
     */
    override fun getValue(id: Int, outValue: TypedValue?, resolveRefs: Boolean) {
        wrapped.getValue(id, outValue, resolveRefs)
    }

    override fun getValueForDensity(
        id: Int,
        density: Int,
        outValue: TypedValue?,
        resolveRefs: Boolean,
    ) {
        wrapped.getValueForDensity(id, density, outValue, resolveRefs)
    }

    override fun getXml(id: Int): XmlResourceParser {
        return wrapped.getXml(id)
    }

    override fun obtainAttributes(set: AttributeSet?, attrs: IntArray?): TypedArray {
        return wrapped.obtainAttributes(set, attrs)
    }

    override fun obtainTypedArray(id: Int): TypedArray {
        return wrapped.obtainTypedArray(id)
    }

    override fun openRawResource(id: Int): InputStream {
        return wrapped.openRawResource(id)
    }

    override fun openRawResourceFd(id: Int): AssetFileDescriptor {
        return wrapped.openRawResourceFd(id)
    }

    @Throws(XmlPullParserException::class)
    override fun parseBundleExtra(tagName: String?, attrs: AttributeSet?, outBundle: Bundle?) {
        wrapped.parseBundleExtra(tagName, attrs, outBundle)
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun parseBundleExtras(parser: XmlResourceParser?, outBundle: Bundle?) {
        wrapped.parseBundleExtras(parser, outBundle)
    }

    override fun removeLoaders(vararg loaders: ResourcesLoader) {
        wrapped.removeLoaders(*loaders)
    }

    @Deprecated("Deprecated in Java")
    override fun updateConfiguration(config: Configuration?, metrics: DisplayMetrics?) {
        // The superclass copy is updated first, then the wrapped one, so both keep the same
        // configuration. If the superclass call throws, the wrapped object is not updated. If
        // wrapped is still null because this runs during construction, the second call throws
        // NullPointerException and ends up in the catch below.
        try {
            super.updateConfiguration(config, metrics)
            wrapped.updateConfiguration(config, metrics)
        } catch (e: NullPointerException) {
            // The exception is handed to the communicator when one exists. Otherwise it is
            // silently dropped, and the method returns normally in both cases.
            ZCommonCore.getCommunicator()?.onThrowable(e)
        }
    }

    override fun getColor(id: Int, theme: Theme?): Int {
        return wrapped.getColor(id, theme)
    }

    override fun getColorStateList(id: Int, theme: Theme?): ColorStateList {
        return wrapped.getColorStateList(id, theme)
    }

    override fun getDrawable(id: Int, theme: Theme?): Drawable {
        return wrapped.getDrawable(id, theme)
    }

    override fun getDrawableForDensity(id: Int, density: Int, theme: Theme?): Drawable? {
        return wrapped.getDrawableForDensity(id, density, theme)
    }

    /**
     * The format arguments are spread again so that the wrapped object receives them as separate
     * varargs, not as one array argument.
     */
    override fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any?): String {
        return wrapped.getQuantityString(id, quantity, *formatArgs)
    }

    override fun getString(id: Int, vararg formatArgs: Any?): String {
        return wrapped.getString(id, *formatArgs)
    }

    override fun getText(id: Int, def: CharSequence): CharSequence {
        return wrapped.getText(id, def)
    }

    override fun getValue(name: String?, outValue: TypedValue?, resolveRefs: Boolean) {
        wrapped.getValue(name, outValue, resolveRefs)
    }

    /**
     * The wrapped object fills the given TypedValue with the raw resource's value as it opens the
     * stream.
     */
    override fun openRawResource(id: Int, value: TypedValue?): InputStream {
        return wrapped.openRawResource(id, value)
    }
}
