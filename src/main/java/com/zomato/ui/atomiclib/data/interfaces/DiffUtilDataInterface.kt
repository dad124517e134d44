package com.zomato.ui.atomiclib.data.interfaces

/**
 * Data whose contents a list diff compares.
 */
interface DiffUtilDataInterface
