package com.calretor.xiaosuo.net;

import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each OkHttp call: the request's method, address and body, then the answer's code, time and
 * body. The answer is handed on untouched (its body is read through peekBody). Uploaded files are
 * logged by size only.
 */
public class PrintInterceptor implements Interceptor {

    private static final long MAX_LOGGED_BODY = 1024 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = "";
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            MediaType type = requestBody.contentType();
            if (type != null && "multipart".equals(type.type())) {
                // Files being uploaded: only their size is logged.
                body = "(" + type + ", " + requestBody.contentLength() + " bytes)";
            } else {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                body = buffer.readUtf8();
            }
        }
        Logger.d("request ====" + request.method() + " " + request.url() + " " + body);

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1000000;

        String responseBody = response.peekBody(MAX_LOGGED_BODY).string();
        Logger.d("response ====" + response.code() + " " + request.url() + " (" + tookMs + "ms) " + responseBody);
        return response;
    }
}
