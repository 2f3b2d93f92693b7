/*
 * One batch of MessageBean entries in data, together with an UnreadCount and a NextToken string,
 * exposed only through plain accessors.
 */
package com.pelvevan.forklift.bean;

import java.util.List;

public class SegmentMessageBean {

    private int UnreadCount;

    private String NextToken;

    /**
     * data is stored and returned by reference and stays null until setData is called.
     */
    private List<MessageBean> data;

    public int getUnreadCount() {
        return UnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        UnreadCount = unreadCount;
    }

    public String getNextToken() {
        return NextToken;
    }

    public void setNextToken(String nextToken) {
        NextToken = nextToken;
    }

    public List<MessageBean> getData() {
        return data;
    }

    public void setData(List<MessageBean> data) {
        this.data = data;
    }
}
