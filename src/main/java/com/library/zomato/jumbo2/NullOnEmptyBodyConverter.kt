/*
 * Wraps another Retrofit body converter so that a body declared as empty yields null instead of
 * being parsed.
 */
package com.library.zomato.jumbo2

import okhttp3.ResponseBody
import retrofit2.Converter

class NullOnEmptyBodyConverter<F, T>(private val converter: Converter<ResponseBody, Any>) :
    retrofit2.Converter<ResponseBody, Any> {
    override fun convert(value: ResponseBody): Any? {
        // contentLength() is -1 when the length is unknown, so only a body declared as exactly
        // zero bytes short-circuits to null. Any other body goes to the delegate.
        return if (value.contentLength() == 0L) null else converter.convert(value)
    }
}
