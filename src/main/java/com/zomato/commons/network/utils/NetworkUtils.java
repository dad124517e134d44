/*
 * Static helpers for the networking layer. They read and decompress OkHttp response bodies, parse
 * and rebuild URL query strings, and describe connectivity, carrier and radio type. They also
 * build locale and device query fragments for API calls and check whether some other apps are
 * installed. The installed-app checks cache their answer in static string fields and share one
 * lazily set static PackageManager, so the first call made with a Context fixes the answer for the
 * life of the process. Carrier names are classified through operatorNameMap, which the static
 * initializer fills. Several helpers hand exceptions to the communicator held by
 * NetworkConfigHolder.
 */
package com.zomato.commons.network.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.zomato.commons.common.CoreKit;
import com.zomato.commons.helpers.BasePreferencesManager;
import com.zomato.commons.helpers.ListUtils;
import com.zomato.commons.logging.ZLogger;
import com.zomato.commons.network.NetworkConfigHolder;
import com.zomato.commons.network.NetworkKitInitializer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import kotlin.Pair;

import okhttp3.Headers;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public class NetworkUtils {

    public static final long API_FAILURE_DELAY_MILLIS = 2500L;
    public static final String HTTPS_IDENTIFIER = "https://";
    public static final String ZEPHYR_IDENTIFIER = "zephyr.eks.devstage.example";
    public static final String GATEWAY_IDENTIFIER = "/gw/";
    public static final String GATEWAY_IDENTIFIER_V2 = "/gateway/";
    public static final String GATEWAY_BASE_URL = "api.eks.devstage.example";
    public static final String ZOMATO_BASE_URL = "https://api.app.example/v2/";
    public static final String DEFAULT_API_END_POINT = "https://api.app.example/";
    public static final String NETWORK_TYPE = "network_type";

    /**
     * These hold "true" or "false" once computed. Null or empty means not yet computed.
     */
    public static String blinkitAppInstalled;
    public static String districtAppInstalled;
    public static String riderAppInstalled;

    /**
     * Set from the Context of the first isPackageInstalled call and reused for every later call.
     */
    public static PackageManager packageManager;
    /**
     * Maps lowercase substrings of an operator name to an operator group. Several keys lead to the
     * same group, and HashMap iteration order decides which key is tried first.
     */
    public static final HashMap<String, String> operatorNameMap;

    /**
     * True when there is no response or the status is 5xx, e.g. 503 gives true and 404 gives
     * false.
     */
    public static boolean shouldDelayFailure(Response response) {
        return response == null || response.code() >= 500;
    }

    /**
     * Reads the body without consuming it. Any failure, including a null body, is logged and
     * yields "".
     */
    public static String getBodyFromResponse(Response response) {
        try {
            BufferedSource source = response.body().source();
            // An already closed source returns "" without logging.
            if(!source.isOpen()) return "";
            // Requesting Long.MAX_VALUE bytes makes okio buffer the whole body, or as much as the
            // stream has before it ends.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();
            // Reading from a clone leaves the source buffer intact, so the body can still be read
            // afterwards. Bytes are decoded with the platform default charset, not the charset in
            // Content-Type.
            return buffer.clone().readString(Charset.defaultCharset());
        } catch (Exception e) {
            NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
        }
        return "";
    }

    /**
     * Plain substring match anywhere in the URL, including its query. A null url throws.
     */
    public static Boolean isCdnCall(String url) {
        return url.contains("appcdn.example");
    }

    /**
     * A new formatter is built per call because SimpleDateFormat instances are not thread-safe. An
     * unparseable string is logged and null is returned.
     */
    public static Date getDateObject(String dateString, String format) {

        DateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        try {
            return formatter.parse(dateString);
        } catch (ParseException e) {
            NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
            return null;
        }
    }

    /**
     * Falls back in order: the WebView default user agent, then the http.agent system property,
     * then the literal "Android".
     */
    public static String getDefaultUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
            String userAgent = null;
            try {
                userAgent = System.getProperty("http.agent");
            } catch (Exception exception1) {
                NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
            }
            return userAgent != null ? userAgent : "Android";
        }

    }

    /**
     * Returns an empty map for a null Uri or one with no query. A repeated name keeps only the
     * value getQueryParameter gives, which is its first occurrence, e.g. "?a=1&a=2&b=3" gives
     * {a=1, b=3}.
     */
    public static Map<String, String> getMapFromUri(Uri uri) {
        Map<String, String> map = new HashMap<>();
        if(uri == null || TextUtils.isEmpty(uri.getQuery()))  {
            return map;
        }
        String[] queryParameterNames = uri.getQueryParameterNames().toArray(new String[0]);
        for (String param : queryParameterNames) {
            map.put(param, uri.getQueryParameter(param));
        }
        return map;
    }

    /**
     * Uses the application context from NetworkKitInitializer. The same holds for the two
     * no-argument overloads below.
     */
    public static String getNetworkOperator() {
        return getNetworkOperator(NetworkKitInitializer.INSTANCE.getApplicationContext());
    }

    public static String getNetworkOperatorType() {
        return getNetworkOperatorType(NetworkKitInitializer.INSTANCE.getApplicationContext());
    }

    /**
     * Gives "wifi", "mobile_" plus the radio label, "Unknown" for other transports, or "Not
     * connected" when there is no active network. For example, LTE below API 30 yields "mobile_LTE
     * " with the label's trailing space. From API 30 on, mobile always reads "mobile_UNKNOWN ".
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String networkType;
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null) {
            if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = "mobile" + "_" + getNetworkType(context);
            } else {
                networkType = "Unknown";
            }
        } else {
            networkType = "Not connected";
        }

        return networkType;
    }

    public static String getNetworkType() {
        return getNetworkType(NetworkKitInitializer.INSTANCE.getApplicationContext());
    }

    /**
     * Splits on '&', then at the first '=' only, so "a=b=c" gives key a with value "b=c". Pieces
     * without '=' are dropped. Both sides are UTF-8 URL-decoded, so '+' becomes a space, and a
     * later duplicate key overwrites an earlier one. For example, "q=hello%20world&x" gives
     * {q="hello world"}.
     */
    public static Map<String, String> getQueryMap(String query) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        String[] strArray = query.split("&");
        for (String keyValue : strArray) {
            int indexOfEqualSign = keyValue.indexOf("=");
            if (indexOfEqualSign != -1) {
                try {
                    String key = URLDecoder.decode(
                            keyValue.substring(0, indexOfEqualSign), StandardCharsets.UTF_8.name());
                    String value = URLDecoder.decode(
                            keyValue.substring(indexOfEqualSign + 1),
                            StandardCharsets.UTF_8.name());
                    map.put(key, value);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * The caller owns the returned stream and must close it. A missing or non-gzip
     * Content-Encoding returns the raw body stream.
     */
    public static InputStream getStream(Response response) throws IOException {
        InputStream is = response.body().byteStream();
        String encoding = response.header("Content-Encoding");

        // If the response content is gzipped, decompress it.
        if ((encoding != null) && encoding.equalsIgnoreCase("gzip")) {
            is = new GZIPInputStream(is);
        }
        return is;
    }

    /**
     * Both lang and android_language come from the default locale, but lang is passed through
     * mapLanguageCode. city_id is "-1" when none is stored. For example, pt_BR with city 5 gives
     * lang=por, android_language=pt, android_country=BR, city_id=5.
     */
    public static Map<String, String> getVersionMap() {
        Map<String, String> hashMap = new HashMap<>(4);
        String lang = Locale.getDefault().getLanguage();
        String androidLanguage = Locale.getDefault().getLanguage();
        String androidCountry = Locale.getDefault().getCountry();
        String cityId = "" + BasePreferencesManager.getInt("city_id", -1);
        hashMap.put("lang", mapLanguageCode(lang, androidCountry));
        hashMap.put("android_language", androidLanguage);
        hashMap.put("android_country", androidCountry);
        hashMap.put("city_id", cityId);
        return hashMap;
    }

    /**
     * Same locale values as getVersionMap without city_id, built as a fragment that starts with
     * '&' so it can be appended to an existing query.
     */
    public static String getVersionString() {
        String lang = Locale.getDefault().getLanguage();
        String androidLanguage = Locale.getDefault().getLanguage();
        String androidCountry = Locale.getDefault().getCountry();
        return "&lang=" + mapLanguageCode(lang, androidCountry) + "&android_language="
                + androidLanguage + "&android_country=" + androidCountry;
    }

    /**
     * Only "1", in any case, counts as connected. Null is false.
     */
    public static boolean getVpnConnectedStatus(String isConnected) {
        return isConnected != null && isConnected.equalsIgnoreCase("1");
    }

    /**
     * Computed once on the first call with a non-null Context. It returns null if the first calls
     * have no Context, and a later install or uninstall is not reflected.
     */
    public static String isBlinkitAppInstalled(Context context){

        if((blinkitAppInstalled == null || blinkitAppInstalled.length() == 0) && context!=null){
            blinkitAppInstalled = String.valueOf(isPackageInstalled(context, "com.grofers.customerapp"));
        }
        return blinkitAppInstalled;
    }

    /**
     * Prefix match against three hosts. isCertUrl below instead needs an exact match, including
     * the trailing slash.
     */
    public static boolean isCertDomain(String url) {
        return url.startsWith("https://cert1.app.example/") || url.startsWith("https://cert2.app.example/")
                || url.startsWith("https://cert3.app.example/");
    }

    public static boolean isCertUrl(String url){
        return url.equals("https://cert1.service.example/") || url.equals("https://cert2.service.example/")
                || url.equals("https://cert3.service.example/");
    }

    /**
     * Any string other than the three exact cert URLs counts as primary, including an empty one.
     */
    public static boolean isDomainFromPrimaryList(String domain){
        return !isCertUrl(domain);
    }

    /**
     * Caches like isBlinkitAppInstalled, in its own field.
     */
    public static String isDistrictAppInstalled(Context context){

        if((districtAppInstalled == null || districtAppInstalled.length() == 0) && context!=null){
            districtAppInstalled = String.valueOf(isPackageInstalled(context, "com.application.zomato.district"));
        }
        return districtAppInstalled;
    }

    /**
     * Needs an active network that also reports itself connected. An active but connecting network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        return (activeInfo != null && activeInfo.isConnected());
    }

    /**
     * Caches like isBlinkitAppInstalled, in its own field.
     */
    public static String isRiderAppInstalled(Context context){

        if((riderAppInstalled == null || riderAppInstalled.length() == 0) && context!=null){
            riderAppInstalled = String.valueOf(isPackageInstalled(context, "com.carthero.driver"));
        }
        return riderAppInstalled;
    }

    /**
     * True for any SSLException subtype, or for any exception whose message contains the
     * pinned-key error token. A null exception throws.
     */
    public static boolean isSSLCronetException(Exception exception) {
        return exception instanceof SSLException || (exception.getMessage() != null
                && exception.getMessage().contains("ERR_SSL_PINNED_KEY_NOT_IN_CERT_CHAIN"));
    }

    /**
     * An empty url is rejected first. Otherwise it is true for http or https to either host,
     * compared without case, or for any url when baseUrl is a test build whose API server contains
     * "devstage".
     */
    public static boolean isUrlZomatoAndValid(String baseUrl, String url) {
        if (TextUtils.isEmpty(url) || Uri.parse(url) == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) &&
                ("www.app.example".equalsIgnoreCase(uri.getHost()) ||
                        "app.example".equalsIgnoreCase(uri.getHost()))) ||
                (NetworkConfigHolder.isTestBuild(baseUrl) &&
                        NetworkConfigHolder.getApiServer(baseUrl).contains("devstage"));
    }

    /**
     * All three must hold: status 403, request header X-VPN-Active equal to "1", and response
     * header server equal to AkamaiGHost, each compared without case. Null header sets give false.
     */
    public static boolean isVpnFailureError(Headers headers, Headers responseHeaders, int errorCode) {
        if (headers == null || responseHeaders == null) {
            return false;
        }
        String vpnActiveHeader = headers.get("X-VPN-Active");
        String server = responseHeaders.get("server");
        return errorCode == 403 && vpnActiveHeader != null && server != null && vpnActiveHeader.equalsIgnoreCase("1") && server.equalsIgnoreCase("AkamaiGHost");
    }

    /* JSON FETCHING UTILS */
    public static String loadJSONFromFile(String fileName, Context context) {
        // Reads an asset into a buffer sized by available() and decodes it as UTF-8. Returns null
        // on IOException.
        String json;
        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    // Maps the device language and country to the language code sent to the API.
    public static String mapLanguageCode(String deviceLang, String country) {
        // Only three inputs get a new code: pt with country BR becomes "por", "in" becomes "id",
        // and es with CL becomes "es_cl". The pt/PT, cs, sk, pl and it branches keep the code but
        // lowercase it, e.g. "CS" becomes "cs". Every other language is returned as given, case
        // included, e.g. "fr" stays "fr". A null language throws.
        String mappedLang = deviceLang;
        if (mappedLang.equalsIgnoreCase("pt") && country.equalsIgnoreCase("PT")) {
            mappedLang = "pt";
        } else if (mappedLang.equalsIgnoreCase("pt") && country.equalsIgnoreCase("BR")) {
            mappedLang = "por";
        } else if (mappedLang.equalsIgnoreCase("in")) {
            mappedLang = "id";
        } else if(mappedLang.equalsIgnoreCase("es") && country.equalsIgnoreCase("CL")) {
            mappedLang = "es_cl";
        } else if (mappedLang.equalsIgnoreCase("cs")) {
            mappedLang = "cs";
        } else if (mappedLang.equalsIgnoreCase("sk")) {
            mappedLang = "sk";
        } else if (mappedLang.equalsIgnoreCase("pl")) {
            mappedLang = "pl";
        } else if (mappedLang.equalsIgnoreCase("it")) {
            mappedLang = "it";
        }
        return mappedLang;
    }

    /**
     * Returns the first system locale as a BCP 47 tag, e.g. "en-US". An empty locale list or a
     * NullPointerException gives "".
     */
    public static String getDeviceLanguage() {
        try {
            LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
            String deviceLanguage = "";
            if (locales.size() != 0) {
                deviceLanguage = locales.get(0).toLanguageTag();
            }
            return deviceLanguage;
        } catch (NullPointerException e) {
            NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
            return "";
        }
    }

    /**
     * Most labels end in a space, but CDMA and 1xRTT do not, so strings built from them differ in
     * trailing whitespace.
     */
    private static final String UNKNOWN = "UNKNOWN ";
    private static final String GPRS = "GPRS ";
    private static final String EDGE = "EDGE ";
    private static final String UMTS = "UMTS ";
    private static final String CDMA = "CDMA";
    private static final String EVDO_0 = "EVDO_0 ";
    private static final String EVDO_A = "EVDO_A ";
    private static final String _1xRTT = "1xRTT";
    private static final String HSDPA = "HSDPA ";
    private static final String HSUPA = "HSUPA ";
    private static final String HSPA = "HSPA ";
    private static final String IDEN = "IDEN ";
    private static final String EVDO_B = "EVDO_B ";
    private static final String LTE = "LTE ";
    private static final String EHRPD = "EHRPD ";
    private static final String HSPAP = "HSPAP ";

    /**
     * Prefers the operator name of the default data subscription. It falls back to
     * getOperatorNameOrUnknown when there is no valid subscription, when the name is empty, or
     * when any Throwable is raised, such as a missing service or permission.
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            int dataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
            if(dataSubId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                String operator = telephonyManager.createForSubscriptionId(dataSubId)
                        .getNetworkOperatorName();
                if (!operator.isEmpty()) {
                    return operator;
                } else {
                    return getOperatorNameOrUnknown(context);
                }
            }
        } catch (Throwable e) {
            return getOperatorNameOrUnknown(context);
        }
        return getOperatorNameOrUnknown(context);
    }

    /**
     * The operator name is lowercased with an English locale, and the group of the first map key
     * it contains is returned. For example, "Airtel 4G" becomes "airtel 4g", which contains
     * "airtel" and gives "AIRTEL". Matching is by substring, so short keys such as "vi" match any
     * name containing those letters. The fallback name "UNKNOWN" matches no key and ends in
     * "UNKNOWN".
     */
    public static String getNetworkOperatorType(Context context) {
        try {
            String operatorName = getNetworkOperator(context).toLowerCase(Locale.ENGLISH);
            for (Map.Entry<String, String> entry : operatorNameMap.entrySet()) {
                if (operatorName.contains(entry.getKey())) {
                    return entry.getValue();
                }
            }
        } catch (Throwable t) {
            ZLogger.log("exception", t.getMessage());
        }
        return "UNKNOWN";
    }

    /**
     * From API 30 (R) on, this returns UNKNOWN without querying the radio. Below that, the
     * TelephonyManager network type is mapped to a label, and unlisted values also give UNKNOWN.
     */
    public static String getNetworkType(Context context) {
        String result = "";
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            result = UNKNOWN;
        } else {
            switch (mTelephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    result = UNKNOWN;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    result = GPRS;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    result = EDGE;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    result = UMTS;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    result = CDMA;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    result = EVDO_0;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    result = EVDO_A;
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    result = _1xRTT;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    result = HSDPA;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    result = HSUPA;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    result = HSPA;
                    break;
                case 11:
                    result = IDEN;
                    break;
                case 12:
                    result = EVDO_B;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    result = LTE;
                    break;
                case 14:
                    result = EHRPD;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    result = HSPAP;
                    break;
                default:
                    result = UNKNOWN;
                    break;
            }
        }
        return result;
    }

    /**
     * Same rule as the OkHttp overload, applied to a Retrofit response.
     */
    public static boolean shouldDelayFailure(retrofit2.Response response) {
        return response == null || response.code() >= 500;
    }


    /**
     * Uses Java serialization, so the object graph must be Serializable or
     * NotSerializableException propagates. The stream is closed before toByteArray so buffered
     * block data is flushed into the output.
     */
    public static byte[] serializeObject(Object object) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream os = new ObjectOutputStream(out);
        os.writeObject(object);
        os.close();
        return out.toByteArray();
    }

    /**
     * Manufacturer, brand and model are URL-encoded, e.g. model "Pixel 7" becomes "Pixel+7". The
     * OS release is not encoded. If building the fragment throws, only source and version are
     * returned.
     */
    public static String getSource() {
        try {
            String androidVersion = Build.VERSION.RELEASE;
            String manufacturer = Build.MANUFACTURER;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            return "&source=android_market&version=" + androidVersion + "&device_manufacturer="
                    + URLEncoder.encode(manufacturer, StandardCharsets.UTF_8.name()) + "&device_brand="
                    + URLEncoder.encode(brand, StandardCharsets.UTF_8.name()) + "&device_model="
                    + URLEncoder.encode(model, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "&source=android_market&version=" + Build.VERSION.RELEASE;
    }

    /**
     * Save inputStream to a string.
     *
     * @param inputStream input stream
     * @return saved input stream as string
     */
    public static String convertStreamToString(InputStream inputStream) {
        // Lines are joined without separators, so "a\nb" becomes "ab", and bytes are decoded with
        // the platform default charset. A null stream gives "". The result is only set after the
        // whole stream is read, so an exception or OutOfMemoryError midway also gives "". The
        // finally block closes the stream and swallows any failure, including the
        // NullPointerException from a null stream.
        String result = "";
        try {
            if (inputStream != null) {
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                result = total.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Same check as isNetworkAvailable(Context), using CoreKit's application context.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager)
                CoreKit.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        return (activeInfo != null && activeInfo.isConnected());
    }

    public static String addOrUpdateUrlQuery(String url, List<Pair<String, String>> query) throws UnsupportedEncodingException {
        if (!TextUtils.isEmpty(url) && !ListUtils.isNullOrEmpty(query)) {
            url = URLDecoder.decode(url, StandardCharsets.UTF_8.toString());
            int qIndex = url.indexOf("?");
            Map<String, String> queryParams;
            String baseUrl;
            // With no '?', or nothing after it, there are no existing parameters to keep.
            if (qIndex == -1 || qIndex + 1 == url.length()) {
                queryParams = new HashMap<>();
                baseUrl = url;
            } else {
                queryParams = UrlUtil.getQueryParams(url.substring(qIndex + 1), true);
                baseUrl = url.substring(0, qIndex);
            }

            for (Pair<String, String> pair : query) {
                if (pair == null) {
                    continue;
                }
                queryParams.put(pair.getFirst(), pair.getSecond());
            }

            StringBuilder encodedQuery = new StringBuilder();
            int size = queryParams.entrySet().size();
            int count = 0;

            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                encodedQuery.append(URLEncoder.encode(String.valueOf(key), StandardCharsets.UTF_8.name()))
                        .append("=")
                        .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8.name()));
                // Adds '&' between entries but not after the last one.
                if (++count != size) {
                    encodedQuery.append("&");
                }
            }

            url = baseUrl + "?" + encodedQuery.toString();
        }

        return url;
    }

    /**
     * Uses the default TelephonyManager operator name. An empty name or any Throwable gives
     * "UNKNOWN".
     */
    public static String getOperatorNameOrUnknown(Context context) {
        String defaultOperator = "UNKNOWN";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getNetworkOperatorName();
            if (!operator.isEmpty()) {
                return operator;
            } else {
                return defaultOperator;
            }
        } catch (Throwable e) {
            return defaultOperator;
        }
    }

    /**
     * getPackageInfo throws when the package is absent. That, and any other Throwable, gives
     * false.
     */
    public static Boolean isPackageInstalled(Context context, String app_package_name) {
        try {
            if(packageManager == null)
                packageManager = context.getPackageManager();
            packageManager.getPackageInfo(app_package_name, PackageManager.GET_META_DATA);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    static {
        // Keys must be lowercase to match the name lowercased in getNetworkOperatorType.
        operatorNameMap = new HashMap<>();
        operatorNameMap.put("jio", "JIO");
        operatorNameMap.put("airtel", "AIRTEL");
        operatorNameMap.put("voda", "VODA_IDEA");
        operatorNameMap.put("!dea", "VODA_IDEA");
        operatorNameMap.put("idea", "VODA_IDEA");
        operatorNameMap.put("vi", "VODA_IDEA");
        operatorNameMap.put("v!", "VODA_IDEA");
        operatorNameMap.put("bsnl", "BSNL");
        operatorNameMap.put("cellone", "BSNL");
        operatorNameMap.put("docomo", "TATA_DOCOMO");
        operatorNameMap.put("dolphin", "DOLPHIN");
        operatorNameMap.put("wifi", "WIFI");
    }
}
