package velrato.android.common.data.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Sends plain HTTP requests (outside the app's API) and hands back the body text.
 */
public class HttpRequester {

    private static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** An inner class, so the requester makes it itself (as its factory and members injector do). */
    public Client client = new Client();

    @Inject
    public HttpRequester() {
    }

    /**
     * GET on the given address; emits the body of a successful answer, else an IOException.
     */
    public Observable<String> get(final String url) {
        return Observable.fromCallable(() -> {
            HttpResponse response = client.execute(new Request.Builder().url(url).get().build());
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.getStatusCode() + " for " + url);
            }
            return response.getBody();
        }).subscribeOn(Schedulers.io());
    }

    public HttpResponse execute(HttpRequest request) throws IOException {
        return client.execute(request.build());
    }

    public class Client {

        public OkHttpClient getOkHttpClient() {
            return OK_HTTP_CLIENT;
        }

        public HttpResponse execute(Request request) throws IOException {
            try (Response response = OK_HTTP_CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                return new HttpResponse(response.code(), response.message(), body == null ? "" : body.string(),
                        request.url().toString(), request.method());
            }
        }
    }
}
