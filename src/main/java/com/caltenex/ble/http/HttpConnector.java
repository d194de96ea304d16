/*
 * Shared helpers that the request runnables call in a fixed order. openConnection creates an
 * instrumented connection with timeouts and a method. setHeaders or setMultipartHeaders then set
 * request properties, and after connect, readResponse copies the status, length and streams into
 * an HttpResponse. handleError turns a failure into an HttpResponse that holds the exception.
 * Checked platform exceptions are rethrown unchecked, so callers can catch them as Exception.
 */
package com.caltenex.ble.http;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HttpConnector {

    /**
     * Generated once when the class loads; the multipart Content-Type header and the closing
     * boundary written in the body must both use this same value.
     */
    public static final String BOUNDARY = UUID.randomUUID().toString();

    /**
     * An error code (400 and up) has only an error stream; other failures propagate unchecked.
     */
    public final HttpResponse readResponse(HttpURLConnection connection) {
        try {
            HttpResponse result = new HttpResponse();
      
            // getResponseCode sends the request if it has not been sent yet, and it can throw
            // IOException.
            result.responseCode = connection.getResponseCode();
            result.contentLength = connection.getContentLength();
       
            // getInputStream throws for codes of 400 and up, which is why it is guarded; for
            // example, 404 leaves inputStream unset.
            if (result.responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                InputStream inputStream = connection.getInputStream();

                result.inputStream = inputStream;
            }
            // The error stream is read for every code and is null when the server sent no error
            // body.
            InputStream errorStream = connection.getErrorStream();
       
            result.errorStream = errorStream;
            return result;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
       
    }

    public final HttpResponse handleError(HttpURLConnection connection, Exception exception) {
      
        if (connection != null) {
           
            // connection is null when openConnection itself failed; otherwise disconnecting
            // releases the connection.
            connection.disconnect();
        }
       
        exception.printStackTrace();
        HttpResponse result = new HttpResponse();
      
        // Only the exception is filled in; every other field keeps its default.
        result.exception = exception;
        return result;
      
    }

    public final HttpURLConnection openConnection(String url, String method) {
        try {
            // FirebasePerfUrlConnection.instrument wraps the connection so that Firebase
            // Performance Monitoring records the request.
            HttpURLConnection connection = 
                    (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
       
            // Timeouts are in milliseconds: 10 seconds to connect and 15 seconds for each read.
            connection.setConnectTimeout(10000);
      
            connection.setReadTimeout(15000);
      
            // An unknown method throws ProtocolException, which is rethrown unchecked below.
            connection.setRequestMethod(method);
      
            return connection;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Copies each entry as a request property and replaces any earlier value for the same key; it
     * must run before connect.
     */
    public final void setHeaders(HttpURLConnection connection, Map<String, String> headers) {
       
        Set<String> keys = headers.keySet();
       
        Iterator<String> iterator = keys.iterator();
       
        while (iterator.hasNext()) {
            String key = iterator.next();
          
            String value = headers.get(key);
           
            connection.setRequestProperty(key, value);
        }
    }

    /**
     * Prepares a connection for a multipart POST: it enables output and input, disables caches and
     * sets a multipart Content-Type that carries BOUNDARY. It must be called before connect.
     */
    public final void setMultipartHeaders(HttpURLConnection connection) {
       
        boolean flag = true;
      
        connection.setDoOutput(flag);
       
        connection.setDoInput(flag);
       
        connection.setUseCaches(false);
       
        connection.setRequestProperty("Connection", "Keep-Alive");
       
        connection.setRequestProperty("Charset", "UTF-8");
        String contentType = "multipart/form-data; " + "BOUNDARY=" + BOUNDARY;
       
        connection.setRequestProperty("Content-Type", contentType);
       
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original exception is thrown unchanged;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
