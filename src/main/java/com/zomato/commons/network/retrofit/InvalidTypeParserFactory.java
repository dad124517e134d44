/*
 * Wraps each adapter Gson builds so that a value which fails to read does not abort the whole
 * parse. The failure is reported, that JSON value is skipped and null stands in for it, while
 * writing goes straight to the normal adapter. isParsingError splits failures: network-type errors
 * send one PARSING_NETWORK_EXCEPTION event. Real parsing errors may capture raw JSON by
 * reflection, then send an AppErrorMetric and a PARSING_EXCEPTION event and notify the network
 * communicator. The constructor's types and tag label the events and pick the config and Gson used
 * in reports.
 */
package com.zomato.commons.network.retrofit;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import com.google.net.cronet.okhttptransport.CronetTimeoutException;
import com.library.zomato.jumbo2.Jumbo;
import com.library.zomato.jumbo2.tables.AppErrorMetric;
import com.library.zomato.jumbo2.tables.JEvent;
import com.library.zomato.jumbo2.tables.StackTrace;
import com.zomato.commons.network.BaseGsonParser;
import com.zomato.commons.network.NetworkConfigHolder;
import com.zomato.commons.network.NetworkKitInitializer;
import com.zomato.commons.network.utils.AdapterFactoryTypes;
import com.zomato.commons.network.utils.NetworkUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.util.Arrays;

import javax.net.ssl.SSLException;

import okhttp3.internal.http2.StreamResetException;

public class InvalidTypeParserFactory implements TypeAdapterFactory {

    /**
     * Sent as var3 of both events; together with tag, it picks the Gson that serializes the stack
     * trace for the metric.
     */
    public final AdapterFactoryTypes types;
    /**
     * Network config tag; supplies the app version for the metric and, with types, the Gson.
     */
    public final String tag;

