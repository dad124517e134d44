package com.zomato.ui.atomiclib.data.interfaces

/**
 * A snippet that stands in a form as an input; formSnippetInputType names the kind of input.
 */
interface FormSnippetInputTypeInterface {
    var formSnippetInputType: String?
}
