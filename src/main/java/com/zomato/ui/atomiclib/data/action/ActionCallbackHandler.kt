package com.zomato.ui.atomiclib.data.action

/** Handles what an action asks its caller to do once it has run. */
interface ActionCallbackHandler
