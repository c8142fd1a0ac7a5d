/*
 * Callback for a file operation that receives the resulting File on success or an Error on
 * failure.
 */
package com.common.gameservice.callback;

import java.io.File;

public interface FileCallback2 {
    void onSuccessCallBack(File file);
    void onFailCallBack(Error e);
}
