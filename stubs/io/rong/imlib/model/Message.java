package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

/** Stand-in for the RongCloud IM SDK's message: one content in a conversation, with its state. */
public class Message {
    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private int messageId;
    private String uId;
    private String senderUserId;
    private long sentTime;
    private SentStatus sentStatus = SentStatus.SENDING;
    private ReceivedStatus receivedStatus = new ReceivedStatus(false);
    private ReadReceiptInfo readReceiptInfo;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    /** The objectName is the content class's tag. */
    public String getObjectName() {
        return content.getClass().getAnnotation(MessageTag.class).value();
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public ReadReceiptInfo getReadReceiptInfo() {
        return readReceiptInfo;
    }

    public void setReadReceiptInfo(ReadReceiptInfo readReceiptInfo) {
        this.readReceiptInfo = readReceiptInfo;
    }

    /**
     * RongCloud's SentStatus also has failure states such as FAILED, which this stub lacks.
     */
    public enum SentStatus {
        SENDING, SENT, READ
    }

    /**
     * RongCloud's ReceivedStatus is built from an int flag and also reports read and downloaded
     * states; this one holds only the retrieved bit.
     */
    public static class ReceivedStatus {
        private final boolean retrieved;

        public ReceivedStatus(boolean retrieved) {
            this.retrieved = retrieved;
        }

        /** Whether the message came from the server's history rather than as it was posted. */
        public boolean isRetrieved() {
            return retrieved;
        }
    }
}
