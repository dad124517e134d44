package com.zomato.ui.atomiclib.snippets

import com.zomato.ui.atomiclib.data.action.ActionItemData

/**
 * Base of snippet data that reacts to taps: every subclass gives its click action and the extra
 * actions next to it.
 */
abstract class InteractiveBaseSnippetData : BaseSnippetData(), SecondaryClickActionsProvider {
    abstract val clickAction: ActionItemData?
}
