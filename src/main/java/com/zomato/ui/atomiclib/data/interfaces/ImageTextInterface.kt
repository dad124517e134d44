package com.zomato.ui.atomiclib.data.interfaces

/**
 * An image with a title.
 */
interface ImageTextInterface : TitleInterface, ImageInterface
