package com.melretor.is;

import java.io.Serializable;

/**
 * A toolbar zone: the text around its commands and the separator between them.
 */
public class TBZone implements Serializable {

    /**
     * All three start as "" so they can be concatenated without null checks.
     */
    public String Prefix = "";
    public String Suffix = "";
    public String CmdSep = "";
}
