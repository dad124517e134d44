/*
 * Gson TypeToken that captures DynamicNodeTapResponse as a full type for parsing.
 */
package com.zomato.chatsdk.chatsdk

import com.google.gson.reflect.TypeToken
import com.zomato.chatsdk.chatcorekit.network.response.DynamicNodeTapResponse

class DynamicNodeTapResponseType : TypeToken<DynamicNodeTapResponse>()
