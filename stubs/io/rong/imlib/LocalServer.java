/*
 * Unlike the RongCloud service, which keeps its data remotely, all state here lives in static
 * fields of one JVM and no method clears it, so records, local stores, message ids and the
 * sent-time clock carry over from one test to the next within a run.
 */
package io.rong.imlib;

import android.net.Uri;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.model.ReceivedProfile;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stand-in for the RongCloud cloud: one in-process local server. It keeps every conversation's
 * messages as their encoded bytes, a copy of each uploaded file, and this device's local store
 * beside them. Its public methods are also the one entry for the cloud's other clients (another
 * user posts, recalls, reads, responds), used only by the example and the tests; what they do
 * reaches the connected user's listeners.
 */
public final class LocalServer {
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static final List<Record> records = new ArrayList<>();
    private static final List<Entry> local = new ArrayList<>();
    private static int lastMessageId;
    private static long lastSentTime;
    private static int uploads;
    private static File files;

    static {
        register(TextMessage.class);
        register(ImageMessage.class);
        register(FileMessage.class);
        register(GroupNotificationMessage.class);
        register(RecallNotificationMessage.class);
    }

    /** One message on the server; targetId is the group, or the receiver of a private message. */
    private static final class Record {
        final String uId = UUID.randomUUID().toString();
        String sender;
        String targetId;
        Conversation.ConversationType type;
        long sentTime;
        String objectName;
        byte[] data;
        String extra;
        MentionedInfo mentionedInfo;
        boolean read;
        boolean receiptRequest;
        final HashMap<String, Long> responders = new HashMap<>();
    }

    /** One message in the local store of its owner; read is false while it counts as unread. */
    static final class Entry {
        final String owner;
        final Record record;
        final int messageId = ++lastMessageId;
        final boolean retrieved;
        boolean read;

        Entry(String owner, Record record, boolean retrieved) {
            this.owner = owner;
            this.record = record;
            this.retrieved = retrieved;
            read = retrieved || record.sender.equals(owner) || (flag(record) & MessageTag.ISCOUNTED) == 0;
        }
    }

    private LocalServer() {
    }

    static void register(Class<? extends MessageContent> type) {
        types.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    private static int flag(Record record) {
        return types.get(record.objectName).getAnnotation(MessageTag.class).flag();
    }

    /** Another user posts content into a private chat with targetId or into the group targetId. */
    public static String post(String senderId, Conversation.ConversationType type, String targetId,
                              MessageContent content, long sentTime) {
        Record record = store(senderId, type, targetId, content, sentTime);
        String user = otherViewer(record, senderId);
        if (user != null) {
            Message message = view(keep(user, record, false));
            RongIMClient.receiveMessageListeners.forEach(listener -> listener.onReceivedMessage(message, new ReceivedProfile()));
        }
        return record.uId;
    }

    /** Its sender recalls the message uId: its content becomes a recall notification. */
    public static RecallNotificationMessage recall(String senderId, String uId) {
        Record record = record(uId);
        if (record == null || !record.sender.equals(senderId)) {
            return null;
        }
        RecallNotificationMessage notification = new RecallNotificationMessage(senderId);
        setContent(record, notification);
        String user = otherViewer(record, senderId);
        if (user != null && RongIMClient.recallMessageListener != null) {
            Entry entry = entry(user, record);
            Message message = entry == null ? view(record, user, 0, false) : view(entry);
            RongIMClient.recallMessageListener.onMessageRecalled(message, notification);
        }
        return notification;
    }

    /** readerId reads the private messages senderId sent it up to time: they turn READ. */
    public static void read(String readerId, String senderId, long time) {
        Record last = null;
        for (Record record : records) {
            if (record.type == Conversation.ConversationType.PRIVATE && record.sender.equals(senderId)
                    && record.targetId.equals(readerId) && record.sentTime <= time) {
                record.read = true;
                last = record;
            }
        }
        if (last != null && senderId.equals(RongIMClient.userId) && RongIMClient.readReceiptListener != null) {
            RongIMClient.readReceiptListener.onReadReceiptReceived(view(last, senderId, 0, false));
        }
    }

    /** responderId responds to the receipt request of the message uId, not its own. */
    public static boolean respond(String responderId, String uId) {
        Record record = record(uId);
        if (record == null || !record.receiptRequest || record.sender.equals(responderId)) {
            return false;
        }
        record.responders.put(responderId, System.currentTimeMillis());
        if (record.sender.equals(RongIMClient.userId) && RongIMClient.readReceiptListener != null) {
            RongIMClient.readReceiptListener.onMessageReceiptResponse(record.type, record.targetId, uId,
                    new HashMap<>(record.responders));
        }
        return true;
    }

    static boolean requestReceipts(String senderId, String uId) {
        Record record = record(uId);
        if (record == null || !record.sender.equals(senderId)) {
            return false;
        }
        record.receiptRequest = true;
        return true;
    }

    /** Sends message as userId: uploads its file, stores it and fills in what the server gives. */
    static RongIMClient.ErrorCode send(String userId, Message message) {
        MessageContent content = message.getContent();
        if (!types.containsValue(content.getClass())) {
            return RongIMClient.ErrorCode.UNKNOWN_MESSAGE_TYPE;
        }
        if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            image.setRemoteUri(upload(image.getLocalUri()));
            if (image.getRemoteUri() == null) {
                return RongIMClient.ErrorCode.FILE_NOT_FOUND;
            }
        } else if (content instanceof FileMessage) {
            FileMessage file = (FileMessage) content;
            file.setFileUrl(upload(file.getLocalPath()));
            if (file.getFileUrl() == null) {
                return RongIMClient.ErrorCode.FILE_NOT_FOUND;
            }
        }
        Record record = store(userId, message.getConversationType(), message.getTargetId(), content, 0);
        message.setMessageId(keep(userId, record, false).messageId);
        message.setUId(record.uId);
        message.setSenderUserId(userId);
        message.setSentTime(record.sentTime);
        message.setSentStatus(Message.SentStatus.SENT);
        return null;
    }

