package com.lordatro.jossstreamtv.model.io.exceptions;

import i.a0;

/**
 * HTTP failure response
 */
public class HttpException extends Exception {

    public final a0 response;

    public HttpException(a0 response) {
        this.response = response;
    }

    /**
     * The failed response, or a placeholder with code -1 when none was given
     */
    public a0 getResponse() {
        // Without a response, getMessage would fail on a null field; the placeholder keeps it
        // usable, for example as "HTTP -1 Unknown error".
        if (response == null) {
            a0.a_2 builder = new a0.a_2();
            builder.c = -1;
            builder.d_4 = "Unknown error";
            return builder.a();
        }
        return response;
    }

    @Override
    public String getMessage() {
        return "HTTP " + getResponse().f + " " + getResponse().g;
    }
}
