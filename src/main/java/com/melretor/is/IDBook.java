package com.melretor.is;

/**
 * A report book, shown as the form's preview; resetting its page cache redraws it.
 */
public class IDBook extends WebFrame {

    public IDBook(WebForm Form) {
        super(Form);
    }

    public void RD3ResetPageCache(boolean Reset) {
        // The argument is ignored; every call marks the book for redraw.
        set_RD(true);
    }
}
