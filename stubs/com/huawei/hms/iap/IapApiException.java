// Stand-in for Huawei IAP's IapApiException (only the members the SDK calls).
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
    private final Status status;

    public IapApiException(Status status) {
        super(status.getStatusCode(), status.getErrorString());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
