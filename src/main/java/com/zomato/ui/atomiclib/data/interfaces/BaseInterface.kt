package com.zomato.ui.atomiclib.data.interfaces

/**
 * The common root of the snippet data interfaces.
 */
interface BaseInterface
