package com.zomato.chatsdk.chatsdk

/**
 * Marks what ReadReceiptsViewModel is handed to curate the receipts; the list is built only when
 * one is there.
 */
interface ReadReceiptsInteractor
