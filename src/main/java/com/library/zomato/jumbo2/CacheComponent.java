/*
 * Empty subclass of ManagedComponent that adds no fields or behaviour of its own.
 */
package com.library.zomato.jumbo2;

public final class CacheComponent extends ManagedComponent {
}
