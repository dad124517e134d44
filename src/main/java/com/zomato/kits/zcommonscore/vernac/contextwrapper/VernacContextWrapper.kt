package com.zomato.kits.zcommonscore.vernac.contextwrapper

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.view.LayoutInflater
import com.zomato.kits.zcommonscore.init.ZCommonCore
import com.zomato.kits.zcommonscore.vernac.layoutinflator.VernacTextViewInflaterFactory
import com.zomato.kits.zcommonscore.vernac.resources.VernacResources

/**
 * A ContextWrapper that provides vernacular (native language) string resources.
 *
 * Features:
 * - Wraps base context and provides vernacular string resources via [VernacResources]
 * - Provides custom LayoutInflater with [VernacTextViewInflaterFactory] for TextView and StaticTextView
 * - Passes custom inflaterContext to the cloned LayoutInflater
 * - Supports custom LayoutInflater.Factory2 for setting as base inflater factory
 */
class VernacContextWrapper private constructor(
    context: Context,
    private val stringsProvider: VernacStringsProvider,
    private val inflaterContext: Context?,
    private val baseInflaterFactory: LayoutInflater.Factory2?
) : ContextWrapper(context) {

    /**
     * Reads the wrapped context's resources directly; going through the getResources override here
     * would recurse into lazyResources.
     */
    private val superResources: Resources get() = super.getResources()

    /**
     * Built on the first getResources call and reused after that; Kotlin's default lazy is
     * synchronized, so only one instance is created.
     */
    private val lazyResources: Lazy<Resources> = lazy {
        createVernacResources(this)
    }

    private var cachedInflater: LayoutInflater? = null

    private fun createVernacResources(wrapper: VernacContextWrapper): Resources {
        return VernacResources(wrapper.superResources, wrapper.stringsProvider)
    }

    /**
     * Derived contexts are wrapped again so vernac strings and the custom inflater carry over; the
     * inflater context falls back to this wrapper, not the new one.
     */
    override fun createConfigurationContext(overrideConfiguration: Configuration): Context {
        val context = super.createConfigurationContext(overrideConfiguration)
        // Pass the inflaterContext explicitly, if not provided, use the current instance
        return wrap(context, stringsProvider, inflaterContext ?: this, baseInflaterFactory)
    }

    /**
     * Assets come from the vernac resources so they match what getResources returns.
     */
    override fun getAssets(): AssetManager = resources.assets

    override fun getResources(): Resources = lazyResources.value

    override fun getSystemService(name: String): Any? {
        try {
            // For LAYOUT_INFLATER_SERVICE, return the custom inflater that handles TextView and StaticTextView
            if (LAYOUT_INFLATER_SERVICE == name) {
                // Built on the first request and reused for every later LAYOUT_INFLATER_SERVICE
                // lookup on this wrapper.
                return cachedInflater ?: run {
                    // Clone the base context's inflater into the inflater context
                    val inflater = LayoutInflater
                        .from(baseContext)
                        .cloneInContext(inflaterContext ?: this)
                    // Set our custom Factory2 for view resolution with optional delegate
                    inflater.factory2 = VernacTextViewInflaterFactory(stringsProvider, baseInflaterFactory)

                    cachedInflater = inflater

                    inflater
                }
            }
        } catch (e: Exception) {
            // After an error is reported, control falls through to the platform's own service
            // lookup.
            ZCommonCore.getCommunicator()?.onThrowable(e)
        }

        // Default behavior for other system services
        return super.getSystemService(name)
    }

    companion object {
        /**
         * Wraps the given context with [VernacContextWrapper] support.
         *
         * @param context The base context to wrap.
         * @param vernacStringsProvider The provider for vernacular strings.
         * @param inflaterContext Optional context for LayoutInflater (e.g., ContextThemeWrapper for custom themes).
         * @param baseInflaterFactory Optional delegate factory called before VernacTextViewInflaterFactory.
         * @return A wrapped context with vernacular string support.
         */
        @JvmStatic
        @JvmOverloads
        fun wrap(
            context: Context,
            vernacStringsProvider: VernacStringsProvider,
            inflaterContext: Context? = null,
            baseInflaterFactory: LayoutInflater.Factory2? = null
        ): Context {
            // Always creates a new wrapper, even around a VernacContextWrapper; use
            // wrapIfNotWrapped to avoid nesting.
            return VernacContextWrapper(context, vernacStringsProvider, inflaterContext, baseInflaterFactory)
        }

        /**
         * Wraps the given context with [VernacContextWrapper] support if not already wrapped.
         *
         * If the context is already a [VernacContextWrapper], returns it as-is to avoid double wrapping.
         *
         * @param context The base context to wrap.
         * @param vernacStringsProvider The provider for vernacular strings.
         * @param inflaterContext Optional context for LayoutInflater (e.g., ContextThemeWrapper for custom themes).
         * @param baseInflaterFactory Optional delegate factory called before VernacTextViewInflaterFactory.
         * @return A wrapped context with vernacular string support, or the original if already wrapped.
         */
        @JvmStatic
        @JvmOverloads
        fun wrapIfNotWrapped(
            context: Context,
            vernacStringsProvider: VernacStringsProvider,
            inflaterContext: Context? = null,
            baseInflaterFactory: LayoutInflater.Factory2? = null
        ): Context {
            // An existing wrapper keeps its own provider, inflater context and factory; the
            // arguments passed here are ignored.
            if (context is VernacContextWrapper) {
                return context
            }
            return wrap(context, vernacStringsProvider, inflaterContext, baseInflaterFactory)
        }
    }
}
