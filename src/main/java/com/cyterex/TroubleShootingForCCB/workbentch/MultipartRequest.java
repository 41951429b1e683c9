/*
 * Builds a Volley multipart upload from a list of files sent under one part name, plus text
 * params. A recorded sound file, if one is held in the static fields, is added as a second part.
 * The sound is attached to every request constructed between addSoundFile and removeSoundFile, so
 * callers must clear it after use or later uploads will carry it too.
 */
package com.cyterex.TroubleShootingForCCB.workbentch;

import com.android.volley.Response;
import com.cyterex.TroubleShootingForCCB.view.MultifileUpload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Volley multipart/form-data 上传：一组文件共用一个字段名，加上 text 参数。
 * addSoundFile 记下的录音在之后创建的请求中作为另一个字段一起上传，直到 removeSoundFile。
 */
public class MultipartRequest extends MultifileUpload {

    private static String sSoundPartName;
    private static File sSoundFile;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String filePartName, List<File> files, Map<String, String> params) {
        super(url, listener, errorListener);
        add(filePartName, files);
        // The sound is wrapped in a one-element list because add takes a list of files for each
        // part name.
        if (sSoundFile != null) {
            List<File> sound = new ArrayList<File>();
            sound.add(sSoundFile);
            add(sSoundPartName, sound);
        }
        putParams(params);
    }

    /**
     * 记下随图片一起上传的录音文件
     */
    public static void addSoundFile(String partName, File file) {
        sSoundPartName = partName;
        sSoundFile = file;
    }

    /**
     * 清除记下的录音文件（不删除磁盘上的文件）
     */
    public static void removeSoundFile() {
        sSoundPartName = null;
        sSoundFile = null;
    }
}
