/*
 * Declares a request handler, plus a static helper that fills some of its boolean arguments from a
 * bit mask before delegating.
 */
package com.zomato.chatsdk.viewmodels;

public interface ChatRequestHandler {
  void handleRequest(String path, String fileName, String internalMessageId, boolean notify, boolean retryOnForbidden, boolean isCacheable);

  public final class ChatRequestHandlerDefaults {
    // Applies the default arguments selected by the bit mask
    public static void handleRequest(ChatRequestHandler chatRequestHandler, String path, String fileName, String internalMessageId, boolean notify, boolean isCacheable, int mask) {
      if ((mask & 8) != 0) {
        notify = true;
      }
      // Bit 16 sets retryOnForbidden by itself, since the helper takes no such argument. For
      // example, mask 40 (bits 8 and 32) yields notify true, retryOnForbidden false and
      // isCacheable false.
      boolean retryOnForbidden = (mask & 16) != 0;
      if ((mask & 32) != 0) {
        isCacheable = false;
      }
      chatRequestHandler.handleRequest(path, fileName, internalMessageId, notify, retryOnForbidden, isCacheable);
    }
  }
}
