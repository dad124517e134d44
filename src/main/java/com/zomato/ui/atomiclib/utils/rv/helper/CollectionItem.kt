package com.zomato.ui.atomiclib.utils.rv.helper

// used as a marker to know if the snippet is of type collection
interface CollectionItem
