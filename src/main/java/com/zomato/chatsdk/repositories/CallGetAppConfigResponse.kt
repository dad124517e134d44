/*
 * Suspending extension that returns the core API service's getAppConfig result.
 */
package com.zomato.chatsdk.repositories

suspend fun NewTicketActivityRepo.callGetAppConfigResponse() = chatCoreApiService.getAppConfig()
