package org.microemu.cldc.sms;

import javax.wireless.messaging.TextMessage;

/** Stand-in for a JSR-120 text message, as the SMS stand-in connection makes them. */
public final class SmsMessage implements TextMessage {

    private final String address;
    private String text;

    SmsMessage(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getPayloadText() {
        return text;
    }

    public void setPayloadText(String text) {
        this.text = text;
    }
}
