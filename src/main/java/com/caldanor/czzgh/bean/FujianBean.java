/*
 * Describes one attachment: path, id, media duration, name, size, web address, upload flag,
 * thumbnail path, stored name and int_id. toString and getJSONObject build the same JSON object
 * from eight of these fields. file_save_name and int_id are left out of both. Callers can choose
 * the string form or the object form of the same data.
 */
package com.caldanor.czzgh.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附件
 */
public class FujianBean implements Serializable {

    private String filePath = "";

    private String id = "";

    private long timeLength = 0; // 语音文件，视频文件的时常

    private String file_name = "";

    private String file_size = "";

    private String webUrl = "";

    /**
     * Defaults to false until setUploaded is called.
     */
    private boolean uploaded;  //是否已经上传成功。

    /**
     * Has no initializer, so it stays null until set, unlike the empty-string fields.
     */
    private String thumbnail; // 图片压缩后的地址

    private String file_save_name = "";

    private String int_id = "";

    public String getInt_id() {
        return int_id;
    }

    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }

    public String getFile_save_name() {
        return file_save_name;
    }

    public void setFile_save_name(String file_save_name) {
        this.file_save_name = file_save_name;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the JSON text of the same keys that getJSONObject writes; keep the two key lists in
     * step when adding a field.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("filePath", filePath);
            jsonObject.put("id", id);
            jsonObject.put("timeLength", timeLength);
            jsonObject.put("file_name", file_name);
            jsonObject.put("file_size", file_size);
            jsonObject.put("webUrl", webUrl);
            // org.json drops a key whose value is null, so an unset thumbnail leaves no thumbnail
            // key at all.
            jsonObject.put("thumbnail", thumbnail);
            jsonObject.put("uploaded", uploaded);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Builds a fresh JSONObject on each call, so a caller can modify the result without touching
     * this bean.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("filePath", filePath);
            jsonObject.put("id", id);
            jsonObject.put("timeLength", timeLength);
            jsonObject.put("file_name", file_name);
            jsonObject.put("file_size", file_size);
            jsonObject.put("webUrl", webUrl);
            jsonObject.put("thumbnail", thumbnail);
            jsonObject.put("uploaded", uploaded);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
