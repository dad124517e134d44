/*
 * Lets a model expose one secondary click action that callers can read or set.
 */
package com.zomato.ui.atomiclib.data

import com.zomato.ui.atomiclib.data.action.ActionItemData

interface NextActionParamsProvider {
  var secondaryClickAction: ActionItemData?
}
