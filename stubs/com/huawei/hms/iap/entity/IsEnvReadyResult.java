// Stand-in for Huawei IAP's IsEnvReadyResult (only the members the SDK calls).
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    public String getCarrierId() {
        return "";
    }
}
