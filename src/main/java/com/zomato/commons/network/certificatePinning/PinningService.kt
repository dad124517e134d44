/*
 * Retrofit interface that fetches an SSLPinningResponse from three fixed endpoints. Each endpoint
 * is offered both as a Call, for callback or blocking use, and as a suspend function for
 * coroutines.
 */
package com.zomato.commons.network.certificatePinning

import retrofit2.Call
import retrofit2.http.GET

interface PinningService {

    /**
     * These are absolute URLs, so Retrofit uses them as given and ignores the service's base URL.
     */
    companion object{
        const val CERT1 = "https://cert1.service.example/"
        const val CERT2 = "https://cert2.service.example/"
        const val CERT3 = "https://cert3.service.example/"
    }

    @GET(CERT1)
    fun getSS1(): Call<SSLPinningResponse>

    @GET(CERT2)
    fun getSS2(): Call<SSLPinningResponse>

    @GET(CERT3)
    fun getSS3(): Call<SSLPinningResponse>

    @GET(CERT1)
    suspend fun getSSLPinningResponseForCert1(): SSLPinningResponse

    @GET(CERT2)
    suspend fun getSSLPinningResponseForCert2(): SSLPinningResponse

    @GET(CERT3)
    suspend fun getSSLPinningResponseForCert3(): SSLPinningResponse

}
