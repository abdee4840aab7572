/*
 * Stand-in for the operator's SMS billing: MicroEmulator has no SMS support, and opens "sms://"
 * addresses through this class. It never delivers: send fails with an IOException, as an unpaid
 * request would, unless a test's own call sets delivers.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    /** Set by tests alone; nothing in the game or the host sets it. */
    public static boolean delivers = false;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return new Connection();
    }

    /**
     * Ignores type, unlike WMA, which throws on unknown types.
     */
    public Message newMessage(String type) {
        return new TextMessage() {
            public void setPayloadText(String data) {
            }
        };
    }

    public void send(Message msg) throws IOException {
        if (!delivers) {
            throw new IOException("SMS not delivered");
        }
    }

    public void close() {
    }
}
