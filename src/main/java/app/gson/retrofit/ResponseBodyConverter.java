/*
 * Reads a response body into a value through a Gson JsonReader and TypeAdapter, then demands that
 * nothing follows the value; the body is closed in finally whether reading succeeds or throws.
 */
package app.gson.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.k_2;

import java.io.IOException;

import rest.Converter;

import http.ResponseBody;

import stream.JsonReader;
import stream.JsonToken;

final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            T result = adapter.read(jsonReader);
            // For example a body of {} followed by 5 reads the object, then peeks a number instead
            // of END_DOCUMENT and throws.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new k_2("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
