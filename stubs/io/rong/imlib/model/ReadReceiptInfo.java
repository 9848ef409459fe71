package io.rong.imlib.model;

import java.util.HashMap;

/**
 * Stand-in for the RongCloud IM SDK's receipt state of a message: whether it asks for receipts,
 * whether this user responded, and who responded when.
 */
public class ReadReceiptInfo {
    private final boolean readReceiptMessage;
    private final boolean respond;
    private final HashMap<String, Long> respondUserIdList;

    public ReadReceiptInfo(boolean readReceiptMessage, boolean respond, HashMap<String, Long> respondUserIdList) {
        this.readReceiptMessage = readReceiptMessage;
        this.respond = respond;
        this.respondUserIdList = respondUserIdList;
    }

    public boolean isReadReceiptMessage() {
        return readReceiptMessage;
    }

    public boolean hasRespond() {
        return respond;
    }

    public HashMap<String, Long> getRespondUserIdList() {
        return respondUserIdList;
    }
}
