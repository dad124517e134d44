package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.response.SubmitCSAT

/**
 * One attempt, with no retry or catch; failures reach the caller.
 */
suspend fun ChatSDKMainActivityRepo.submitFeedbackResponse(csat: SubmitCSAT) = apiService.userSubmitCSAT(body = csat)
