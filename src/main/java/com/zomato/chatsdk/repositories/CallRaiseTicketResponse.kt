package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.FormResponse
import com.zomato.chatsdk.chatcorekit.network.request.RaiseTicketRequest

// The first parameter of raiseNewTicket keeps its default value
suspend fun NewTicketActivityRepo.callRaiseTicketResponse(ticketItems: ArrayList<FormResponse>) = chatCoreApiService.raiseNewTicket(raiseTicketBody = RaiseTicketRequest(ticketItems))
