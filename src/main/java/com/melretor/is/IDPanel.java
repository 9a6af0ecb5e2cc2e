package com.melretor.is;

/**
 * A data panel. While one lockable panel is in status 3, the other lockable frames stay locked.
 */
public class IDPanel extends WebFrame {

    private int iStatus;

    public IDPanel(WebForm Form) {
        super(Form);
    }

    public int Status() {
        return iStatus;
    }

    public void set_Status(int NewStatus) {
        // The value is not checked.
        iStatus = NewStatus;
    }
}
