/*
 * Serializes a value to JSON with a Gson TypeAdapter, writing UTF-8 text into an in-memory okio
 * Buffer and wrapping the collected bytes in a RequestBody typed application/json; charset=UTF-8.
 */
package app.gson.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okio.Buffer;

import rest.Converter;

import http.MediaType;
import http.RequestBody;

import stream.JsonWriter;

final class RequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType jsonMediaType
            = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset utf8Charset = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    RequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), utf8Charset);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing before the buffer is read pushes characters still held by the writers into it;
        // reading first could yield a truncated body.
        jsonWriter.close();
        return RequestBody.create(jsonMediaType, buffer.p0());
    }
}
