/*
 * Receives a presenter's loaded alert list, which may be null, or a load failure.
 */
package com.pelvevan.forklift.message;

import com.pelvevan.forklift.base.BaseView;
import com.pelvevan.forklift.message.model.Message;

import java.util.List;

public interface MessageView extends BaseView {
    void success(List<Message> messageList);
    void failed();
}
