/*
 * Turns a value into a JSON request body with Gson, either by encoding it at once into an
 * in-memory buffer or by handing it to d_2, which calls the shared writeTo only when the body is
 * written. The streaming flag set at construction picks the path. Both paths use the same media
 * type and adapter.
 */
package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

import retrofit2.Converter;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody>
{
	
	static final MediaType mediaType = MediaType.h("application/json; charset=UTF-8");
	
	private final Gson gson;
	private final TypeAdapter<T> adapter;
	private final boolean streaming;
	
	GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter, boolean streaming) {
		this.gson = gson;
		this.adapter = adapter;
		this.streaming = streaming;
	}
	
	
	/**
	 * Wraps the sink in a UTF-8 writer so the bytes match the charset declared in mediaType;
	 * closing the JsonWriter flushes characters still held in the writer, which could otherwise be
	 * lost.
	 */
	static <T> void writeTo(BufferedSink sink, Gson gson, TypeAdapter<T> adapter, T value) throws IOException {
		JsonWriter writer = gson.newJsonWriter(new OutputStreamWriter(sink.outputStream(), StandardCharsets.UTF_8));
		adapter.write(writer, value);
		writer.close();
	}
	
	
	@Override
	public RequestBody convert(T value) throws IOException {
		
		if (streaming) {
			// Streaming defers encoding until the body is written, so errors from the adapter
			// surface then, not in convert.
			return new d_2<>(gson, adapter, value);
		}
		else {
			// On the buffered path the whole JSON is encoded now, so errors from the adapter are
			// thrown by convert itself.
			Buffer buffer = new Buffer();
			writeTo(buffer, gson, adapter, value);
			return RequestBody.g( mediaType, buffer.M1() );
		}
		
	}
	
	
}
