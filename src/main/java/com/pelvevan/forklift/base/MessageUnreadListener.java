/*
 * Callback that receives the total unread message count as one number.
 */
package com.pelvevan.forklift.base;

public interface MessageUnreadListener {
    void unread(int unreadTotalCount);
}
