/*
 * Parses a response body into a value with a Gson type adapter. It requires the body to hold
 * exactly one JSON value and closes the body on every outcome.
 */
package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> typeAdapter;

    @Override
    public T convert(ResponseBody value) throws IOException {
        Reader reader = value.charStream();
        JsonReader jsonReader = this.gson.newJsonReader(reader);

        Object result;
        // Whitespace after the value still reaches END_DOCUMENT, but a body such as {"a":1}{"b":2}
        // does not, so convert fails instead of returning only the first object.
        try {
            result = this.typeAdapter.read(jsonReader);
            // Trailing content after the parsed value is an error
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
        } finally {
            // Runs on success and on every failure, so the body's stream is released even when
            // parsing throws.
            value.close();
        }

        return (T) result;
    }

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

}
