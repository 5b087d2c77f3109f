/*
 * Replaces JsonObjectRequest's response parsing so the body bytes are always decoded as UTF-8. The
 * parsed object, with cache entries built from the response headers, goes to the success listener.
 * Malformed JSON becomes a ParseError, which Volley hands to the error listener.
 */
package com.gallenex.dilawri.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A JSON object request whose answer is read as UTF-8, whatever charset the server names.
 */
public class Utf8JsonRequest extends JsonObjectRequest {

    public Utf8JsonRequest(int method, String url, JSONObject jsonRequest,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, StandardCharsets.UTF_8);
            // parseCacheHeaders builds the cache entry from the response headers, so Volley's
            // cache follows what the server sent.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
