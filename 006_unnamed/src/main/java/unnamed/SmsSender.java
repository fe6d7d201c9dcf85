package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {
    private MessageConnection connection;
    public String message = "";
    public String destination = "";

    public SmsSender(String destination, String message) {
        this.destination = destination;
        this.message = message;
    }

    /**
     * Exceptions reach the caller; UrlCommandItem.sendSms turns them into an error alert.
     */
    public final void send() throws Exception {
        connection = (MessageConnection) Connector.open(new StringBuffer().append("sms://").append(destination).toString());
        TextMessage mensaje = (TextMessage) connection.newMessage("text");
        mensaje.setPayloadText(message);
        connection.send(mensaje);
        connection.close();
    }
}
