/*
 * Provides a request body that holds a value and encodes it with Gson only when writeTo is called.
 * It reuses the converter's shared encoding routine and media type.
 */
package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

final class d_2<T> extends RequestBody {
	
	private final Gson gson;
	private final TypeAdapter<T> adapter;
	private final T value;
	
	public d_2(Gson gson, TypeAdapter<T> adapter, T value) {
		this.gson = gson;
		this.adapter = adapter;
		this.value = value;
	}
	
	@Override
	public MediaType b() {
		return GsonRequestBodyConverter.mediaType;
	}
	
	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// Encodes afresh on each call, so writing this body twice produces the JSON twice from the
		// same held value.
		GsonRequestBodyConverter.writeTo(sink, gson, adapter, value);
	}
	
	 
}
