/*
 * Flattens a Retrofit response or a thrown error into final fields: the status code, the body on
 * success, an error message otherwise, and a map from relation name to URL parsed from the "link"
 * header. getNextPage then reads the page number out of the "next" link. A thrown error is
 * reported as code 500 with its message and no links.
 */
package com.zomato.commons.network.retrofit;

import androidx.collection.ArrayMap;

import com.zomato.commons.network.NetworkConfigHolder;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

/**
 * Common class used by API responses.
 *
 * @param <T> the type of the response object
 */
@SuppressWarnings("unused")
public class ApiResponse<T> {
    public final int code;

    public final T body;

    public final String errorMessage;

    public final Map<String, String> links;

    public ApiResponse(Response<T> response) {
        code = response.code();
        boolean successful = response.isSuccessful();
        if (successful) {
            body = response.body();
            errorMessage = null;
        } else {
            String msg = null;
            if (response.errorBody() != null) {
                try {
                    // Reading consumes the error body, so it is read once here; a blank result
                    // falls back to the HTTP status message.
                    msg = response.errorBody().string();
                } catch (IOException ignored) {
                    NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(ignored);
                }
            }
            if (msg == null || msg.trim().length() == 0) {
                msg = response.message();
            }
            errorMessage = msg;
            body = null;
        }
        String linkHeader = response.headers().get("link");
        if (linkHeader == null) {
            links = Collections.emptyMap();
        } else {
            links = new ArrayMap<>();
            Matcher matcher = linkPattern.matcher(linkHeader);

            while (matcher.find()) {
                if (matcher.groupCount() == 2) {
                    // Each <target>; rel="name" entry is stored as name → target, so
                    // </items?page=3>; rel="next" maps "next" to "/items?page=3".
                    links.put(matcher.group(2), matcher.group(1));
                }
            }
        }
    }

    public ApiResponse(Throwable error) {
        code = 500;
        body = null;
        errorMessage = error.getMessage();
        links = Collections.emptyMap();
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public Integer getNextPage() {
        String next = links.get("next");
        if (next == null) {
            return null;
        }
        // The word boundary stops "perpage=3" from matching, while "?page=3" gives 3. Digits too
        // large for an int are logged and give null.
        Matcher matcher = pagePattern.matcher(next);
        if (!matcher.find() || matcher.groupCount() != 1) {
            return null;
        }
        try {
            return Integer.parseInt(matcher.group(1));
        } catch (NumberFormatException ex) {
            NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(ex);
        }
        return null;
    }
    public static final Pattern linkPattern = Pattern
            .compile("<([^>]*)>[\\s]*;[\\s]*rel=\"([a-zA-Z0-9]+)\"");
    public static final Pattern pagePattern = Pattern.compile("\\bpage=(\\d+)");
}
