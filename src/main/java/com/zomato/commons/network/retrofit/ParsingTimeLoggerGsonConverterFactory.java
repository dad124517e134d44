/*
 * Times every Retrofit response-body conversion and reports the result. A GsonConverterFactory
 * built from the same Gson instance does the actual parsing, and this factory wraps each converter
 * it returns. The Gson comes either directly or from BaseGsonParser for a network adapter type.
 * After each parse, the elapsed milliseconds, the target type and the current screen name go out
 * as an AppDebugEventsTracking event and are also written to the debug log.
 */
package com.zomato.commons.network.retrofit;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.zomato.jumbo2.tables.AppDebugEventsTracking;
import com.zomato.commons.network.BaseGsonParser;
import com.zomato.commons.network.NetworkConfigHolder;
import com.zomato.commons.network.utils.AdapterFactoryTypes;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A {@link retrofit2.Converter.Factory} that parses responses with Gson and reports how long each parse took.
 */
public class ParsingTimeLoggerGsonConverterFactory extends Converter.Factory {

  public final Gson gson;
  public static final String PAGE_NAME = "page_name";
  public static final String PARSED_OBJECT = "parsed_object";
  public final GsonConverterFactory gsonConverterFactory;

  public static ParsingTimeLoggerGsonConverterFactory create(String adapterType) {
    return create(BaseGsonParser.getGson(AdapterFactoryTypes.NETWORK, adapterType));
  }

  public static ParsingTimeLoggerGsonConverterFactory create(Gson gson) {
    return new ParsingTimeLoggerGsonConverterFactory(gson);
  }

  public ParsingTimeLoggerGsonConverterFactory(Gson gson) {
    this.gson = gson;
    this.gsonConverterFactory = GsonConverterFactory.create(gson);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(
      final Type type, Annotation[] annotations, Retrofit retrofit) {
    // The delegate converter does the parsing; the anonymous converter below only adds timing
    // around it.
    final Converter<ResponseBody, ?> converter =
        gsonConverterFactory.responseBodyConverter(type, annotations, retrofit);
    gson.getAdapter(TypeToken.get(type));
    return new Converter<ResponseBody, Object>() {
      @Override
      public Object convert(ResponseBody value) throws IOException {
        // The start time is taken just before the delegate runs, so the measured span covers
        // reading and parsing the body.
        long currentTimestamp = System.currentTimeMillis();
        try {
          return converter.convert(value);
        } finally {
          logParsingTime(currentTimestamp, type);
        }
      }
    };
  }

  /**
   * Elapsed time is now minus the start, e.g. start 1000 and now 1042 give "42". The page name is
   * added only when a communicator is registered. Without one, the log line prints "null" for the
   * screen.
   */
  public static void logParsingTime(long currentTimestamp, Type type) {
    long timeDiff = System.currentTimeMillis() - currentTimestamp;
    HashMap<String, String> trackingMap = new HashMap<String, String>();
    if (NetworkConfigHolder.getNetworkCommunicator() != null) {
      trackingMap.put(PAGE_NAME, NetworkConfigHolder.getNetworkCommunicator().getCurrentScreenInfo());
    }
    trackingMap.put(PARSED_OBJECT, type.toString());
    // The metadata key is the enum constant's name, which is also the event name set below.
    trackingMap.put(ParsingEventAnalysis.PARSING_TIME.name(), Long.toString(timeDiff));
    AppDebugEventsTracking.Companion.getBuilder().setEventName(ParsingEventAnalysis.PARSING_TIME).setMetaData(trackingMap).sendToJumbo();
    Log.d("ParsingTime for screen: ",
        trackingMap.get(PAGE_NAME) + " is " + timeDiff + "ms for type: " + type);
  }
}
