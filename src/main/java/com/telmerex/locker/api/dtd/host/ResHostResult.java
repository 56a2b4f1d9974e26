/*
 * Extends BaseResult with a list of ResHostData entries. The list is kept and returned by
 * reference and stays null until setHosts stores one.
 */
package com.telmerex.locker.api.dtd.host;

import com.telmerex.locker.api.dtd.BaseResult;

import java.util.List;

/**
 * 资源库ip和带宽传输结果
 * 
 */
public class ResHostResult extends BaseResult{
    
    private static final long serialVersionUID = 1L;
    
    private List<ResHostData> hosts;

    public List<ResHostData> getHosts() {
        return hosts;
    }

    public void setHosts(List<ResHostData> hosts) {
        this.hosts = hosts;
    }
    
    
    

}
