/*
 * Stores one SSLPinningResponse as JSON under a single key in encrypted shared preferences, and
 * reads it back. The preferences are built while the helper is being constructed. If building
 * fails, createEncryptedPrefs reports the error, deletes the master key and the preference file,
 * and calls itself again with a higher try count. getFromPref reads through whatever preferences
 * object exists. saveToPref first tries to build the preferences again if the field is still null.
 */
package com.zomato.commons.network.certificatePinning

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.AppErrorMetric
import com.zomato.commons.helpers.AppErrorMetricHelper
import com.zomato.commons.network.BaseGsonParser
import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.NetworkKitInitializer
import com.zomato.commons.network.utils.NetworkUtils
import java.io.File
import java.security.KeyStore
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SSLPrefHelper(
    appContext: Context,
    var TAG: String
) {

    private val context = appContext

    /**
     * Creates the encrypted preferences. On failure the master key and the stored preference files
     * are removed and creation is retried, giving up with null on the third attempt.
     */
    @SuppressLint("ApplySharedPref")
    fun createEncryptedPrefs(context: Context, tryCount: Int): SharedPreferences? {

        val ctx = context.applicationContext
        // The same name is used for the encrypted file and for the cleanup below. For example,
        // package "com.example" gives "com.exampleSSL_Preferences".
        val prefName: String = ctx.packageName + "SSL_Preferences"

        // Declared outside the try so the catch can tell whether the key was built before the
        // failure; it stays null if the key builder itself threw.
        var masterKey: MasterKey? = null
        return try {
            masterKey = MasterKey.Builder(ctx)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()

            EncryptedSharedPreferences.create(
                context,
                prefName,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            // The error report runs in a separate coroutine that waits 5 seconds, and the empty
            // handler swallows its own exceptions, so reporting never blocks or breaks the retry
            // below. Each failed attempt launches its own report.
            GlobalScope.launch(
                CoroutineExceptionHandler { _, t -> }
            ) {
                delay(5000)
                val metric = AppErrorMetric.Builder()
                    .setEventName("ANDROID_KEY_STORE_EXCEPTION")
                    .setAppType(NetworkConfigHolder.getClientId(TAG))
                    .setAppVersion(NetworkConfigHolder.getVersionString(TAG))
                    .setDeviceName(String.format("%s %s", Build.MANUFACTURER, Build.MODEL))
                    .setOSVersion(Build.VERSION.SDK_INT.toString())
                    .setNetworkType(NetworkUtils.getNetworkType())
                    .setNetworkOperator(NetworkUtils.getNetworkOperator())
                    .setNetworkOperatorType(NetworkUtils.getNetworkOperatorType())
                    .setErrorMessage(e.message)
                    .setErrorContext(AppErrorMetricHelper.getStackTrace(e, TAG))
                    .setConnected(
                        NetworkUtils.isNetworkAvailable(NetworkKitInitializer.getApplicationContext())
                    )
                    .build()
                Jumbo.sendToJumbo(metric, null)
            }

            // The first call passes 1, so at most three builds are tried. Attempts 1 and 2 clean
            // up and recurse; attempt 3 logs SslPrefsRetryExceededException and returns null.
            if (tryCount == 3) {
                NetworkConfigHolder.networkCommunicator?.logAndPrintException(
                    SslPrefsRetryExceededException(e)
                )
                return null
            }

            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)

            try {
                // Only a key-store-backed key is removed, under the default alias, so the next
                // attempt generates a fresh master key. Errors here are logged and the cleanup
                // still goes on.
                if (masterKey != null) {
                    val keyStoreBacked = masterKey.isKeyStoreBacked()
                    if (keyStoreBacked) {
                        val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
                        keyStore.load(null)
                        keyStore.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                    }
                }
            } catch (e2: Exception) {
                NetworkConfigHolder.networkCommunicator?.logAndPrintException(e2)
            }

            // Clearing and then deleting the file drops entries written under the old key before
            // the next attempt makes a new one.
            ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .commit()

            // If the platform delete reports false, the files are removed by path instead: <data
            // dir>/shared_prefs/<prefName>.xml and its .bak backup.
            if (!ctx.deleteSharedPreferences(prefName)) {
                val dataDir = ctx.filesDir.parent
                dataDir?.let {
                    val sp = File.separator
                    val spFile = File("$it${sp}shared_prefs$sp$prefName.xml")
                    val spBak = File("$it${sp}shared_prefs$sp$prefName.bak")
                    if (spFile.exists()) spFile.delete()
                    if (spBak.exists()) spBak.delete()
                }
            }

            // The retry's result, which may be null, becomes this call's return value.
            createEncryptedPrefs(context, tryCount+1)
        }
    }

    /**
     * Built during construction, so the constructor waits through every retry; the 5-second delay
     * applies only to the reports. The field is null if all three attempts failed.
     */
    private var prefs: SharedPreferences? = createEncryptedPrefs(appContext, 1)

    val gson: Gson = BaseGsonParser.getGson(TAG)

    /**
     * Returns null when there are no preferences or no stored value. A malformed stored JSON
     * string makes Gson throw to the caller.
     */
    fun getFromPref(): SSLPinningResponse? {
        val resp = prefs?.getString(SSL_RESPONSE_KEY, null)
        if (resp != null) return gson.fromJson(resp, SSLPinningResponse::class.java)
        return null
    }

    /**
     * Synchronized so that concurrent saves do not both rebuild the preferences, and commit writes
     * synchronously. Passing null stores the JSON text "null", which getFromPref parses back to
     * null.
     */
    @Synchronized
    fun saveToPref(data: SSLPinningResponse?) {
        try {
            val dataString = gson.toJson(data)
            if (prefs == null) {
                prefs = createEncryptedPrefs(context, 1)
            }
            prefs?.edit()?.putString(SSL_RESPONSE_KEY, dataString)?.commit()
        } catch (e: Exception) {
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
        }
    }

    companion object {
        private const val SSL_RESPONSE_KEY = "ssl_response_data_v2"
    }
}
