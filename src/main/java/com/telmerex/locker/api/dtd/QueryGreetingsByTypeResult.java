/*
 * Carries a list of greeting strings on top of BaseResult; the list is stored by reference as
 * given and is null until set.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class QueryGreetingsByTypeResult extends BaseResult {

    private static final long serialVersionUID = 7274157486361328052L;
    private List<String> greetingsList;

    public List<String> getGreetingsList() {
        return greetingsList;
    }

    public void setGreetingsList(List<String> greetingsList) {
        this.greetingsList = greetingsList;
    }

}
