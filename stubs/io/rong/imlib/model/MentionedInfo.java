package io.rong.imlib.model;

import java.util.List;

/** Stand-in for the RongCloud IM SDK's mention: which users a message names. */
public class MentionedInfo {
    private final List<String> mentionedUserIdList;

    public MentionedInfo(MentionedType type, List<String> mentionedUserIdList, String mentionedContent) {
        this.mentionedUserIdList = mentionedUserIdList;
    }

    public List<String> getMentionedUserIdList() {
        return mentionedUserIdList;
    }

    public enum MentionedType {
        ALL, PART
    }
}
