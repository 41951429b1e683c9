/*
 * Volley POST request that builds a multipart/form-data body in memory. putParams and add collect
 * text fields and files into maps that keep insertion order. getBody writes all text parts first,
 * then each file's bytes under its field name, then the closing delimiter. The response body is
 * decoded with the charset named in the response headers. Both maps are read only in getBody, so
 * all parts must be added before the request is queued.
 */
package com.cyterex.TroubleShootingForCCB.view;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Volley 多文件上传请求：以 multipart/form-data 提交 text 参数和多组文件，响应按字符串返回。
 * 不是文件的路径（不存在或是目录）不会被上传。
 */
public class MultifileUpload extends Request<String> {

    private static final String LINE_END = "\r\n";

    private final Response.Listener<String> mListener;
    /**
     * A random UUID without dashes makes it very unlikely that the boundary appears inside file
     * content. The same value goes into the Content-Type header and into the body.
     */
    private final String mBoundary = "----" + UUID.randomUUID().toString().replace("-", "");
    /**
     * LinkedHashMap keeps fields in the order they were first added. All files of one field are
     * written together, even if they were added in separate calls.
     */
    private final Map<String, List<File>> mFileParts = new LinkedHashMap<String, List<File>>();
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public MultifileUpload(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        // Responses are not stored in Volley's cache.
        setShouldCache(false);
    }

    /**
     * 添加要上传的文件，同一个字段名的每个文件各占一段。列表被复制，调用者之后可以改动它。
     */
    public void add(String name, List<File> files) {
        // Calling add twice with the same name appends to the existing list. A null list still
        // registers the field, but no part is written for it.
        List<File> list = mFileParts.get(name);
        if (list == null) {
            list = new ArrayList<File>();
            mFileParts.put(name, list);
        }
        if (files != null) {
            list.addAll(files);
        }
    }

    /**
     * 添加要上传的 text 参数
     */
    public void putParams(Map<String, String> params) {
        if (params != null) {
            // A later value for the same key replaces the earlier one.
            mParams.putAll(params);
        }
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                // A null value is sent as an empty field.
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Each part is the boundary line, then its headers, then a blank line, then the
                // data followed by CRLF.
                write(bos, "--" + mBoundary + LINE_END);
                write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                write(bos, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                write(bos, value + LINE_END);
            }
            for (Map.Entry<String, List<File>> entry : mFileParts.entrySet()) {
                for (File file : entry.getValue()) {
                    // Null entries, missing files and directories are skipped, so a field whose
                    // files are all skipped sends nothing.
                    if (file == null || !file.isFile()) {
                        continue;
                    }
                    // The type is guessed from the file name's extension; an unknown type falls
                    // back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    write(bos, "--" + mBoundary + LINE_END);
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                    write(bos, "Content-Type: " + (type == null ? "application/octet-stream" : type)
                            + LINE_END + LINE_END);
                    // Each file is read whole into the in-memory body, so the body grows with the
                    // total size of the files.
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                    write(bos, LINE_END);
                }
            }
            // The closing delimiter adds "--" after the boundary and ends the body.
            write(bos, "--" + mBoundary + "--" + LINE_END);
        } catch (IOException e) {
            // Volley 把请求线程上的异常作为 VolleyError 交给 ErrorListener
            throw new IllegalStateException("读取上传文件失败", e);
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset from the Content-Type header, or UTF-8 if none is given. If the
            // charset name is not supported, the platform default is used.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
