/* Stand-in for WebRTC (org.webrtc, io.github.webrtc-sdk), whose native code cannot load under Robolectric: plain Java with no native code, no media and no network. */
package org.webrtc;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * A data channel with no transport. What the app sends is recorded in {@link #sentMessages}, and
 * a stand-in device side hands the app messages with {@link #receive(byte[])}.
 */
public class DataChannel {
    /**
     * Stand-in hook: the text (UTF-8) of every buffer sent on any channel, oldest first.
     */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<>());

    /**
     * Stand-in hook: told the text (UTF-8) of every buffer sent or received on any channel, as the
     * device at the other end sees it.
     */
    public static volatile Consumer<String> device = text -> {
    };

    private final String mLabel;
    private Observer mObserver;

    DataChannel(String label) {
        mLabel = label;
    }

    public void registerObserver(Observer observer) {
        mObserver = observer;
    }

    public void unregisterObserver() {
        mObserver = null;
    }

    /**
     * Records the bytes from the buffer's position to its limit; the buffer is left unread.
     */
    public boolean send(Buffer buffer) {
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        sentMessages.add(text);
        device.accept(text);
        return true;
    }

    /**
     * Stand-in hook: delivers the bytes, as a text buffer, to this channel's observer.
     */
    public void receive(byte[] bytes) {
        device.accept(new String(bytes, StandardCharsets.UTF_8));
        Observer observer = mObserver;
        if (observer != null) {
            observer.onMessage(new Buffer(ByteBuffer.wrap(bytes), false));
        }
    }

    /**
     * Options for a new channel; this stand-in has none.
     */
    public static class Init {
    }

    /**
     * A message: its bytes and whether they are binary rather than text.
     */
    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    /**
     * Told of each message that arrives on the channel. This stand-in never calls
     * onBufferedAmountChange or onStateChange.
     */
    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }
}
