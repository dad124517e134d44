/*
 * Carries an error type with an optional message as a serializable value.
 */
package com.zomato.commons.network

import java.io.Serializable

data class NetworkErrorInfoData(val errorType: Resource.ErrorType, val errorMessage: String? = null) :
    Serializable
