/*
 * Wraps a list of LabelData on top of BaseResult; the setter stores the caller's list, and the
 * getter returns that same list.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class LabelResult extends BaseResult{

    private static final long serialVersionUID = 7170536263267490155L;
    
    private List<LabelData> labelDataList;

    public List<LabelData> getLabelDataList() {
        return labelDataList;
    }
    public void setLabelDataList(List<LabelData> labelDataList) {
        this.labelDataList = labelDataList;
    }
    
    
}
