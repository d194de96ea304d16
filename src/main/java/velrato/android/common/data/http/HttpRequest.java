package velrato.android.common.data.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One HTTP call: subclasses give the base address and path, add their headers and set the method
 * and body in buildBody; build() turns it into an OkHttp request.
 */
public abstract class HttpRequest {

    private final Map<String, String> headers = new LinkedHashMap<>();
    private String method = "GET";
    private RequestBody requestBody;

    public abstract String getBaseUrl();

    /**
     * The path relative to the base address, query included.
     */
    public abstract String getUrl();

    public String getPath() {
        return getUrl();
    }

    public String buildUrl() {
        return getBaseUrl() + getPath();
    }

    public void addHeaders() {
    }

    public void buildBody() {
        setMethod("GET", null);
    }

    public final void addHeader(String name, String value) {
        headers.put(name, value == null ? "" : value);
    }

    public final void setMethod(String method, RequestBody body) {
        this.method = method;
        this.requestBody = body;
    }

    public final String getMethod() {
        return method;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public Request build() {
        headers.clear();
        addHeaders();
        buildBody();
        Request.Builder builder = new Request.Builder().url(buildUrl());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // OkHttp wants a body for PUT and POST, so an empty one stands in when none was set.
        RequestBody body = requestBody;
        if (body == null && ("PUT".equals(method) || "POST".equals(method))) {
            body = RequestBody.create(new byte[0], null);
        }
        builder.method(method, body);
        return builder.build();
    }
}
