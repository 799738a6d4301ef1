package com.lordatro.jossstreamtv.model.io.exceptions;

import okhttp3.Response;

/**
 * HTTP failure response
 */
public class HttpException extends Exception {

    public final Response response;

    public HttpException(Response response) {
        this.response = response;
    }

    /**
     * The failed response, or a placeholder with code -1 when none was given
     */
    public Response getResponse() {
        // Without a response, getMessage would fail on a null field; the placeholder keeps it
        // usable, for example as "HTTP -1 Unknown error".
        if (response == null) {
            Response.Builder builder = new Response.Builder();
            builder.code(-1);
            builder.message("Unknown error");
            return builder.build();
        }
        return response;
    }

    @Override
    public String getMessage() {
        return "HTTP " + getResponse().code() + " " + getResponse().message();
    }
}
