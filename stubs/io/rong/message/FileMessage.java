package io.rong.message;

import android.content.Context;
import android.net.Uri;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import java.io.File;
import org.json.JSONObject;

/** Stand-in for the RongCloud IM SDK's file content: name, size, type, then the uploaded copy. */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class FileMessage extends MessageContent {
    private Uri localPath;
    private Uri fileUrl;
    private String name;
    private long size;
    private String type;

    private FileMessage() {
    }

    public FileMessage(byte[] data) {
        JSONObject object = json(data);
        name = object.optString("name");
        size = object.optLong("size");
        type = object.optString("type");
        fileUrl = Uri.parse(object.optString("fileUrl"));
    }

    /** Takes name and size from the file; a missing file gives size 0 and fails on sending. */
    public static FileMessage obtain(Context context, Uri localPath) {
        FileMessage message = new FileMessage();
        File file = new File(localPath.getPath());
        message.localPath = localPath;
        message.name = file.getName();
        message.size = file.length();
        return message;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public Uri getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(Uri fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves out extra, which RongCloud's FileMessage encodes alongside its file fields.
     */
    @Override
    public byte[] encode() {
        return json("name", name, "size", size, "type", type, "fileUrl", fileUrl);
    }
}
