package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import org.microemu.cldc.ClosedConnection;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Stand-in for the handset's SMS sender (JSR-120 "sms://" connections), which MicroEmulator lacks.
 * MicroEmulator's Connector opens "sms://..." through the class named org.microemu.cldc.sms.Connection.
 * Nothing leaves this machine: each text sent is printed and recorded in {@link #sent} as
 * "address|text".
 */
public final class Connection implements ClosedConnection, MessageConnection {

    /** Every message sent, as "address|text", in order. */
    public static final Vector<String> sent = new Vector<String>();

    private final String address;

    public Connection() {
        this(null);
    }

    private Connection(String address) {
        this.address = address;
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection(name);
    }

    public Message newMessage(String type) {
        return new SmsMessage(address);
    }

    public void send(Message message) throws IOException {
        String text = ((TextMessage) message).getPayloadText();
        sent.addElement(message.getAddress() + "|" + text);
        System.out.println("SMS to " + message.getAddress() + ": " + text);
    }

    public void close() {
    }
}
