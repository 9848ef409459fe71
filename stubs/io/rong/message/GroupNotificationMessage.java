package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import org.json.JSONObject;

/**
 * Stand-in for the RongCloud IM SDK's group notification: who did which operation, with its
 * details as a JSON string in data.
 */
@MessageTag(value = "RC:GrpNtf", flag = MessageTag.ISPERSISTED)
public class GroupNotificationMessage extends MessageContent {
    private String operatorUserId;
    private String operation;
    private String data;

    private GroupNotificationMessage() {
    }

    public GroupNotificationMessage(byte[] data) {
        JSONObject object = json(data);
        operatorUserId = object.optString("operatorUserId");
        operation = object.optString("operation");
        this.data = object.optString("data");
    }

    public static GroupNotificationMessage obtain(String operatorUserId, String operation, String data) {
        GroupNotificationMessage message = new GroupNotificationMessage();
        message.operatorUserId = operatorUserId;
        message.operation = operation;
        message.data = data;
        return message;
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public String getOperation() {
        return operation;
    }

    public String getData() {
        return data;
    }

    /**
     * Encodes these three fields only; RongCloud's GroupNotificationMessage also carries and
     * encodes a message text and extra.
     */
    @Override
    public byte[] encode() {
        return json("operatorUserId", operatorUserId, "operation", operation, "data", data);
    }
}
