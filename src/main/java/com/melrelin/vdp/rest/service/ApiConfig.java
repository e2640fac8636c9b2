/*
 * Builds Retrofit 1 REST clients for the app's API and keeps one shared PelretorService. Every
 * client built here converts JSON with Gson and applies the given timeout to both connecting and
 * reading. Each one also adds the current session token header to every request. getService builds
 * the shared client lazily on its first call and returns that same instance afterwards.
 */
package com.melrelin.vdp.rest.service;

import com.google.gson.Gson;
import com.melrelin.vdp.util.UserSession;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;

public final class ApiConfig {

    /**
     * Read from a system property, with a default. The endpoint is read when a client is built, so
     * a later change reaches only clients built after it, not the cached service.
     */
    public static String baseUrl = System.getProperty("api.url", "http://127.0.0.1:8080/api/v1.0/");
    public static String filesUrl = System.getProperty("files.url", "http://downloads.example/test/files/");

    private static PelretorService service;

    private ApiConfig() {
    }

    public static <T> T create(Class<T> type) {
        // Uses the default timeout of 20 seconds against baseUrl.
        return create(20, type, null);
    }

    public static <T> T create(final int timeoutSec, Class<T> type, String endpoint) {
        return new RestAdapter.Builder()
                .setEndpoint(endpoint != null ? endpoint : baseUrl)
                .setConverter(new GsonConverter(new Gson()))
                .setClient(new UrlConnectionClient() {
                    @Override
                    protected HttpURLConnection openConnection(Request request) throws IOException {
                        HttpURLConnection connection = super.openConnection(request);
                        // Converts seconds to milliseconds; for example, 20 gives 20000.
                        connection.setConnectTimeout(timeoutSec * 1000);
                        connection.setReadTimeout(timeoutSec * 1000);
                        return connection;
                    }
                })
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Runs for every request, so a token changed in UserSession is sent from
                        // the next request on, even by clients built earlier.
                        request.addHeader("X-PELRETOR-TOKEN", UserSession.getInstance().getToken());
                    }
                })
                .build()
                .create(type);
    }

    public static PelretorService create(int timeoutSec) {
        return create(timeoutSec, PelretorService.class, null);
    }

    public static PelretorService create() {
        return create(PelretorService.class);
    }

    /**
     * Synchronized, so two threads making the first call cannot build two clients.
     */
    public static synchronized PelretorService getService() {
        if (service == null) {
            service = create();
        }
        return service;
    }
}
