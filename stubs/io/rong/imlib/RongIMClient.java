package io.rong.imlib;

import android.content.Context;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the RongCloud IM SDK's client. Its cloud is the in-process LocalServer, which keeps
 * this device's local store too. Callbacks and listeners are called at once, on the caller's thread.
 */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    static String appKey;
    static String fileServer;
    /** The connected user; null when not connected. */
    static String userId;
    static ConnectionStatusListener connectionStatusListener;
    static ReadReceiptListener readReceiptListener;
    static OnRecallMessageListener recallMessageListener;
    static final List<OnReceiveMessageWrapperListener> receiveMessageListeners = new ArrayList<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * naviServer is ignored in this stub, which connects straight to its in-process server;
     * RongCloud uses the navigation server address to find where to connect.
     */
    public static void setServerInfo(String naviServer, String fileServer) {
        RongIMClient.fileServer = fileServer;
    }

    /**
     * context and enablePush are ignored in this stub; RongCloud's init uses the context to start
     * the SDK, and enablePush turns push on or off.
     */
    public static void init(Context context, String appKey, boolean enablePush) {
        RongIMClient.appKey = appKey;
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        types.forEach(LocalServer::register);
    }

    /** The token names its user. */
    public static void connect(String token, ConnectCallback callback) {
        if (appKey == null || token == null || token.isEmpty()) {
            callback.onError(appKey == null ? ConnectionErrorCode.NOT_INITIALIZED : ConnectionErrorCode.TOKEN_INCORRECT);
            return;
        }
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        // The stub takes the token itself as the user id, so onSuccess reports the token;
        // RongCloud tokens are issued by its server, and onSuccess reports the user id the token
        // belongs to.
        userId = token;
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        callback.onSuccess(token);
    }

    public void disconnect() {
        userId = null;
        changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private static void changeStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveMessageListeners.add(listener);
    }

    public static boolean removeOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        return receiveMessageListeners.remove(listener);
    }

    public static void setReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        recallMessageListener = listener;
    }

    /**
     * pushContent and pushData are ignored because this stub sends no push notifications;
     * RongCloud uses them for offline pushes.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        send(message, callback);
    }

    /**
     * No upload takes place and onProgress is never called, unlike RongCloud, which uploads the
     * image and reports its progress before onSuccess.
     */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, SendImageMessageCallback callback) {
        send(Message.obtain(targetId, type, content), callback);
    }

    /**
     * As with images, nothing is uploaded and the media callback's progress is never reported.
     */
    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallback callback) {
        send(message, callback);
    }

    private static void send(Message message, IRongCallback.ISendMessageCallback callback) {
        ErrorCode error = userId == null ? ErrorCode.NOT_CONNECTED : LocalServer.send(userId, message);
        if (error != null) {
            callback.onError(message, error);
            return;
        }
        callback.onAttached(message);
        callback.onSuccess(message);
    }

    /** The local store, newest first, older than the message oldestMessageId (0: from the newest). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        callback.onSuccess(LocalServer.localHistory(userId, type, targetId, oldestMessageId, count));
    }

    /** The server, newest first, sent before dateTime; what the local store lacks is saved into it. */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime,
                                         int count, ResultCallback<List<Message>> callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            callback.onSuccess(LocalServer.remoteHistory(userId, type, targetId, dateTime, count));
        }
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        callback.onSuccess(LocalServer.unread(userId, type, targetId).size());
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        LocalServer.unread(userId, type, targetId).forEach(entry -> entry.read = true);
        callback.onSuccess(true);
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        callback.onSuccess(LocalServer.conversations(userId, Arrays.asList(types)));
    }

    /** Only the user's own sent message can be recalled. */
    public void recallMessage(Message message, String pushContent,
                              ResultCallback<RecallNotificationMessage> callback) {
        RecallNotificationMessage notification = LocalServer.recall(userId, message.getUId());
        if (notification == null) {
            callback.onError(ErrorCode.NOT_ALLOWED);
        } else {
            callback.onSuccess(notification);
        }
    }

    /** Records that the user read the private chat with targetId up to timestamp. */
    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp,
                                       IRongCallback.ISendMessageCallback callback) {
        if (userId == null) {
            callback.onError(null, ErrorCode.NOT_CONNECTED);
            return;
        }
        LocalServer.read(userId, targetId, timestamp);
        callback.onSuccess(null);
    }

    /** Marks the user's own message as asking for read receipts. */
    public void sendReadReceiptRequest(Message message, OperationCallback callback) {
        if (LocalServer.requestReceipts(userId, message.getUId())) {
            callback.onSuccess();
        } else {
            callback.onError(ErrorCode.NOT_ALLOWED);
        }
    }

    public void sendReadReceiptResponse(Conversation.ConversationType type, String targetId, List<Message> messages,
                                        OperationCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        messages.forEach(message -> LocalServer.respond(userId, message.getUId()));
        callback.onSuccess();
    }

    public enum ErrorCode {
        NOT_CONNECTED, FILE_NOT_FOUND, UNKNOWN_MESSAGE_TYPE, NOT_ALLOWED
    }

    public enum ConnectionErrorCode {
        NOT_INITIALIZED, TOKEN_INCORRECT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public abstract static class ConnectCallback {
        public abstract void onDatabaseOpened(DatabaseOpenStatus status);

        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback implements IRongCallback.ISendMessageCallback {
        public abstract void onProgress(Message message, int progress);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED(0), CONNECTING(1), DISCONNECTED(2);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);

        void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId);

        void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId,
                                      HashMap<String, Long> respondUserIdList);
    }

    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }
}
