/*
 * Fetches the new-ticket form through the repo's chat core API service.
 */
package com.zomato.chatsdk.repositories

suspend fun NewTicketActivityRepo.callGetNewTicketFormResponse() = chatCoreApiService.getNewTicketForm()
