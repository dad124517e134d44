/*
 * Shared fixtures for the MQTT tests: a local mosquitto broker, a client config, recording
 * doubles, and helpers for the Robolectric main looper and the process lifecycle. The broker has a
 * TLS listener for the client under test and a plain TCP listener for peer clients. LocalBroker
 * prepares its key pair, PEM files and config in the constructor, but the broker only runs between
 * start and stop. start also points the JVM trust store at the broker's key store, and stop
 * restores the earlier setting.
 */
package com.zomato.mqtt

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.zomato.mqtt.init.ZMqttGlobalCommunicator
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.security.KeyStore
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.robolectric.Shadows.shadowOf

/**
 * Debian's mosquitto on two loopback ports: TLS with a certificate made here at run time (trusted
 * by this JVM while the broker runs) for ZMqttClient, plain TCP for the test's own peer client.
 */
class LocalBroker {
    /**
     * The key store, PEM files, config and broker log all live in this new temporary directory.
     */
    private val dir: File = Files.createTempDirectory("mosquitto").toFile()
    private val store = File(dir, "broker.p12")
    /**
     * Both ports are picked once per LocalBroker, so tlsUri and tcpUri stay the same across start
     * and stop.
     */
    private val tlsPort = freePort()
    private val tcpPort = freePort()
    private var process: Process? = null
    private var oldTrust: String? = null
    val tlsUri = "ssl://127.0.0.1:$tlsPort"
    val tcpUri = "tcp://127.0.0.1:$tcpPort"

    init {
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        ProcessBuilder(
            keytool, "-genkeypair", "-alias", "broker", "-keyalg", "RSA", "-dname", "CN=localhost",
            "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
            "-keystore", store.path, "-storepass", PASS,
        ).inheritIO().start().waitFor()
        // The key store is read back so the certificate and private key can be written out as PEM,
        // the form mosquitto's certfile and keyfile take.
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, PASS.toCharArray()) } }
        pem("cert.pem", "CERTIFICATE", keys.getCertificate("broker").encoded)
        pem("key.pem", "PRIVATE KEY", keys.getKey("broker", PASS.toCharArray()).encoded)
        // per_listener_settings false applies allow_anonymous to both listeners. Only the first
        // listener is given the certificate and key, so the second stays plain TCP.
        File(dir, "mosquitto.conf").writeText(
            "per_listener_settings false\nallow_anonymous true\n" +
                "listener $tlsPort 127.0.0.1\ncertfile $dir/cert.pem\nkeyfile $dir/key.pem\n" +
                "listener $tcpPort 127.0.0.1\n"
        )
        // Makes every file and directory readable and traversable by all users, so the broker
        // process can load them whichever user it runs as.
        dir.walk().forEach { it.setReadable(true, false); it.setExecutable(true, false) }
    }

    /**
     * The PEM text is the DER bytes in MIME Base64, which breaks lines at 76 characters, between
     * BEGIN and END markers of the given type.
     */
    private fun pem(name: String, type: String, der: ByteArray) = File(dir, name).writeText(
        "-----BEGIN $type-----\n${Base64.getMimeEncoder().encodeToString(der)}\n-----END $type-----\n"
    )

    fun start() {
        // Uses the absolute sbin path when it exists, and otherwise leaves the lookup to PATH.
        val binary = if (File("/usr/sbin/mosquitto").exists()) "/usr/sbin/mosquitto" else "mosquitto"
        process = ProcessBuilder(binary, "-c", "$dir/mosquitto.conf")
            .redirectErrorStream(true).redirectOutput(File(dir, "log")).start()
        // setProperty returns the previous value, which is kept in oldTrust so stop can put it
        // back.
        oldTrust = System.setProperty("javax.net.ssl.trustStore", store.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASS)
        val end = System.currentTimeMillis() + 10_000
        // Polls the plain TCP port every 20 ms until a connection opens. After 10 s the check
        // fails with the broker log as its message.
        while (runCatching { Socket("127.0.0.1", tcpPort).close() }.isFailure) {
            check(System.currentTimeMillis() < end) { File(dir, "log").readText() }
            Thread.sleep(20)
        }
    }

    fun stop() {
        // waitFor makes sure the process has exited before the trust-store property is reset.
        process?.apply { destroy(); waitFor() }
        process = null
        // If there was no earlier trust store, the property is cleared instead.
        oldTrust?.let { System.setProperty("javax.net.ssl.trustStore", it) }
            ?: System.clearProperty("javax.net.ssl.trustStore")
    }

    /** Another client of the broker, over plain TCP. */
    fun peer(): MqttClient =
        MqttClient(tcpUri, "peer-${System.nanoTime()}", MemoryPersistence()).apply { connect() }

    private companion object {
        const val PASS = "changeit"
        /**
         * Binding port 0 lets the OS choose a free port, whose number is read before use closes
         * the socket.
         */
        fun freePort() = ServerSocket(0).use { it.localPort }
    }
}

class TestConfig(
    override val serverUri: String,
    private val ignoreTimestamp: Boolean = true,
    override val lastWill: LastWillConfig? = null,
) : MqttConfig {
    /**
     * nanoTime gives each config a new client id, so clients from different tests do not share an
     * id at the broker.
     */
    override val clientId = "client-${System.nanoTime()}"
    override fun ignoreTimeStamp() = ignoreTimestamp
    override fun isDebugEnabled() = true
}

/** Records what reaches it: messages as "type:data", and how many old messages were reported. */
class RecordingSubscriber : LegacyMqttSubscriber {
    val received = CopyOnWriteArrayList<String>()
    var oldMessages = 0
    override fun onMessageReceived(type: String, message: String) {
        received.add("$type:$message")
    }
    override fun onOldMessageReceived() {
        oldMessages++
    }
}

class RecordingCommunicator : ZMqttGlobalCommunicator {
    val logs = CopyOnWriteArrayList<String?>()
    override fun recordException(e: Throwable) {}
    override fun zLog(tag: String, message: String?, exception: Throwable?) {
        logs.add(message)
    }
    override fun startFirebasePerfTrace(traceType: String) {}
    override fun stopFirebasePerfTrace(traceType: String, attributes: HashMap<String, String>?) {}
}

/** The JSON that ZMqttClient reads from a message. */
fun chatMessage(type: String, data: String, timestamp: Long = System.currentTimeMillis() / 1000 + 60) =
    """{"id":"1","type":"$type","data":"$data","timestamp":$timestamp}""".toByteArray()

/** Runs the main looper (where Paho's broadcasts arrive) until the condition holds. */
fun waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    // Between checks the main looper is drained and the thread sleeps 10 ms, so network results
    // can arrive. After timeoutMs it fails with "timed out".
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Moves the app's process lifecycle, as ProcessLifecycleOwner does when activities start and stop. */
fun moveProcessTo(state: Lifecycle.State) {
    (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = state
}
