package okhttp3

import android.content.pm.PackageManager
import java.io.IOException
import java.util.concurrent.TimeUnit

/** Observes, modifies, and potentially short-circuits requests going out and the corresponding responses coming back in. */
interface Interceptor {

    /** Returns the response from [chain] to satisfy [Chain.request]. */
    @Throws(
        IOException::class,
        PackageManager.NameNotFoundException::class,
        CloneNotSupportedException::class,
        InterruptedException::class
    )
    fun intercept(chain: Chain): Response

    interface Chain {
        fun request(): Request

        @Throws(
            IOException::class,
            PackageManager.NameNotFoundException::class,
            CloneNotSupportedException::class,
            InterruptedException::class
        )
        fun proceed(request: Request): Response

        /**
         * Returns the connection the request will be executed on, or null.
         */
        fun connection(): Connection?

        /**
         * Returns the overall call for this chain.
         */
        fun call(): Call

        fun connectTimeoutMillis(): Int

        /**
         * Returns a Chain with the new timeout; later calls should go through the returned chain.
         */
        fun withConnectTimeout(timeout: Int, unit: TimeUnit): Chain

        fun readTimeoutMillis(): Int

        fun withReadTimeout(timeout: Int, unit: TimeUnit): Chain

        fun writeTimeoutMillis(): Int

        fun withWriteTimeout(timeout: Int, unit: TimeUnit): Chain
    }

    companion object {
        /** Constructs an interceptor for a lambda: `Interceptor { chain -> ... }` */
        inline operator fun invoke(crossinline block: (chain: Chain) -> Response): Interceptor = object : Interceptor {
            // crossinline is required because block runs inside an object expression rather than
            // the inline body, so it cannot return non-locally from the caller.
            override fun intercept(chain: Chain) = block(chain)
        }
    }
}
