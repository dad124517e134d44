/*
 * A Retrofit converter factory that wraps whichever body converter follows it in
 * NullOnEmptyBodyConverter, so empty responses become null.
 */
package com.library.zomato.jumbo2

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class NullableResponseConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(type: Type?,
                                       annotations: Array<Annotation>?,
                                       retrofit: Retrofit): Converter<ResponseBody, *>? {
        // Asks for the next converter registered after this factory, so this factory must be added
        // ahead of the real parser. The !! throws if Retrofit passes a null type or null
        // annotations.
        val converter = retrofit.nextResponseBodyConverter<Any>(this, type!!, annotations!!)
        return NullOnEmptyBodyConverter<Any, Any>(converter)
    }
}
