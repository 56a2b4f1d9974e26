/*
 * Extends BaseResult with a single list of SystemGreetingTypeData entries.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class SystemGreetingTypeResult extends BaseResult {

    private static final long serialVersionUID = -8510669914505143325L;
    /**
     * Stored and returned by reference with no copy, and null until the setter runs, so callers
     * must check it before iterating.
     */
    private List<SystemGreetingTypeData> greetingTypeList;// : List<SystemGreetingTypeData>

    public List<SystemGreetingTypeData> getGreetingTypeList() {
        return greetingTypeList;
    }

    public void setGreetingTypeList(List<SystemGreetingTypeData> greetingTypeList) {
        this.greetingTypeList = greetingTypeList;
    }
}
