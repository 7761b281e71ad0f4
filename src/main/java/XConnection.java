/*
 * Implements MessageConnection with no transport behind it. Each newMessage returns a fresh
 * XMessage, and the two-argument form sets its address. Every message counts as one segment,
 * receive always throws IOException, and send, setMessageListener and close return at once.
 */
import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

/**
 * InviteScreen's own stand-in for a message connection: it builds messages, but nothing is sent
 * or received.
 */
public final class XConnection implements MessageConnection {

    public Message newMessage(String type) {
        return new XMessage();
    }

    public Message newMessage(String type, String address) {
        Message message = new XMessage();
        message.setAddress(address);
        return message;
    }

    public int numberOfSegments(Message message) {
        // One segment, whatever the message's length.
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("Nothing is received");
    }

    public void send(Message message) {
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }
}
