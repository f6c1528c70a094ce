/*
 * Plugs Gson into ApiService's Retrofit. A single Gson instance is shared by all converters, and
 * an adapter is built for each declared result type, for example ApiResult for Api.post.
 */
package com.EldaLio.http.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands every response body to a GsonResponseConverter for the call's result type.
 */
public class ResponseConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only the type is used; annotations and retrofit play no part in picking the adapter.
        return new GsonResponseConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
