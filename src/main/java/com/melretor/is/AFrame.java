package com.melretor.is;

import java.io.Serializable;

/**
 * One frame slot of a form: the frame and the caption, size and message the form keeps for it.
 */
public class AFrame implements Serializable {

    public WebFrame Content;
    public boolean InTabbed;
    public int TabIdx;
    /**
     * Caption and Message start as "" rather than null.
     */
    public String Caption = "";
    public int Width;
    public int Height;
    public int OriginalWidth;
    public int OriginalHeight;
    public int MinHeight;
    public int MaxHeight;
    public String Message = "";
    /**
     * One flag per property, 15 in all. RD3Change(i) needs i below 15.
     */
    BitArray RD3PropChg = new BitArray(15);

    public void RD3Change(int i) {
        RD3PropChg.set(i, true);
    }
}
