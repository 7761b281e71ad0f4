import java.util.Date;

import javax.wireless.messaging.TextMessage;

/**
 * InviteScreen's own stand-in for a text message: it only holds its address and text.
 */
public final class XMessage implements TextMessage {

    private String address;
    private String payloadText;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getTimestamp() {
        return null;
    }

    public String getPayloadText() {
        return payloadText;
    }

    public void setPayloadText(String text) {
        payloadText = text;
    }
}
