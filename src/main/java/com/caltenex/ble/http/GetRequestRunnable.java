/*
 * Performs an HTTP GET on a worker thread. It appends params to url as a query string, opens a
 * connection through HttpConnector, sets any headers and reads the response. A 200 response is
 * parsed on this thread, and the parsed result is posted to HttpCallback.mainHandler. Any other
 * code, or the response built from a caught exception, goes straight to onFailure on this same
 * thread.
 */
package com.caltenex.ble.http;

import com.caltenex.ble.http.callback.HttpCallback;
import com.caltenex.ble.http.callback.ResultDeliveryTask;

import appending.StringTripleJoiner;
import joining.ThreeStringConcatenator;
import strings.StringConcatenator;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class GetRequestRunnable implements Runnable {

    public HttpCallback callback;

    public Map params;

    public String url;

    public Map headers;

    public RequestTarget target;

    @Override
    public void run() {
      
        HttpResponse response = null;
        HttpConnector connector = new HttpConnector();
     
        RequestTarget target = this.target;
       
        String requestUrl = this.url;
       
        Map params = this.params;
       
        // Fails fast with NullPointerException when target was never assigned; its value is not
        // read otherwise.
        Objects.requireNonNull(target);
        // Keys and values are URL-encoded as UTF-8; the order follows the map's
        // iteration.
        if (params != null) {
            // With an empty map the loop adds nothing, so cutting the last character removes the ?
            // and the url is left as it was.
            String query = StringConcatenator.concat(requestUrl, "?");
            for (String key : (Set<String>) params.keySet()) {
                query = StringTripleJoiner.join(ThreeStringConcatenator.concat(query, encode(key), "="), encode((String) params.get(key)), "&");
            }
            // Drops the trailing separator.
            requestUrl = query.substring(0, query.length() - 1);
        }
     
        Map headers = this.headers;
          
        HttpURLConnection connection = null;
      
        try {
            // openConnection applies the timeouts and the method, and its checked exceptions
            // arrive unchecked in the catch below.
            connection = connector.openConnection(requestUrl, "GET");
            connection.setDoInput(true);
           
            if (headers != null) {
                connector.setHeaders(connection, headers);
            }
          
            connection.connect();
          
            response = connector.readResponse(connection);
          
        } catch (Exception exception) {
          
            // Failures from opening, connecting or reading all land here; the connection is
            // disconnected and the response carries the exception.
            response = connector.handleError(connection, exception);
        }
       
        // Only 200 counts as success; codes such as 201 or 204 go to onFailure.
        if (response.responseCode == HttpURLConnection.HTTP_OK) {

            HttpCallback callback = this.callback;
         
            Object result = callback.parseResponse(response);
         
            HttpCallback.mainHandler.post(new ResultDeliveryTask(callback, result));
            return;
          
        }
        // Failure is reported on the worker thread; it is not posted to the main handler.
        this.callback.onFailure(response);
        
    }

    /**
     * String.valueOf turns a null value into the text null instead of throwing. UTF-8 is a charset
     * every Java platform must support, so the catch only satisfies the checked exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
