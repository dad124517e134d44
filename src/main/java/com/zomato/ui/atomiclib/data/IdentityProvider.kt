/*
 * Lets a model expose an IdentificationData that callers can read or replace.
 */
package com.zomato.ui.atomiclib.data

interface IdentityProvider {
    var identificationData: IdentificationData?
}
