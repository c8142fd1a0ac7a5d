// Stand-in for HMS's com.huawei.hmf.tasks.OnFailureListener (only the members the SDK calls).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
