package com.zomato.chatsdk.viewmodels;

public interface ChatRequestHandler {
  void handleRequest(String str, String str2, String str3, boolean z, boolean z2, boolean z3);

  public final class ChatRequestHandlerDefaults {
    // Applies the default arguments selected by the bit mask
    public static void handleRequest(ChatRequestHandler chatRequestHandler, String str, String str2, String str3, boolean z, boolean z2, int i) {
      if ((i & 8) != 0) {
        z = true;
      }
      boolean z3 = (i & 16) != 0;
      if ((i & 32) != 0) {
        z2 = false;
      }
      chatRequestHandler.handleRequest(str, str2, str3, z, z3, z2);
    }
  }
}
