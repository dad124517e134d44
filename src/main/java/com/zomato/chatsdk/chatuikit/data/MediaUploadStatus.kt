/*
 * Upload state of a picked file: waiting to upload, or uploading now.
 */
package com.zomato.chatsdk.chatuikit.data

enum class MediaUploadStatus { TO_BE_UPLOADED, UPLOADING }
