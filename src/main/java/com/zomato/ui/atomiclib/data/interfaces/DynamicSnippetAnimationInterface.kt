/*
 * Data saying whether a snippet animates and with which AnimationConfig.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface DynamicSnippetAnimationInterface {
    var shouldAnimate: Boolean?
    var animationConfig: AnimationConfig?
}
