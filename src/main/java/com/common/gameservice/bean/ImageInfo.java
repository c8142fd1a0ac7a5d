/*
 * Serializable holder for one image: its id, full-size source, thumbnail (zoom), size and notify
 * type. It has plain getters and setters and does no validation, so unset Strings read as null and
 * unset ints as 0.
 */
package com.common.gameservice.bean;

import java.io.Serializable;

/**
 * @描述 图片实体类
 */
public class ImageInfo implements Serializable {

    private String imageId;
    private String source; //  大图
    private int notifyType;
    /**
     * Size is a bare int; this class fixes no unit for it.
     */
    private int size; //  图片尺寸大小
    private String zoom; // 缩略图

    public String getImageId() {
        return imageId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public int getSize() {
        return size;
    }

    public String getSource() {
        return source;
    }

    public String getZoom() {
        return zoom;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setZoom(String zoom) {
        this.zoom = zoom;
    }



}
