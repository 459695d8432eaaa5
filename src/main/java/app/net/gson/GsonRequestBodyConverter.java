/*
 * Serializes one value into a JSON request body. The type adapter writes through a Gson-configured
 * JsonWriter into an in-memory buffer as UTF-8, and the buffered bytes become the body.
 */
package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Converter;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE;
    private static final Charset UTF_8;
    private final Gson gson;
    private final TypeAdapter<T> typeAdapter;

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        // Going through gson.newJsonWriter applies the Gson instance's writer settings instead of
        // JsonWriter defaults.
        JsonWriter jsonWriter = this.gson.newJsonWriter(writer);
        this.typeAdapter.write(jsonWriter, value);
        // Closing flushes the writer chain; without it, characters still held in the
        // OutputStreamWriter could be missing from the bytes read below.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    static {
        // The charset declared in the media type matches the UTF-8 encoder used in convert.
        MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
        UTF_8 = Charset.forName("UTF-8");
    }
}