    public InvalidTypeParserFactory(AdapterFactoryTypes type, String tag) {
        this.types = type;
        this.tag = tag;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // The delegate is the adapter Gson would use without this factory, so reads and writes
        // reach the real adapter instead of looping back into this wrapper.
        final TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(this, type);

        // Returning a Custom Gson TypeAdapter
        return new TypeAdapter<T>() {

            @Override
            public void write(JsonWriter writer, T value) throws IOException {
                delegateAdapter.write(writer, value);
            }

            @Override
            public T read(JsonReader reader) throws IOException {
                // Gson asks the factories again for each nested field type, so a failure is caught
                // by the nearest wrapper. The null then replaces only the value being read there,
                // and parsing of the outer object goes on.
                try {
                    // try to parse the response to given type
                    // if successful return response
                    return delegateAdapter.read(reader);
                } catch (Throwable t) {
                    // Throwable is caught, so Errors such as OutOfMemoryError land here too;
                    // isParsingError counts that one as a non-parsing failure.
                    try {
                        String cause = "";
                        // The cause's class name goes into var6; it stays empty when there is no
                        // cause.
                        if (t.getCause() != null) {
                            cause = t.getCause().getClass().getCanonicalName();
                        }
                        String jsonParsed = "";
                        // Network and cancellation failures get one lighter event. The raw-JSON
                        // capture, the metric and the communicator call below run only for parsing
                        // errors.
                        if (!isParsingError(t, t.getMessage())) {
                            Jumbo.sendToJumbo(JEvent.newBuilder()
                                    .withEname("PARSING_NETWORK_EXCEPTION")
                                    .withVar1(t.getLocalizedMessage())
                                    .withVar2(t.getMessage())
                                    .withVar3(types.name())
                                    .withVar4(Log.getStackTraceString(t))
                                    .withVar5(t.getClass().getCanonicalName())
                                    .withVar6(cause)
                                    .withExtraVar(
                                            7,
                                            NetworkConfigHolder.Companion
                                                    .getNetworkCommunicator()
                                                    .getCurrentScreenInfo())
                                    .withExtraVar(
                                            8,
                                            String.valueOf(
                                                    NetworkConfigHolder.Companion.getNetworkCommunicator().shouldUseParsingLogicV2())
                                    )
                                    .build());
                        } else {
                            // Boolean.TRUE.equals treats a null answer the same as false.
                            if (Boolean.TRUE.equals(NetworkConfigHolder.Companion.getNetworkCommunicator().shouldLogJsonResponse())) {
                                try {
                                    String jsonExtracted = "";
                                    Field field;

                                    Class<?> aClass = reader.getClass();
                                    // Reflection reads private fields of Gson's readers. If a
                                    // field is missing or blocked, the catch below reports that
                                    // instead and jsonParsed stays empty.
                                    if (reader instanceof JsonTreeReader) {
                                        Jumbo.sendToJumbo(JEvent.newBuilder()
                                                .withEname("PARSING_EXCEPTION_JSON_LOGGING")
                                                .withVar1("JsonTreeReader")
                                                .build());
                                        // JsonTreeReader keeps the elements being read in its
                                        // private "stack" array, and slot 0 holds the element the
                                        // reader started from. Its string form therefore replaces
                                        // the whole-array dump taken first.
                                        field = aClass.getDeclaredField("stack");
                                        field.setAccessible(true);
                                        jsonExtracted = Arrays.toString((Object[]) field.get(reader));
                                        Object[] dequeElements = (Object[]) field.get(reader);
                                        if (dequeElements != null && dequeElements.length > 0) {
                                            jsonExtracted = String.valueOf(dequeElements[0]);
                                        }
                                    } else {
                                        Jumbo.sendToJumbo(JEvent.newBuilder()
                                                .withEname("PARSING_EXCEPTION_JSON_LOGGING")
                                                .withVar1("JsonReader")
                                                .build());
                                        // A streaming JsonReader holds only the chunk of input it
                                        // has buffered, so this capture may be just part of the
                                        // response text.
                                        field = aClass.getDeclaredField("buffer");
                                        field.setAccessible(true);
                                        jsonExtracted = new String((char[]) field.get(reader));
                                    }
                                    jsonParsed = jsonExtracted;
                                } catch (Exception e) {
                                    Jumbo.sendToJumbo(JEvent.newBuilder()
                                            .withEname("PARSING_EXCEPTION_JSON_LOGGING")
                                            .withVar1(reader.getClass().getName())
                                            .withVar2(Log.getStackTraceString(e))
                                            .withVar3(e.getMessage())
                                            .withVar4(t.getClass().getCanonicalName())
                                            .build());
                                    NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
                                }
                            } else {
                                // With JSON logging off, only the reader's class is recorded and
                                // jsonParsed stays empty.
                                Jumbo.sendToJumbo(JEvent.newBuilder()
                                        .withEname("PARSING_EXCEPTION_JSON_LOGGING")
                                        .withVar1(reader.getClass().getName())
                                        .withVar2("json_logging_disabled")
                                        .build());
                            }
                            // The metric bundles the error message and stack with app, page,
                            // device, OS and network details; connectivity is checked against the
                            // application context.
                            AppErrorMetric.Builder errorMetricBuilder = new AppErrorMetric.Builder();
                            errorMetricBuilder.setEventName(AppErrorMetric.ErrorType.PARSING_ERROR.name());
                            errorMetricBuilder.setAppType(NetworkConfigHolder.Companion.getNetworkCommunicator().getAppType());
                            errorMetricBuilder.setPageName(NetworkConfigHolder.Companion.getNetworkCommunicator().getCurrentScreenInfo());
                            errorMetricBuilder.setAppVersion(NetworkConfigHolder.getVersionString(tag));
                            errorMetricBuilder.setDeviceName(Build.MANUFACTURER + " " + Build.MODEL);
                            errorMetricBuilder.setOSVersion(String.valueOf(Build.VERSION.SDK_INT));
                            errorMetricBuilder.setNetworkType(NetworkUtils.getNetworkType());
                            errorMetricBuilder.setNetworkOperator(NetworkUtils.getNetworkOperator());
                            errorMetricBuilder.setNetworkOperatorType(NetworkUtils.getNetworkOperatorType());
                            errorMetricBuilder.setErrorMessage(t.getMessage());

                            String stackString = Log.getStackTraceString(t);
                            // The stack string is wrapped in a StackTrace, with the other two
                            // arguments fixed at "" and 0, and serialized into the metric's error
                            // context. getGson returns the cached instance for this type and tag
                            // when one exists.
                            Gson tagGson = BaseGsonParser.getGson(types, tag);
                            errorMetricBuilder.setErrorContext(
                                    tagGson.toJson(new StackTrace(stackString, "", 0)));
                            errorMetricBuilder.setConnected(Boolean.valueOf(NetworkUtils.isNetworkAvailable(NetworkKitInitializer.INSTANCE.getApplicationContext())));
                            errorMetricBuilder.setErrorType(AppErrorMetric.ErrorType.PARSING_ERROR);
                            Jumbo.sendToJumbo(errorMetricBuilder.build(), null);
                            // Extra vars 8 and 9 carry the captured JSON and its length, which are
                            // "" and "0" when nothing was captured.
                            Jumbo.sendToJumbo(JEvent.newBuilder()
                                    .withEname("PARSING_EXCEPTION")
                                    .withVar1(t.getLocalizedMessage())
                                    .withVar2(t.getMessage())
                                    .withVar3(types.name())
                                    .withVar4(stackString)
                                    .withVar5(t.getClass().getCanonicalName())
                                    .withVar6(cause)
                                    .withExtraVar(
                                            7,
                                            NetworkConfigHolder.Companion.getNetworkCommunicator().getCurrentScreenInfo())
                                    .withExtraVar(8, jsonParsed)
                                    .withExtraVar(9,
                                            jsonParsed != null ? String.valueOf(jsonParsed.length()) : "null")
                                    .withExtraVar(
                                            10,
                                            String.valueOf(NetworkConfigHolder.Companion.getNetworkCommunicator().shouldUseParsingLogicV2()))
                                    .build());
                            // Called last, after both sendToJumbo calls, and only for parsing
                            // errors.
                            NetworkConfigHolder.Companion.getNetworkCommunicator().parsingFailureDetected(t);
                        }
                    } catch (Exception ex) {
                        // An Exception thrown while reporting is logged and swallowed, so
                        // reporting does not stop the skip-and-null recovery below.
                        NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(ex);
                    }

                    NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(t);
                    // V2 uses Gson's own skipValue and otherwise skipJsonValue below; either one
                    // consumes the next JSON value from the reader's current position. An
                    // IOException from skipping propagates out of read.
                    if (NetworkConfigHolder.Companion.getNetworkCommunicator().shouldUseParsingLogicV2())
                        reader.skipValue();
                    else
                        skipJsonValue(reader);

                    // return null in case of exception
                    return null;
                }
            }
        };
    }

