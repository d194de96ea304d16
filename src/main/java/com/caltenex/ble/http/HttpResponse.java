package com.caltenex.ble.http;

import java.io.InputStream;

/**
 * The answer to one request: status and streams, or the exception that stopped it (then the code
 * stays 0).
 */
public class HttpResponse {
    public int responseCode;
    public int contentLength;
    public InputStream inputStream;
    public InputStream errorStream;
    public Exception exception;
}
