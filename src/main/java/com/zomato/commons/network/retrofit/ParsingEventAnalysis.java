/*
 * Debug-tracking event name; getEventName always returns "PARSING_TIME", the enum's only constant.
 */
package com.zomato.commons.network.retrofit;

import com.library.zomato.jumbo2.tables.AppDebugEventsTracking;

enum ParsingEventAnalysis implements AppDebugEventsTracking.EventName {
    PARSING_TIME;


    @Override
    public String getEventName() {
        return PARSING_TIME.name();
    }
}
