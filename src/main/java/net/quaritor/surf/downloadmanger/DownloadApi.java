/*
 * Retrofit call that GETs any full URL, streaming the response body instead of buffering it all in
 * memory.
 */
package net.quaritor.surf.downloadmanger;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

    @GET
    @Streaming
    Call<ResponseBody> download(@Url String fileUrl);
}