    /** The server keeps a copy of the file under a name of its own; gives its remote URI. */
    private static Uri upload(Uri localUri) {
        File file = localUri == null || localUri.getPath() == null ? null : new File(localUri.getPath());
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            if (files == null) {
                // Unlike the cloud's file storage, an upload here is only a copy into a temporary
                // directory on this machine, and the URI it returns just joins
                // RongIMClient.fileServer with the copy's numbered name.
                files = Files.createTempDirectory("rong-files").toFile();
            }
            String name = ++uploads + "-" + file.getName();
            Files.copy(file.toPath(), new File(files, name).toPath());
            return Uri.parse(RongIMClient.fileServer + "/" + name);
        } catch (IOException e) {
            return null;
        }
    }

    /** sentTime 0 takes the server's clock, which rises strictly. */
    private static Record store(String senderId, Conversation.ConversationType type, String targetId,
                                MessageContent content, long sentTime) {
        Record record = new Record();
        record.sender = senderId;
        record.type = type;
        record.targetId = targetId;
        record.sentTime = sentTime != 0 ? sentTime
                : (lastSentTime = Math.max(System.currentTimeMillis(), lastSentTime + 1));
        setContent(record, content);
        if ((flag(record) & MessageTag.ISPERSISTED) != 0) {
            records.add(record);
        }
        return record;
    }

    private static void setContent(Record record, MessageContent content) {
        record.objectName = content.getClass().getAnnotation(MessageTag.class).value();
        record.data = content.encode();
        record.extra = content.getExtra();
        record.mentionedInfo = content.getMentionedInfo();
    }

    /** Saves the record into owner's local store when the server keeps it. */
    private static Entry keep(String owner, Record record, boolean retrieved) {
        Entry entry = new Entry(owner, record, retrieved);
        if (records.contains(record)) {
            local.add(entry);
        }
        return entry;
    }

    private static Record record(String uId) {
        return records.stream().filter(record -> record.uId.equals(uId)).findFirst().orElse(null);
    }

    private static Entry entry(String owner, Record record) {
        return local.stream().filter(entry -> entry.owner.equals(owner) && entry.record == record)
                .findFirst().orElse(null);
    }

    /** The conversation's target as viewer sees it; null when viewer is not in the private chat. */
    private static String targetFor(Record record, String viewer) {
        if (record.type == Conversation.ConversationType.GROUP || record.sender.equals(viewer)) {
            return record.targetId;
        }
        return record.targetId.equals(viewer) ? record.sender : null;
    }

    /** The connected user when it is in the record's conversation and is not actorId. */
    private static String otherViewer(Record record, String actorId) {
        String user = RongIMClient.userId;
        return user != null && !user.equals(actorId) && targetFor(record, user) != null ? user : null;
    }

    private static Message view(Entry entry) {
        return view(entry.record, entry.owner, entry.messageId, entry.retrieved);
    }

    /** The message as viewer gets it, its content rebuilt from the bytes through its type. */
    private static Message view(Record record, String viewer, int messageId, boolean retrieved) {
        MessageContent content;
        try {
            content = types.get(record.objectName).getConstructor(byte[].class).newInstance((Object) record.data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        content.setExtra(record.extra);
        content.setMentionedInfo(record.mentionedInfo);
        Message message = Message.obtain(targetFor(record, viewer), record.type, content);
        message.setMessageId(messageId);
        message.setUId(record.uId);
        message.setSenderUserId(record.sender);
        message.setSentTime(record.sentTime);
        message.setSentStatus(record.read ? Message.SentStatus.READ : Message.SentStatus.SENT);
        message.setReceivedStatus(new Message.ReceivedStatus(retrieved));
        message.setReadReceiptInfo(new ReadReceiptInfo(record.receiptRequest,
                record.responders.containsKey(viewer), new HashMap<>(record.responders)));
        return message;
    }

    /** owner's local store, newest first; type null gives every conversation. */
    private static List<Entry> entries(String owner, Conversation.ConversationType type, String targetId) {
        return local.stream()
                .filter(entry -> entry.owner.equals(owner) && (type == null
                        || entry.record.type == type && targetId.equals(targetFor(entry.record, owner))))
                .sorted(Comparator.comparingLong((Entry entry) -> entry.record.sentTime).reversed())
                .collect(Collectors.toList());
    }

    static List<Message> localHistory(String owner, Conversation.ConversationType type, String targetId,
                                      int oldestMessageId, int count) {
        List<Entry> entries = entries(owner, type, targetId);
        long before = entries.stream().filter(entry -> entry.messageId == oldestMessageId)
                .mapToLong(entry -> entry.record.sentTime).findFirst().orElse(Long.MAX_VALUE);
        return entries.stream().filter(entry -> entry.record.sentTime < before).limit(count)
                .map(LocalServer::view).collect(Collectors.toList());
    }

    static List<Message> remoteHistory(String owner, Conversation.ConversationType type, String targetId,
                                       long dateTime, int count) {
        return records.stream()
                .filter(record -> record.type == type && targetId.equals(targetFor(record, owner))
                        && record.sentTime < dateTime)
                .sorted(Comparator.comparingLong((Record record) -> record.sentTime).reversed())
                .limit(count)
                .map(record -> {
                    Entry entry = entry(owner, record);
                    int messageId = (entry != null ? entry : keep(owner, record, true)).messageId;
                    return view(record, owner, messageId, true);
                })
                .collect(Collectors.toList());
    }

    static List<Entry> unread(String owner, Conversation.ConversationType type, String targetId) {
        return entries(owner, type, targetId).stream().filter(entry -> !entry.read).collect(Collectors.toList());
    }

    static List<Conversation> conversations(String owner, List<Conversation.ConversationType> types) {
        Map<String, Conversation> conversations = new LinkedHashMap<>();
        for (Entry entry : entries(owner, null, null)) {
            Conversation.ConversationType type = entry.record.type;
            String targetId = targetFor(entry.record, owner);
            if (types.contains(type)) {
                conversations.computeIfAbsent(type + targetId,
                        key -> new Conversation(targetId, unread(owner, type, targetId).size()));
            }
        }
        return new ArrayList<>(conversations.values());
    }
}
