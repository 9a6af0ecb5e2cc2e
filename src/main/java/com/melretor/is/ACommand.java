/*
 * Holds one toolbar command's caption, tooltip, image and FKNum value.
 */
package com.melretor.is;

import java.io.Serializable;

/**
 * A custom toolbar command.
 */
public class ACommand implements Serializable {

    public String Caption;
    public String ToolTip;
    public String Image;
    public int FKNum;
}
