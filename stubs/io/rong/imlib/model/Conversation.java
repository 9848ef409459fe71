package io.rong.imlib.model;

/** Stand-in for the RongCloud IM SDK's conversation: its target and its unread count. */
public class Conversation {
    private final String targetId;
    private final int unreadMessageCount;

    public Conversation(String targetId, int unreadMessageCount) {
        this.targetId = targetId;
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public enum ConversationType {
        PRIVATE, GROUP
    }
}
