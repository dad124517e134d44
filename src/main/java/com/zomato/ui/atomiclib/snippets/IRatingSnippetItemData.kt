/*
 * Empty marker interface: implementers gain no members from it.
 */
package com.zomato.ui.atomiclib.snippets

interface IRatingSnippetItemData {

}
