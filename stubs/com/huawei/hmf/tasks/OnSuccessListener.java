// Stand-in for HMS's com.huawei.hmf.tasks.OnSuccessListener (only the members the SDK calls).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
