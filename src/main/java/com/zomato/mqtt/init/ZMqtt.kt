package com.zomato.mqtt.init

/**
 * Represents the MQTT library class, required for initialization.
 */
object ZMqtt {

  /**
   * A reference to the `ZMqttGlobalCommunicator` interface, which is responsible for global communication
   * across the MQTT library. This property may be `null` if the communicator has not been assigned yet.
   */
  var communicator: ZMqttGlobalCommunicator? = null
    /**
     * Set only through initialize or initializeForLibrary.
     */
    private set

  /**
   * Records an exception through the communicator if it is available.
   *
   * @param e The [Throwable] to record.
   * @return Unit if the communicator is available and the exception is recorded, otherwise null.
   */
  fun recordException(e: Throwable) = communicator?.recordException(e = e)

  /**
   * Logs a message with an optional throwable using the communicator if available.
   *
   * @param tag The tag associated with the log entry.
   * @param message Optional message to log.
   * @param exception Optional throwable to include in the log.
   * @return Unit if the communicator is available and logging is performed, otherwise null.
   */
  fun zLog(
    tag: String,
    message: String? = null,
    exception: Throwable? = null
  ) = communicator?.zLog(tag = tag, message = message, exception = exception)

  /**
   * Initializes the MQTT library with the provided communicator.
   *
   * @param communicator An object implementing the `ZMqttGlobalCommunicator` interface, used for global communication.
   */
  fun initialize(
    communicator: ZMqttGlobalCommunicator?
  ) {
    // Passing null clears the communicator. After that, recordException, zLog and every
    // communicator call in this package do nothing.
    this.communicator = communicator
  }

  /**
   * Initializes the MQTT library for use as a dependent library, associating it with the specified communicator.
   *
   * @param communicator An object implementing the `ZMqttGlobalCommunicator` interface, used for global communication.
   * @return True if the communicator is non-null and has been associated, otherwise false.
   */
  fun initializeForLibrary(
    communicator: ZMqttGlobalCommunicator?,
  ): Boolean {
    // A null argument leaves any existing communicator in place and returns false. Only a non-null
    // one replaces it.
    return communicator?.let {
      this.communicator = it
      true
    } ?: false
  }
}
