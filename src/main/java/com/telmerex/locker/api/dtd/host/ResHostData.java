/*
 * Serializable value pairing a resource host string with an integer bandwidth. The getters and
 * setters are plain, and toString prints both: host "a" with bandwidth 10 gives "ResHostData [host
 * = a, bandwidth = 10]".
 */
package com.telmerex.locker.api.dtd.host;

import java.io.Serializable;

/**
 * 资源库ip和带宽
 * 
 */
public class ResHostData implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    private String host;
    private int bandwidth;
    
    public int getBandwidth() {
        return bandwidth;
    }
    public String getHost() {
        return host;
    }
    public void setBandwidth(int bandwidth) {
        this.bandwidth = bandwidth;
    }
    public void setHost(String host) {
        this.host = host;
    }
    
    @Override
    public String toString() {
        return "ResHostData [host = " + host + ", bandwidth = " + bandwidth + "]";
    }
    

    
}
