package com.melretor.is;

import com.melretor.IDVariant;

import java.io.Serializable;

/**
 * A form. Slot 0 of Frames stays empty; slot i holds the frame whose FrIndex is i. The On...
 * members are events for the application's form to override.
 */
public class WebForm implements Serializable {

    public WebEntryPoint MainFrm;
    /**
     * Must be set, with room above the highest FrIndex, before SetMessage is called.
     */
    public AFrame[] Frames;
    public IDBook PreviewBook;
    public int FormIdx;
    BitArray RD3PropChg = new BitArray(15);

    public WebForm(WebEntryPoint MainFrm) {
        this.MainFrm = MainFrm;
    }

    public void SetMessage(WebFrame Frame, int Kind, String Message, String Title, String Type, int Delay, boolean Popup) {
        // Only the message is kept; kind, title, type, delay and popup are unused here.
        Frames[Frame.FrIndex].Message = Message;
    }

    /**
     * The empty bodies let a form that does not override these ignore the events.
     */
    public void OnChangeCollapse(WebFrame Frame, IDVariant NewValue, IDVariant Cancel) {
    }

    public void OnFrameKeyPress(WebFrame Frame, IDVariant KeysSet, IDVariant KeyCode, IDVariant Skip) {
    }

    public void RD3Change(int i) {
        RD3PropChg.set(i, true);
    }
}
