package com.zomato.ui.atomiclib.data.zdatainterfaces

/**
 * Data shown as an image with a title beside it.
 */
interface ZImageTitleInterface : ZImageInterface, ZTitleInterface
