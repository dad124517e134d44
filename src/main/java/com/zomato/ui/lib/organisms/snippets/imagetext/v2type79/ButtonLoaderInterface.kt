/*
 * Declares an empty interface, so implementing it adds no members or behaviour.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v2type79

interface ButtonLoaderInterface {

}
