/*
 * Declares a source-retained annotation that records how a value is ordered, ascending unless set
 * otherwise.
 */
package com.zomato.ui.atomiclib.utils.video.toro.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Sorted {

  Order order() default Order.ASCENDING;

  enum Order {
    ASCENDING, DESCENDING, UNSORTED
  }
}
