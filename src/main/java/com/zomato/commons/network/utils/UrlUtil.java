/*
 * Parses a query string into a TreeMap sorted by key, optionally URL-decoding each key and value.
 * urlDecode turns null input or an unsupported charset into "".
 */
package com.zomato.commons.network.utils;

import android.text.TextUtils;

import com.zomato.commons.network.NetworkConfigHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.TreeMap;

public final class UrlUtil {

  public static final String UTF8 = "UTF8";

  public static TreeMap<String, String> getQueryParams(String queryString, boolean removeEncoding) {
    TreeMap<String, String> queryParamMap = new TreeMap<String, String>();
    // A null query string gives an empty map.
    if (queryString != null) {
      String[] params = queryString.split("&");
      for (String param : params) {
        // Splits on every '=', and trailing empty parts are dropped. So "a=1" gives a=1, "a="
        // gives a="", "=b" gives an empty key with value b, and "a=b=c" has three parts and keeps
        // only a="".
        String arr[] = param.split("=");

        if (arr.length == 2) {
          if (removeEncoding) {
            queryParamMap.put(urlDecode(arr[0]), urlDecode(arr[1]));
          } else {
            queryParamMap.put(arr[0], arr[1]);
          }
        } else if (!TextUtils.isEmpty(arr[0])) {
          if (removeEncoding) {
            queryParamMap.put(urlDecode(arr[0]), "");
          } else {
            queryParamMap.put(arr[0], "");
          }
        }
      }
    }

    return queryParamMap;
  }

  public static String urlDecode(String data) {
    if (data == null) {
      return "";
    }

    try {
      return URLDecoder.decode(data, UTF8);
    } catch (UnsupportedEncodingException e) {
      NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
    }
    return "";
  }

}
