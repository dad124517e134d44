/*
 * Where a picked file came from: the device gallery or the camera.
 */
package com.zomato.chatsdk.chatuikit.data

enum class UploadSource { GALLERY, CAMERA }
