package com.zomato.chatsdk.chatuikit.helpers

/** Marks snippet data whose title and subtitle follow the chat's light or dark theme. */
interface DynamicThemeComponent
