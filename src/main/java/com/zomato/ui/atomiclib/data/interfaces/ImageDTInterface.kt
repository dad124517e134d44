package com.zomato.ui.atomiclib.data.interfaces

/**
 * An image with a title and subtitle.
 */
interface ImageDTInterface : ImageInterface, DescriptiveTitleInterface
