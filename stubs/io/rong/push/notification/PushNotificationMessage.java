package io.rong.push.notification;

/** Stand-in for the Rong push SDK's notification: the title and content of one push. */
public class PushNotificationMessage {
    private final String title;
    private final String content;

    public PushNotificationMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
