/*
 * Describes one advertisement as a serializable bean: an id, a type, a size and a sort number, a
 * name, an image URL, a target URL and the scene it belongs to. AdvertisingResult carries a list
 * of them.
 */
package com.telmerex.locker.api.dtd;

import java.io.Serializable;

public class AdvertisingData implements Serializable {

    /**
     * Fixes the Java serialization identity of the class; changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4501901330552990837L;

    /**
     * An explicit no-argument constructor, so tools can create an empty instance and then fill it
     * through the setters.
     */
    public AdvertisingData() {
    }

    private Long id;
    /**
     * All the numeric fields are boxed, so each stays null until set, and unboxing one while it is
     * null throws NullPointerException.
     */
    private Integer adType;
    private Integer size;
    private Integer sort;
    private String adName;
    private String imageUrl;
    private String targetUrl;
    private String belongToScene;
    
    public String getAdName() {
        return adName;
    }
    public Integer getAdType() {
        return adType;
    }
    public String getBelongToScene() {
        return belongToScene;
    }
    public Long getId() {
        return id;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public Integer getSize() {
        return size;
    }
    public Integer getSort() {
        return sort;
    }
    public String getTargetUrl() {
        return targetUrl;
    }
    public void setAdName(String adName) {
        this.adName = adName;
    }
    public void setAdType(Integer adType) {
        this.adType = adType;
    }
    public void setBelongToScene(String belongToScene) {
        this.belongToScene = belongToScene;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setSize(Integer size) {
        this.size = size;
    }
    public void setSort(Integer sort) {
        this.sort = sort;
    }
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
    
    
}
