/*
 * Stores one finished exchange in fields set once by the constructor; the getters only read them,
 * and the two status tests sort the code by range.
 */
package velrato.android.common.data.http;

/**
 * The answer to one HTTP request: status, body text and the request it answers.
 */
public class HttpResponse {

    private final int statusCode;
    private final String statusMessage;
    private final String body;
    private final String url;
    private final String method;

    public HttpResponse(int statusCode, String statusMessage, String body, String url, String method) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.body = body;
        this.url = url;
        this.method = method;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the same value as getStatusCode().
     */
    public int code() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Any 2xx code counts: 200 and 299 do, 199 and 300 do not.
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * Only 4xx codes count, so a 500 is neither successful nor a client error.
     */
    public boolean isClientError() {
        return statusCode >= 400 && statusCode < 500;
    }
}
