/*
 * Success and failure callbacks, each carrying a flag for unread messages.
 */
package com.bravitor.gamesdk.out;

public interface FAQCallback {
    public void onSuccessCallBack(boolean hasUnreadMessage);
    public void onFailCallBack(boolean hasUnreadMessage);
}
