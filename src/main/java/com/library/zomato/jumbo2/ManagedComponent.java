/*
 * Base class with no members, extended by CacheComponent.
 */
package com.library.zomato.jumbo2;

public class ManagedComponent {
}
