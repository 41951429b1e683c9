/*
 * Attachment record with only getters, so each field stays null unless the deserialized JSON
 * supplies it.
 */
package com.cyterex.TroubleShootingForCCB.model;

/**
 * 附件：id 为原图附件id，cpId 为缩略图附件id，extName 为扩展名（如 ".amr" 为录音）
 */
public class PicPath {

    private String id;
    private String cpId;
    private String extName;

    public String getId() {
        return id;
    }

    public String getCpId() {
        return cpId;
    }

    public String getExtName() {
        return extName;
    }
}
