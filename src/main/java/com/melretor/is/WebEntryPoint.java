package com.melretor.is;

import java.io.Serializable;

/**
 * The application's session object: its trace, visual styles, custom commands and settings.
 */
public class WebEntryPoint implements Serializable {

    public DTTObject DTTObj = new DTTObject();
    public VisAttrList VisualStyleList = new VisAttrList();
    /**
     * Slots stay null until commands are filled in.
     */
    public ACommand[] CustomCommands = new ACommand[WebFrame.MAX_CUSTOMCOMMANDS];
    private WebParams iParamsObj = new WebParams();

    /**
     * Returns the same object each time, so changes to it persist.
     */
    public WebParams ParamsObj() {
        return iParamsObj;
    }
}
