/*
 * Holds broker credentials and the keep-alive interval, storing the password as a char array.
 */
package com.zomato.mqtt

class ConnectOptions(username: String, password: String, val keepAliveInterval: Int) {
    val password: CharArray = password.toCharArray()
    val username: String = username

}
