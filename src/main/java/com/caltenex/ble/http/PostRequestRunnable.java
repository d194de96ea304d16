/*
 * Performs an HTTP POST on a worker thread. When params is set, the body is the params
 * form-encoded as key=value pairs joined by &. Otherwise it is the raw body string, sent with a
 * JSON Content-Type, and an empty string sends no body at all. A 200 response is parsed here and
 * its result posted to HttpCallback.mainHandler; every other outcome goes to onFailure on this
 * thread.
 */
package com.caltenex.ble.http;

import android.text.TextUtils;

import com.caltenex.ble.http.callback.HttpCallback;
import com.caltenex.ble.http.callback.ResultDeliveryTask;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class PostRequestRunnable implements Runnable {

    public String body;

    public HttpCallback callback;

    public Map headers;

    public String url;

    public Map params;

    public RequestTarget target;

    @Override
    public void run() {
        HttpResponse response = null;
        HttpConnector connector = new HttpConnector();
      
        String requestUrl = this.url;
       
        RequestTarget target = this.target;
       
        Map params = this.params;
       
        String body = this.body;
        // Throws NullPointerException when target was never set; the same check is repeated below.
        Objects.requireNonNull(target);
        HttpURLConnection connection = null;
        // Example: params {name: a b, id: 7} becomes name=a+b&id=7, in the map's iteration order,
        // and first keeps & off the front. Keys and values must be non-null Strings; anything else
        // throws out of run. An empty map gives an empty body, and then nothing is written.
        if (params != null) {
          
            StringBuilder builder = new StringBuilder();
          
            String encoding = "UTF-8";

            try {
                Iterator iterator = params.entrySet().iterator();
                boolean first = true;
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (first) {
                        first = false;
                    } else {
                        builder.append("&");
                    }
                    Object key = entry.getKey();
                    builder.append(URLEncoder.encode((String) key, encoding));
                    builder.append("=");
                    Object value = entry.getValue();
                    builder.append(URLEncoder.encode((String) value, encoding));
                }
            
                body = builder.toString();
              
            } catch (UnsupportedEncodingException exception) {
                // A null body means nothing is written to the output stream.
                body = null;
            }
        } else if (TextUtils.isEmpty(body)) {
            // An empty string becomes null, so no output is written later.
            body = null;
        }
      
        RequestTarget currentTarget = this.target;
       
        Map currentParams = this.params;
       
        String originalBody = this.body;
        Objects.requireNonNull(currentTarget);
      
        String contentType;
        // The JSON type is set only when params is null and the original body is not empty;
        // form-encoded params get no Content-Type here.
        if (currentParams == null && !TextUtils.isEmpty(originalBody)) {
            contentType = "application/json;charset=utf-8";
        } else {
            contentType = null;
           
        }
       
        Map headers = this.headers;
        
        try {
            connection = connector.openConnection(requestUrl, "POST");
           
            connection.setDoOutput(true);
           
            boolean flag = true;
          
            connection.setDoInput(flag);
           
            connection.setUseCaches(false);
            
            // TextUtils.isEmpty is true for null, so a null contentType skips the header.
            if (!TextUtils.isEmpty(contentType)) {
               
                connection.setRequestProperty("Content-Type", contentType);
               
            }
          
            if (headers != null) {
                // Headers are set after Content-Type, so a Content-Type entry in headers replaces
                // the JSON one.
                connector.setHeaders(connection, headers);
            }
          
            // Every request property must be set before connect, because they cannot be changed
            // once connected.
            connection.connect();
          
            if (!TextUtils.isEmpty(body)) {
                // The body is written as UTF-8 after connect. Closing the writer closes the output
                // stream, which ends the body before readResponse asks for the status.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(body);
                writer.close();
            }
            response = connector.readResponse(connection);
          
        } catch (Exception exception) {
           
            response = connector.handleError(connection, exception);
          
        }
       
        // Only 200 counts as success; 201 or 204 go to onFailure.
        if (response.responseCode == HttpURLConnection.HTTP_OK) {
            
            HttpCallback callback = this.callback;
           
            Object result = callback.parseResponse(response);
            
            HttpCallback.mainHandler.post(new ResultDeliveryTask(callback, result));
          
        } else {
            HttpCallback callback = this.callback;
          
            // Failure is reported on this worker thread; it is not posted to the main handler.
            callback.onFailure(response);
          
        }
    }
}
