package com.zomato.chatsdk.chatuikit.molecules.data

/** The attachment kinds that the input bar offers. */
enum class AttachmentIcon { AUDIO, CAMERA, LIBRARY, CONTACT, LOCATION, PDF }
