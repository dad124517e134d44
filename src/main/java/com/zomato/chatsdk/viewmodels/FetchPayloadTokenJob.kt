package com.zomato.chatsdk.viewmodels

// This job has no implementation and always fails.
suspend fun fetchPayloadTokenJob(){
    throw NullPointerException()
}
