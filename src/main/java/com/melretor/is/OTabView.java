package com.melretor.is;

/**
 * A tab view; a change in a tab's visibility redraws it.
 */
public class OTabView extends WebFrame {

    public OTabView(WebForm Form) {
        super(Form);
    }

    public void ChangeItemVisibility(int FrIndex, WebEntryPoint MainFrm) {
        // Both arguments are unused; any change redraws the whole view.
        set_RD(true);
    }
}
