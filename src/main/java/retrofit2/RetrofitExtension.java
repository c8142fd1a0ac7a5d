/*
 * Makes tracking info follow a Retrofit exchange as the object standing for it changes. When an
 * OkHttpCall is built by cloning, the NetworkBridge.d entry under the original request's identity
 * hash moves to the new call's request; before a response is parsed, the entry moves from the
 * request's key to the raw body's key. Errors in this bookkeeping are only logged, so the call is
 * still built or parsed.
 */
package retrofit2;

import com.safedk.android.internal.partials.NetworkBridge;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.annotations.AddThisInstanceAsParameter;
import com.safedk.android.utils.annotations.PartialClassExtension;
import com.safedk.android.utils.annotations.SafeDKBridge;
import com.safedk.android.utils.annotations.SpecialBridgeMethod;

import java.io.IOException;

@PartialClassExtension(partialName = "Network")
public class RetrofitExtension {
    private static final String TAG = "SafeDKNetwork";

    // Moves the tracked request info from the original call's request to the cloned call's request
    @AddThisInstanceAsParameter
    @SafeDKBridge(className = "retrofit2.OkHttpCall", methodName = "<init>",
            paramTypes = {"retrofit2.ServiceMethod" , "java.lang.Object[]"})
    public static <T> OkHttpCall<T> retrofitOkHttpCall_clone(Object originalCall, ServiceMethod<T, ?> serviceMethod, Object[] args) {
        // The new call is built before any bookkeeping so it is returned even if moving the entry
        // fails.
        OkHttpCall<T> retrofitOkHttpCall = new OkHttpCall<>(serviceMethod, args);

        // Catching Throwable keeps cast, request() or lookup failures from stopping the clone;
        // they are only logged.
        try {
            okhttp3.Request request = ((OkHttpCall) originalCall).request();
            // Keys are identity hashes, so they follow object instances: two equal but distinct
            // requests get different keys.
            int reqId = System.identityHashCode(request);
            // Removing rather than reading means the original request's key no longer carries the
            // info once the clone holds it.
            NetworkBridge.RequestInfo reqInfo = NetworkBridge.d.remove(reqId);
            Logger.d(TAG, "retrofitOkHttpCall_clone id " + reqId + " reqInfo " + reqInfo);

            if (reqInfo != null) {
                int clonedReqId = System.identityHashCode(retrofitOkHttpCall.request());
                NetworkBridge.d.put(clonedReqId, reqInfo);
                Logger.d(TAG, "retrofitOkHttpCall_clone, replacing reqId:" + reqId + ", with cloned reqId:" + clonedReqId + ", RequestInfo:" + reqInfo);
            } else {
                Logger.d(TAG, "retrofitOkHttpCall_clone, skipping response Id:" + reqId);
            }
        }  catch(Throwable e) {
            Logger.d(TAG, "retrofitOkHttpCall_clone, error  " + e.getMessage());
        }

        return retrofitOkHttpCall;
    }

    // Re-keys the tracked request info from the request to the raw response body before parsing
    @SafeDKBridge(className = "retrofit2.OkHttpCall", methodName = "parseResponse")
    @SpecialBridgeMethod
    public static <T> Response<T> retrofitOkHttpCall_parseResponse(OkHttpCall<T> call, okhttp3.Response rawResponse) throws IOException {
      try {
          int reqId = System.identityHashCode(call.request());
          NetworkBridge.RequestInfo info = NetworkBridge.d.remove(reqId);
          Logger.d(TAG, "retrofitOkHttpCall_parseResponse id " + reqId + ", info " + info);
          String msg = "retrofitOkHttpCall_parseResponse, skipping response Id:" + reqId;
         if (info != null) {
             // The info is now keyed by this exact body instance, so any later lookup must use the
             // same object.
             int responseId = System.identityHashCode(rawResponse.body());
             NetworkBridge.d.put(responseId, info);
              msg = "retrofitOkHttpCall_parseResponse, removing reqId:" + reqId + ", adding  responseBodyId:" + responseId + ", RequestInfo:" + info;
         }
          Logger.d(TAG, msg);
      } catch(Throwable e) {
          Logger.d(TAG, "retrofitOkHttpCall_parseResponse error " + e.getMessage());
        }

        // Parsing sits outside the try, so an IOException from it reaches the caller, unlike
        // bookkeeping errors.
        return call.parseResponse(rawResponse);
    }


}
