/*
 * Serializable bean pairing a greeting type name with a numeric type number;
 * SystemGreetingTypeResult holds a list of these.
 */
package com.telmerex.locker.api.dtd;

import java.io.Serializable;

public class SystemGreetingTypeData implements Serializable{

    /**
     * A fixed serialVersionUID lets serialized instances be read back after rebuilds, and changing
     * it makes earlier serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3379513771068033209L;
    private String greetingsTypeName;
    private long greetingsTypeNumber;

    public String getGreetingsTypeName() {
        return greetingsTypeName;
    }

    public long getGreetingsTypeNumber() {
        return greetingsTypeNumber;
    }

    public void setGreetingsTypeName(String greetingsTypeName) {
        this.greetingsTypeName = greetingsTypeName;
    }

    public void setGreetingsTypeNumber(long greetingsTypeNumber) {
        this.greetingsTypeNumber = greetingsTypeNumber;
    }
}
