/*
 * Runs on a worker thread in a fixed order: open, set multipart headers, connect, write the body,
 * then read. Any exception along the way is turned into a response by HttpConnector.handleError.
 */
package com.caltenex.ble.http;

import com.caltenex.ble.http.callback.HttpCallback;
import com.caltenex.ble.http.callback.ResultDeliveryTask;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

/**
 * Posts a multipart body made up only of the closing boundary to url and reports the result
 * through the callback, as the GET and POST requests do.
 */
public class MultipartRequestRunnable implements Runnable {
    public HttpCallback callback;
    public String url;

    @Override
    public void run() {
       
        HttpResponse response = null;
        
        HttpConnector connector = new HttpConnector();
       
        HttpURLConnection connection = null;
        
        try {
            connection = connector.openConnection(url, "POST");
            
            // The Content-Type carries the shared BOUNDARY, which must match the closing boundary
            // written below.
            connector.setMultipartHeaders(connection);
           
            connection.connect();
            
            DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
            // Writes CRLF, --, the boundary, -- and CRLF. That closes a multipart body that holds
            // no parts.
            stream.write(("\r\n--" + HttpConnector.BOUNDARY + "--\r\n").getBytes());
            stream.flush();
           
            response = connector.readResponse(connection);
            
        } catch (Exception exception) {
           
            response = connector.handleError(connection, exception);
          
        }
      
        // Only code 200 is parsed and posted to the main handler. Any other code, or the response
        // from a caught exception, reaches onFailure on this worker thread.
        int responseCode = response.responseCode;

        if (responseCode == HttpURLConnection.HTTP_OK) {
            Object result = callback.parseResponse(response);
            HttpCallback.mainHandler.post(new ResultDeliveryTask(callback, result));
        } else {
            callback.onFailure(response);
        }
    }
}
