/*
 * Builds a Retrofit OkHttpCall for a one-method interface and checks two RetrofitExtension hooks.
 * Cloning must move the NetworkBridge.RequestInfo found under the original request's identity hash
 * over to the clone's request. Parsing a response must then move it to the response body, each
 * time dropping the old key. The test sits in package retrofit2 because OkHttpCall, ServiceMethod
 * and loadServiceMethod are package-private there.
 */
package retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.safedk.android.internal.partials.NetworkBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The SafeDK bridge over Retrofit 2.4.0's OkHttpCall. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetrofitExtensionTest {

    interface Api {
        @GET("role/{id}")
        Call<ResponseBody> role(@Path("id") String id);
    }

    @Test
    public void cloneMovesTrackedInfoAndParseResponseParses() throws Exception {
        // No connection is opened: request() only builds the okhttp Request, so the base URL just
        // shapes the URL checked below.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1:18080/").build();
        @SuppressWarnings("unchecked")
        ServiceMethod<ResponseBody, ?> sm = (ServiceMethod<ResponseBody, ?>) retrofit.loadServiceMethod(Api.class.getDeclaredMethod("role", String.class));
        Object[] args = {"42"};
        OkHttpCall<ResponseBody> original = new OkHttpCall<>(sm, args);
        NetworkBridge.RequestInfo info = new NetworkBridge.RequestInfo("role/42");
        // Keys are System.identityHashCode values, so lookups match only the same object. This
        // relies on request() returning the same cached Request each time it is called.
        NetworkBridge.d.put(System.identityHashCode(original.request()), info);

        OkHttpCall<ResponseBody> clone = RetrofitExtension.retrofitOkHttpCall_clone(original, sm, args);
        assertNotSame(original, clone);
        assertEquals("http://127.0.0.1:18080/role/42", clone.request().url().toString());
        assertFalse(NetworkBridge.d.containsKey(System.identityHashCode(original.request())));
        assertSame(info, NetworkBridge.d.get(System.identityHashCode(clone.request())));

        // The response is built by hand, so parseResponse is exercised without any network. Its
        // body's identity becomes the new key checked below.
        okhttp3.Response raw = new okhttp3.Response.Builder().request(clone.request()).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create(MediaType.get("application/json"), "{\"result\":1}")).build();
        Response<ResponseBody> parsed = RetrofitExtension.retrofitOkHttpCall_parseResponse(clone, raw);
        assertSame(info, NetworkBridge.d.get(System.identityHashCode(raw.body())));
        assertFalse(NetworkBridge.d.containsKey(System.identityHashCode(clone.request())));
        assertEquals(200, parsed.code());
        assertEquals("{\"result\":1}", parsed.body().string());
    }
}
