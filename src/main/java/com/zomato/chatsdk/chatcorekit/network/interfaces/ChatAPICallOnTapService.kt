package com.zomato.chatsdk.chatcorekit.network.interfaces

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** The calls an "API call on tap" action makes to the URL the server gave it. */
interface ChatAPICallOnTapService {
    @GET
    fun callGetApiOnTap(@Url url: String, @QueryMap params: Map<String, String>): Call<Any>

    @POST
    fun callApiOnTap(@Url url: String, @Body params: HashMap<String, Any?>): Call<Any>

    @POST
    fun callApiOnTapForm(@Url url: String, @Body body: RequestBody): Call<Any>

    @POST
    fun callApiOnTapWithJSonContent(@Url url: String, @Body body: RequestBody): Call<Any>
}
