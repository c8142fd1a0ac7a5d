// Stand-in for Huawei IAP's IapClientHelper (only the member the SDK calls): the result code of an
// IAP resolution screen, read from the intent's "returnCode" extra (0 = resolved).
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? -1 : data.getIntExtra("returnCode", -1);
    }
}
