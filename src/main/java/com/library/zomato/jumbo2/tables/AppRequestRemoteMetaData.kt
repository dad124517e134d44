/*
 * Carries the name of a remote server for a request. It is built through a small builder, and the
 * companion gives the JSON key for it.
 */
package com.library.zomato.jumbo2.tables

class AppRequestRemoteMetaData private constructor(val remoteServerName: String?) {
    /**
     * remoteServerName is a public var, so it can be set directly as well as through
     * setRemoteServerName. It stays null if neither is used.
     */
    data class Builder(
        var remoteServerName: String? = null,
    ) {

        fun setRemoteServerName(serverName: String) = apply {
            this.remoteServerName = serverName
        }

        fun build(): AppRequestRemoteMetaData {
            return AppRequestRemoteMetaData(
                remoteServerName = this.remoteServerName
            )
        }
    }

    companion object {
        const val REMOTE_SERVER_NAME = "remote_server"
    }

}
