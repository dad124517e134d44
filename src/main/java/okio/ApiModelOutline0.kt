/*
 * Static wrappers that construct or call platform and library types, such as CloseGuard,
 * ClassValue caching, NIO file exceptions and a DFU GATT callback; each non-empty method just
 * forwards its arguments and returns the result, and two methods do nothing.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package okio

import android.bluetooth.BluetoothGatt
import java.nio.file.NoSuchFileException
import java.nio.file.NotDirectoryException
import no.nordicsemi.android.dfu.DfuCallback

object ApiModelOutline0 {
    @JvmStatic
    fun create(): android.util.CloseGuard {
        return android.util.CloseGuard()
    }

    @JvmStatic
    fun getFromCache(cache: ClassValue<*>, type: Class<*>): Any? {
        // ClassValue.get computes the value for type on first lookup, then returns the cached one.
        return cache.get(type)
    }

    @JvmStatic
    fun newNoSuchFileException(file: String?, other: String?, reason: String?): NoSuchFileException {
        return NoSuchFileException(file, other, reason)
    }

    @JvmStatic
    fun newNotDirectoryException(file: String?): NotDirectoryException {
        return NotDirectoryException(file)
    }

    @JvmStatic
    fun noOp() {}

    @JvmStatic
    fun onPhyUpdate(callback: DfuCallback.DfuGattCallback, gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
        callback.onPhyUpdate(gatt, txPhy, rxPhy, status)
    }

    @JvmStatic
    fun noOpAlternate() {}
}
