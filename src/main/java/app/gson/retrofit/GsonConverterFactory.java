/*
 * Converter factory that plugs a Gson instance into the rest framework: each requested body type
 * is turned into a TypeToken, Gson supplies its TypeAdapter, and that adapter is wrapped in a
 * RequestBodyConverter or ResponseBodyConverter sharing the same Gson. Annotations and the
 * Retrofit argument are not consulted.
 */
package app.gson.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import rest.Converter;
import rest.Retrofit;

import http.RequestBody;
import http.ResponseBody;

import reflect.TypeTokens;

public final class GsonConverterFactory extends Converter.ConverterFactory {
    public static GsonConverterFactory createDefault() {
        // Uses a Gson with default settings.
        return fromGson(new Gson());
    }

    public static GsonConverterFactory fromGson(Gson gson) {
        // Rejecting null here means no converter built later ever holds a null Gson.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeTokens.of(type));
        return new RequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeTokens.of(type));
        return new ResponseBodyConverter<>(gson, adapter);
    }
}
