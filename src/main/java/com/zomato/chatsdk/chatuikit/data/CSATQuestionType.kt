package com.zomato.chatsdk.chatuikit.data

/** How a feedback question is answered. */
enum class CSATQuestionType { SINGLE_SELECT, MULTI_SELECT, TEXT }
