/*
 * Describes one label as a serializable bean: an id, a numeric code, an image, a name and a sort
 * value. LabelResult carries a list of them.
 */
package com.telmerex.locker.api.dtd;

import java.io.Serializable;

public class LabelData implements Serializable {

    private static final long serialVersionUID = 1541017491939212888L;
    private Long id;
    /**
     * All three numeric fields are boxed Longs, so each is null until set, and any comparison on
     * labelSort must handle null before unboxing.
     */
    private Long labelCode;
    private String labelImage;
    private String labelName;
    private Long labelSort;
    
    public Long getId() {
        return id;
    }
    public Long getLabelCode() {
        return labelCode;
    }
    public String getLabelImage() {
        return labelImage;
    }
    public String getLabelName() {
        return labelName;
    }
    public Long getLabelSort() {
        return labelSort;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setLabelCode(Long labelCode) {
        this.labelCode = labelCode;
    }
    public void setLabelImage(String labelImage) {
        this.labelImage = labelImage;
    }
    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
    public void setLabelSort(Long labelSort) {
        this.labelSort = labelSort;
    }
    
}
