package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A converter factory which uses Gson for JSON. It returns a converter for every type.
 */
public final class GsonConverterFactory extends Converter.Factory {
	
	/**
	 * Never null: create(Gson) rejects null before calling the constructor.
	 */
	private final Gson gson;
	private final boolean streaming;
	
	private GsonConverterFactory(Gson gson, boolean streaming) {
		this.gson = gson;
		this.streaming = streaming;
	}
	
	/**
	 * Create an instance using a default {@link Gson} instance for conversion.
	 */
	public static GsonConverterFactory f() {
		return create(new Gson());
	}
	
	/**
	 * Create an instance using {@code gson} for conversion.
	 */
	public static GsonConverterFactory create(Gson gson) {
		// Fails here rather than later, when a converter first uses gson.
		if (gson == null) {
			throw new NullPointerException("gson == null");
		}
		// Request bodies are buffered by default. h() returns a streaming copy.
		return new GsonConverterFactory(gson, false);
	}
	
	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		// The adapter is looked up once here, and the returned converter reuses it for every value
		// it converts.
		TypeAdapter<?> adapter = this.gson.getAdapter( TypeToken.get(type) );
		return new GsonRequestBodyConverter<>( gson, adapter, streaming );
	}
	
	@Override
	public Converter<ResponseBody, ?> d(Type type, Annotation[] annotations, Retrofit retrofit) {
		TypeAdapter<?> adapter = gson.getAdapter( TypeToken.get(type) );
		return new GsonResponseBodyConverter<>( gson, adapter );
	}
	
	
	/**
	 * Returns a factory using the same {@link Gson} instance whose request bodies are written
	 * to the sink when they are sent instead of being buffered first.
	 */
	public GsonConverterFactory h() {
		// Returns a new factory. This one keeps buffering its bodies.
		return new GsonConverterFactory( gson, true );
	}
	
}