    /**
     * Skips the next JSON value.
     *
     * @param jsonReader is the JsonReader
     * @throws IOException throws exception if reading the reader fails
     */
    private static void skipJsonValue(JsonReader jsonReader) throws IOException {
        JsonToken nextToken = null;

        // When hasNext is false, at the end of an array, object or document, nothing is consumed.
        // For {"a":[1,"x"],"b":true} the object is opened and name a read. The array is then
        // entered, 1 and "x" are skipped and the array closed, and name b is read and true skipped
        // before endObject.
        if (jsonReader.hasNext()) {
            nextToken = jsonReader.peek();

            if (nextToken == JsonToken.STRING) {
                jsonReader.nextString();
            } else if (nextToken == JsonToken.BEGIN_ARRAY) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    skipJsonValue(jsonReader);
                }
                jsonReader.endArray();
            } else if (nextToken == JsonToken.BEGIN_OBJECT) {
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    // Each pass meets a NAME first, which consumes the name and then recurses for
                    // its value; recursion depth follows the JSON nesting depth.
                    skipJsonValue(jsonReader);
                }
                jsonReader.endObject();
            } else if (nextToken == JsonToken.END_ARRAY) {
                jsonReader.endArray();
            } else if (nextToken == JsonToken.END_OBJECT) {
                jsonReader.endObject();
            } else if (nextToken == JsonToken.NUMBER) {
                // nextString also accepts number tokens and returns their text, so numbers of any
                // size or form are skipped without conversion.
                jsonReader.nextString();
            } else if (nextToken == JsonToken.BOOLEAN) {
                jsonReader.nextBoolean();
            } else if (nextToken == JsonToken.NAME) {
                jsonReader.nextName();
                skipJsonValue(jsonReader);
            } else if (nextToken == JsonToken.NULL) {
                jsonReader.nextNull();
            }
        }
    }

    /**
     * Returns false for failures caused by the network or a cancelled request, true otherwise.
     */
    public static boolean isParsingError(Throwable t, String message) {
        // The first six types return true before any network check, so an IllegalStateException is
        // a parsing error whatever its message. JsonIOException is a runtime exception and not an
        // IOException, which is why it has its own message list. For example, a
        // SocketTimeoutException is an InterruptedIOException and gives false, a JsonIOException
        // saying "Connection reset" gives false, and a plain NullPointerException gives true.
        return (t instanceof MalformedJsonException
                || t instanceof EOFException
                || t instanceof JsonSyntaxException
                || t instanceof IllegalStateException
                || t instanceof NumberFormatException
                || t instanceof IllegalArgumentException
                || (
                        !(
                                t instanceof SSLException
                                || t instanceof InterruptedIOException
                                || t instanceof SocketException
                                || t instanceof CronetTimeoutException
                                || t instanceof StreamResetException
                                || t instanceof OutOfMemoryError
                        )
                        && !(
                                t instanceof IOException
                                        &&
                                        (
                                                message.contains("The request was canceled!")
                                                || message.contains("Brotli stream decoding failed")
                                                || message.contains("Exception in CronetUrlRequest")
                                        )
                        )
                        && !(
                                t instanceof JsonIOException
                                        &&
                                        (
                                                message.contains("The request was canceled!")
                                                        || message.contains("Brotli stream decoding failed")
                                                        || message.contains("Exception in CronetUrlRequest")
                                                        || message.contains("CronetTimeoutException")
                                                        || message.contains("timeout")
                                                        || message.contains("Connection reset")
                                                        || message.contains("Software caused connection abort")
                                                        || message.contains("stream was reset")
                                        )
                        )
                )
        );
    }
}
