/*
 * Receives the File result of selectImage, or an Error on failure.
 */
package com.bravitor.gamesdk.out;

import java.io.File;

public interface FileCallback {
    void onSuccessCallBack(File file);
    void onFailCallBack(Error error);
}
