package com.prilenia.banggua.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.prilenia.banggua.bean.BaseBean;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the ApiData service. The server address comes from the system property
 * {@value #BASE_URL_PROPERTY}, so runs and tests point it at the server on this machine.
 */
public class DataRetrofit {
    public static final String BASE_URL_PROPERTY = "app.api.url";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static ApiData service;
    private static String serviceUrl;

    public static synchronized ApiData getService() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (service == null || !url.equals(serviceUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(new ResultConverterFactory(new Gson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiData.class);
            serviceUrl = url;
        }
        return service;
    }

    /**
     * Gson conversion of the reply envelope. A reply that doesn't fit the expected type, like an
     * error whose data is "", becomes a ResultException with the reply's code and msg.
     */
    static class ResultConverterFactory extends Converter.Factory {
        private final Gson gson;

        ResultConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    String json = value.string();
                    try {
                        return gson.fromJson(json, type);
                    } catch (JsonParseException e) {
                        BaseBean reply;
                        try {
                            reply = gson.fromJson(json, BaseBean.class);
                        } catch (JsonParseException notEnvelope) {
                            throw e;
                        }
                        throw new ResultException(reply.code, reply.msg);
                    }
                }
            };
        }
    }
}
