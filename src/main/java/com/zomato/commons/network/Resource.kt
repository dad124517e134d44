package com.zomato.commons.network

/**
 * The outcome of an API call: the body on success, else an error type.
 */
data class Resource<out T>(val status: Status, val data: T?, val errorType: ErrorType? = null) {

    enum class Status { SUCCESS, ERROR }

    enum class ErrorType { GENERIC }

    companion object {
        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data)

        fun <T> error(errorType: ErrorType = ErrorType.GENERIC): Resource<T> = Resource(Status.ERROR, null, errorType)
    }
}
