/*
 * Holds the server-side state of one frame of a WebForm and reports its changes to the browser as
 * XML difference nodes. Setters update a field and mark a numbered property through
 * RD3FrameChange; RD3RenderDifferences later walks those marks, writes each one through
 * SetRD3Property as a short attribute and clears them, so a render sends each change once.
 * Locking, collapsing, visibility and sizing also call into the parent WebForm and its Frames
 * entry, reached through Parent and FrIndex. Static tables shared by all frames map command bits
 * to toolbar zones and must be built by InitTBZones before zones are configured or appended to.
 */
package com.melretor.is;

import com.melretor.IDVariant;
import com.melretor.Rect;
import com.melretor.XMLNode;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class WebFrame implements Serializable {

    public String iGuid = "";
    public boolean    Visible      = true;
    public boolean    Collapsed    = false;
    public boolean    Collapsable  = true;
    boolean  iExposed              = true;
    public boolean    Enabled      = true;
    public boolean    iLocked      = false;
    public boolean    Lockable     = false;
    public boolean    ShowInfoMessages = false;
    String            iImage        = "";
    public WebForm    Parent;
    public String     Code         = "";
    public WebEntryPoint MainFrm;
    boolean  iRD                   = false;
    boolean  iRDCaption            = false;
    public int        Width;
    public int        Height;
    /**
     * Position of this frame in Parent.Frames; -1 means not placed yet, and set_Visible skips the
     * tab update in that case.
     */
    public int        FrIndex      = -1;
    public boolean    iCanDrag     = false;
    public boolean    iCanDrop     = false;
    /**
     * Scrollbar mode read by GetShowScrollbarStyle; 3 is the default, gives no style and is not
     * sent on a full tree.
     */
    public int        ShowScrollbar= 3;
    /**
     * Created lazily by the first SetTag or SetObjTag; both store into this one map, so a key
     * holds whichever value was stored last.
     */
    private java.util.HashMap TagMap = null;

    WebFrame(WebForm iuptr) {
        // A lockable panel therefore starts locked, and one that is not lockable starts unlocked.
        iLocked = iuptr.MainFrm.ParamsObj().PanelIsLockable;
        Lockable = iuptr.MainFrm.ParamsObj().PanelIsLockable;
        MainFrm = iuptr.MainFrm;
        Parent = iuptr;
        ShowInfoMessages = iuptr.MainFrm.ParamsObj().InfoMessages;
    }

    /**
     * Refuses unlocking while another lockable IDPanel in the form reports Status() 3; the loop
     * starts at 1, so Frames[0] is never checked.
     */
    boolean CanBeUnlocked() {
        for (int i = 1; i < Parent.Frames.length; i++)
            if (Parent.Frames[i] != null && Parent.Frames[i].Content instanceof IDPanel && Parent.Frames[i].Content != this && Parent.Frames[i].Content.Lockable && ((IDPanel) Parent.Frames[i].Content).Status() == 3)
                return false;
        return true;
    }

    public boolean Locked() {
        return iLocked;
    }

    public void set_Locked( boolean newlocked) {
        // Unlocking is exclusive: if allowed, every other lockable frame is locked first, so at
        // most one lockable frame in the form ends up unlocked by this path. A refused unlock
        // returns silently and leaves no change mark.
        if (!newlocked) {
            if (!CanBeUnlocked()) 
                return;
            for (int i = 1; i < Parent.Frames.length; i++)
                if (Parent.Frames[i] != null && Parent.Frames[i].Content != null && Parent.Frames[i].Content != this && Parent.Frames[i].Content.Lockable)
                    Parent.Frames[i].Content.set_Locked( true);
        }
        iLocked = newlocked;
        RD3FrameChange( 4);
    }

    public boolean Exposed() {
        return iExposed;
    }
 
    public void set_Exposed( boolean newexposed) {
        iExposed = newexposed;
        // Hiding a frame clears its message through the parent by sending empty text.
        if (!newexposed && Parent != null)
            Parent.SetMessage(this, 0, "", "", "INFO", 0, false);
    }

    public void set_Visible( boolean newvisible) {
        if (Visible != newvisible) {
            Visible = newvisible;
            set_RD(true);
            RD3FrameChange( 1);
            // A frame that sits inside a tab view also has to tell that OTabView, found through
            // the TabIdx of its Frames entry, so the tab item is shown or hidden to match.
            if (Parent != null && FrIndex > -1)
                if (Parent.Frames[FrIndex].InTabbed && Parent.Frames[Parent.Frames[FrIndex].TabIdx] != null)
                    ((OTabView) Parent.Frames[Parent.Frames[FrIndex].TabIdx].Content).ChangeItemVisibility( FrIndex, MainFrm);
        }
    }

    public void set_Collapsed( boolean newcollapsed) {
        if (Collapsed != newcollapsed) {
            IDVariant Cancel = new IDVariant();
            // Frame index 0 gets an empty caption, so its trace messages read "Frame  collapsed".
            String Caption = (FrIndex > 0 && Parent != null) ? Parent.Frames[FrIndex].Caption : "";
            MainFrm.DTTObj.AddMsg( 3, "", 30, "WebFrame.SetCollapsed", "Frame " + Caption + ": Firing OnChangeCollapse event");
            if (Parent != null)
                Parent.OnChangeCollapse( this, new IDVariant( newcollapsed), Cancel);
            if (Cancel.isFalse()) {
                // When this frame is the form's preview book, collapsing closes the preview: the
                // page cache is reset, PreviewBook is cleared and the form is marked changed,
                // while Collapsed itself stays as it was.
                if (Parent.PreviewBook == this) {
                    Parent.PreviewBook.RD3ResetPageCache( true);
                    Parent.PreviewBook = null;
                    Parent.RD3Change( 14);
                } else {
                    set_RD( true);
                    RD3FrameChange( 2);
                    Collapsed = newcollapsed;
                }
                // The remaining calls only record trace, request-name, test and help entries on
                // DTTObj; they run for both branches above.
                MainFrm.DTTObj.AddMsg( 3, "", 30, "WebFrame.SetCollapsed", "Frame " + Caption + (newcollapsed ? " collapsed" : " expanded"));
                MainFrm.DTTObj.SetRequestName( (newcollapsed ? "Collapse" : "Expand") + " Frame", "Frame " + Caption + (newcollapsed ? " collapsed" : " expanded"), 50);
                MainFrm.DTTObj.AddTestItem( iGuid, 10, "Frame " + Caption + (newcollapsed ? " collapsed" : " expanded"), "", "exp");
                MainFrm.DTTObj.AddHelpItem( 0, 0, 0, 0, "Apri il riquadro " + Caption);
            }
        }
    }

    public void set_Collapsable(boolean newcollapsable) {
        if (Collapsable != newcollapsable) {
            Collapsable = newcollapsable;
            // Collapsable is drawn in the caption, so the caption, not the whole frame, is flagged
            // for redraw.
            set_RDCaption(true);
            RD3FrameChange( 3);
        }
    }

    public boolean CanDrag( ) {
        return iCanDrag;
    }

    public void set_CanDrag( boolean dr) {
        iCanDrag = dr;
        RD3FrameChange( 8);
    }

    public boolean CanDrop() {
        return iCanDrop;
    }

    public void set_CanDrop( boolean dp) {
        iCanDrop = dp;
        RD3FrameChange( 9);
    }

    public String Image( ) {
        return iImage;
    }

    public void set_Image(String newimage) {
        iImage = newimage;
        RD3FrameChange( 6);
    }

    /**
     * Hook left empty here, like the other empty methods below, for frame types that handle
     * requests, rendering, drag and drop or search.
     */
    public void ProcessRequest(WebForm uptr, boolean SendData) {
    }

    public boolean DownloadBlob(int BlobID, WebEntryPoint poFC) {
        return false;
    }

    public String GetCaption(String Caption, WebEntryPoint MainFrm) {
        // Encodes the caption text for HTML through Glb.HTMLEncode.
        return Glb.HTMLEncode(Caption, false, true);
    }

    public boolean HasCaptionCommands() {
        return false;
    }

    public void RenderCaption(WebEntryPoint mf, WebForm uptr) {
    }

    public void Render(WebEntryPoint mf, WebForm uptr) {
    }

    public String GetShowScrollbarStyle() {
        // 0 hides both scrollbars, 1 only the vertical one and 2 only the horizontal one; 3 and
        // any other value add no style.
        switch (ShowScrollbar) {
            case 0:
                return ";overflow-x:hidden;overflow-y:hidden";
            case 1:
                return ";overflow-y:hidden";
            case 2:
                return ";overflow-x:hidden";
            default:
                return "";
        }
    }

    public WebFrame SearchObject(String fc) {
        return null;
    }

    public Rect GetContentSize() {
        return null;
    }

    // Server-Side Resetting
    public void ResetRD() {
        // Clears both redraw flags after the frame has been rendered.
        set_RD( false);
        set_RDCaption(false);
    }

    // Server-Side Actions
    public boolean RD() {
        // An unexposed frame never reports a pending redraw, even when iRD is set.
        return iRD && Exposed();
    }

    public void set_RD( boolean newrd) {
        iRD = newrd;
    }

    public boolean RDCaption() {
        return iRDCaption && Exposed();
    }

    public void set_RDCaption( boolean newrd) {
        iRDCaption = newrd;
    }

    public void Resize(int Width, int Height) { // Overloaded Called after frame resizing
        // The stored width is 4 less than the width given: a frame resized to 200 keeps 196.
        this.Width = Width - 4;
        this.Height = Height;
        set_RD( true);
    }

    public void RenderDifference( WebEntryPoint mf) {
    }

    public void SetTag( IDVariant Tag, IDVariant iValue) {
		if (TagMap == null) TagMap = new HashMap();
        // The key is the tag's string value, so two different IDVariant tags with the same text
        // share one entry.
        TagMap.put( Tag.stringValue(), iValue);
    }

    public IDVariant GetTag( IDVariant Tag) {
        if (TagMap != null) {
            // A missing key, or a tag map never created, yields a new empty IDVariant rather than
            // null.
            IDVariant v = (IDVariant) TagMap.get( Tag.stringValue());
            if (v != null)
				return v;
        }
        return new IDVariant();
    }

    public void SetObjTag( IDVariant Tag, Object iValue) {
		if (TagMap == null) TagMap = new HashMap();
        TagMap.put( Tag.stringValue(), iValue);
    }

    public Object GetObjTag( IDVariant Tag) {
        // Unlike GetTag, a missing key returns null.
        return (TagMap != null) ? TagMap.get( Tag.stringValue()) : null;
    }

    // Custom Commands
    static final int MAX_CUSTOMCOMMANDS = 16;
    static final int FIRST_CUSTOMCOMMANDS = 18;

    // Toolbar Zones
    final static int MAX_TBZONES = 10;
    /**
     * Zone index for each command, indexed by the bit position of a positive command, by 32 to 36
     * for the named CZ_ slots, and by bit position plus 37 for negative commands (-1 goes to 37,
     * -128 to 44); 0 means no zone. Static, so shared by all frames.
     */
    static int[] CommandZones = new int[48];
    final static int CZ_COLLAPSE = 32;
    final static int CZ_LOCK = 33;
    final static int CZ_STATUSBAR = 34;
    final static int CZ_CMDSET = 35;
    final static int CZ_QBETIP = 36;
    /**
     * Prefix, suffix and separator of each toolbar zone, indexes 0 to MAX_TBZONES; the entries
     * stay null until InitTBZones runs.
     */
    static TBZone[] TBZones = new TBZone[MAX_TBZONES + 1];
    // RenderDifferences Flags
    private boolean RD3Changed = false;
    /**
     * One bit per property id used by SetRD3Property; id 0 has no attribute.
     */
    private BitArray RD3PropChg = new BitArray(10);
    public int CollapseClickEventDef = 7;
    public int MouseClickEventDef = 1;
    public int MouseDoubleClickEventDef = 1;
    public String CollapseAnimationDef = null;
    private int  ListenKeys = 0;
	
    public String GetRD3Ident() {
        // The id combines name, frame index and form index, e.g. "wfr:2:1" for frame 2 of form 1;
        // Parent must be set.
        return GetRD3Name() + ":" + FrIndex + ":" + Parent.FormIdx;
    }

    public String GetRD3Name() {
        return "wfr";
    }

    protected void RD3FrameChange(int i) {
        RD3FrameChange(i, true);
    }

    protected void RD3FrameChange(int i, boolean propval) {
        // Marking a property also sets RD3Changed, which is what makes RD3RenderDifferences emit
        // anything on the next pass.
        RD3PropChg.set(i, propval);
        RD3Changed = true;
    }

    protected XMLNode RD3RenderDifferences(XMLNode ChildNode, XMLNode ParentNode, boolean FullTree) {
        XMLNode Retval = null;

        // A "chg" element is created only when the caller passes none and something changed; it is
        // also the only case that returns a node, otherwise null. With FullTree and no pending
        // change, the caller must supply ChildNode, since none is created.
        if (ChildNode == null && RD3Changed) {
            ChildNode = ParentNode.AddNewElement("chg");
            ChildNode.SetAttribute("id", GetRD3Ident());
            Retval = ChildNode;
        }

        if (FullTree || RD3Changed) {
            // On a full tree every property id is visited, whether marked or not; afterwards all
            // marks are cleared so the next incremental pass starts empty.
            for (int c = 0; c < RD3PropChg.length(); c++)
                if (RD3PropChg.get(c) || FullTree)
                    SetRD3Property(c, ChildNode, FullTree);
            RD3Changed = false;
            RD3PropChg.set(0, RD3PropChg.length(), false);
        }
        if (FullTree) {
            // Event settings are sent only on a full tree and only when they differ from their
            // field defaults (7, 1, 1, null, 0).
            if (CollapseClickEventDef != 7)
                ChildNode.SetAttribute("clc", Integer.toString(CollapseClickEventDef));
            if (MouseClickEventDef != 1)
                ChildNode.SetAttribute("mck", Integer.toString(MouseClickEventDef));
            if (MouseDoubleClickEventDef != 1)
                ChildNode.SetAttribute("mdk", Integer.toString(MouseDoubleClickEventDef));
            if (CollapseAnimationDef != null)
                ChildNode.SetAttribute("cla", CollapseAnimationDef);
			if (ListenKeys != 0)
                ChildNode.SetAttribute("hks", Integer.toString(ListenKeys));
        }
        return Retval;
    }

    // On a full tree, properties still at their default value are not sent
    private void SetRD3Property(int propid, XMLNode ChildNode, boolean FullTree) {
        switch (propid) {
            // Incremental passes always write the value; full trees write it only when it differs
            // from the default, e.g. Visible true adds no "vis", Visible false adds vis="0".
            case 1: if (!Visible || !FullTree) ChildNode.SetAttribute("vis", Visible ? "1" : "0"); break;
            case 2: if (Collapsed || !FullTree) ChildNode.SetAttribute("col", Collapsed ? "1" : "0");
                break;
            case 3: if (!Collapsable || !FullTree) ChildNode.SetAttribute("clp", Collapsable ? "1" : "0");
                break;
            case 4: if (iLocked || !FullTree) ChildNode.SetAttribute("lok", iLocked ? "1" : "0"); break;
            case 5: {
                // Lockable is reported as true only for an IDPanel, whatever the field holds.
                boolean Lck = Lockable & this instanceof IDPanel;
                if (Lck || !FullTree) ChildNode.SetAttribute("lkb", Lck ? "1" : "0");
            }   break;
            case 6: if (iImage.length() != 0 || !FullTree) ChildNode.SetAttribute("img", iImage); break;
            case 7: if (ShowScrollbar != 3 || !FullTree)
                    ChildNode.SetAttribute("scr", Integer.toString(ShowScrollbar));
                break;
            case 8: if (iCanDrag || !FullTree) ChildNode.SetAttribute("dra", iCanDrag ? "1" : "0");
                break;
            case 9: if (iCanDrop || !FullTree) ChildNode.SetAttribute("dro", iCanDrop ? "1" : "0");
                break;
        }
    }

    protected void RD3StartRequest() {
    }

    protected void RD3EndRequest() {
    }

    protected static void RenderCustomCommands(WebEntryPoint MainFrm, XMLNode ChildNode) {
        // Each command slot that has a zone becomes an attribute named after its index, e.g. slot
        // 37 with zone 8 becomes cz37="8".
        for (int i = 0; i < CommandZones.length; i++)
            if (CommandZones[i] != 0)
                ChildNode.SetAttribute("cz" + i, Integer.toString(CommandZones[i]));
        // One "ccm" child per defined custom command slot, carrying its index so the client can
        // map it back.
        for (int i = 0; i < MAX_CUSTOMCOMMANDS; i++)
            if (MainFrm.CustomCommands[i] != null) {
                XMLNode CCtNode = ChildNode.AddNewElement("ccm");
                CCtNode.SetAttribute("idx", Integer.toString(i));
                CCtNode.SetAttribute("cap", MainFrm.CustomCommands[i].Caption);
                CCtNode.SetAttribute("tip", MainFrm.CustomCommands[i].ToolTip);
                CCtNode.SetAttribute("img", MainFrm.CustomCommands[i].Image);
                CCtNode.SetAttribute("fkn", Integer.toString(MainFrm.CustomCommands[i].FKNum));
            }
    }

    public boolean iLockable() {
        return Lockable;
    }

    public void set_iLockable( boolean newlockable) {
        Lockable = newlockable;
        RD3FrameChange( 5);
    }

    public int Scrollbar() {
        return ShowScrollbar;
    }

    public void set_Scrollbar( int newscrollbar) {
        ShowScrollbar = newscrollbar;
        RD3FrameChange( 7);
    }

    public void set_Width( int newwidth) {
        if (Width != newwidth) {
            set_RD( true);
            // The size is copied to the form's Frames entry, which is also marked changed, so this
            // frame and its entry stay equal.
            Parent.Frames[FrIndex].Width = newwidth;
            Parent.Frames[FrIndex].RD3Change( 2);
            Width = newwidth;
        }
    }

    public void set_Height( int newheight) {
        if (Height != newheight) {
            set_RD( true);
            Parent.Frames[FrIndex].Height = newheight;
            Parent.Frames[FrIndex].RD3Change( 3);
            Height = newheight;
        }
    }

    public void set_FrameWidth( int newwidth) {
        if (Width != newwidth) {
            set_RD( true);
            Parent.Frames[FrIndex].Width = newwidth;
            // Unlike set_Width, this also overwrites the entry's original width.
            Parent.Frames[FrIndex].OriginalWidth = newwidth;
            Parent.Frames[FrIndex].RD3Change( 2);
            Parent.Frames[FrIndex].RD3Change( 13);
            Width = newwidth;
        }
    }

    public void set_FrameHeight( int newheight, boolean fixsize) {
        if (Height != newheight) {
            set_RD( true);
            Parent.Frames[FrIndex].Height = newheight;
            Parent.Frames[FrIndex].OriginalHeight = newheight;
            Parent.Frames[FrIndex].RD3Change( 3);
            Parent.Frames[FrIndex].RD3Change( 14);
            // With fixsize the minimum and maximum heights are pinned to the new height, so the
            // frame cannot be resized from it.
            if (fixsize) {
                Parent.Frames[FrIndex].MinHeight = newheight;
                Parent.Frames[FrIndex].MaxHeight = newheight;
                Parent.Frames[FrIndex].RD3Change( 5);
                Parent.Frames[FrIndex].RD3Change( 7);
            }
            Height = newheight;
        }
    }

    protected void RD3Resize(int iWidth, int iHeight, String Request) {
        // Only a resize with an empty request string is applied; here sizes are stored without
        // flagging a redraw, unlike Resize.
        if (Request.equals("")) {
            Width = iWidth;
            Height = iHeight;
            Parent.Frames[FrIndex].Width = iWidth;
            Parent.Frames[FrIndex].Height = iHeight;
        }
    }

    boolean RD3RawClick(int ClickType, int x, int y, int xb, int yb, boolean FrameContent, XMLNode ChildNode) {
        return false;
    }

    void GenericDrag(XMLNode n, Object sender) {
    }

    void GenericDrop(XMLNode n, IDVariant drpinfo) {
    }

    void OnSearchBox(String searchtext) {
    }

    public int KeyHandle() {
        return ListenKeys;
    }
 
    public void set_KeyHandle( int newlistenkeys) {
        ListenKeys = newlistenkeys;
    }

    public void FireKeyPress( int KeysSet, int KeyCode, IDVariant Skip) {
        // ListenKeys acts as a bit mask: with ListenKeys 3, a KeysSet of 2 is passed to the
        // parent, while a KeysSet of 4, or any key when ListenKeys is 0, is dropped.
        if ((KeyHandle() & KeysSet) == 0) return;
        Parent.OnFrameKeyPress( this, new IDVariant( KeysSet), new IDVariant( KeyCode), Skip);
    }

    public static void InitCustomCommand(WebEntryPoint MainFrm, int Index, String Name, String Image, String Tooltip, int FKNum) {
        int idx = 0;
        // Negative indexes map to slots 8 and up (-1 gives log2(1)+8 = 8); positive ones are
        // shifted down by FIRST_CUSTOMCOMMANDS (262144 gives 18-18 = 0). An index of 0 gives
        // log2(0)-18 = -19 and is rejected below.
        if (Index < 0)
            idx = log2(Math.abs(Index)) + 8;
        else
            idx = log2(Index) - FIRST_CUSTOMCOMMANDS;
        // A slot already filled is left unchanged, so the first definition of a command wins.
        if (idx >= 0 && idx < MAX_CUSTOMCOMMANDS && MainFrm.CustomCommands[idx] == null) {
            MainFrm.CustomCommands[idx] = new ACommand();
            MainFrm.CustomCommands[idx].Caption = Name;
            MainFrm.CustomCommands[idx].ToolTip = Tooltip;
            MainFrm.CustomCommands[idx].Image = Image;
            MainFrm.CustomCommands[idx].FKNum = FKNum;
        }
    }

    public synchronized static void InitTBZones() {
        // Runs the setup only once: TBZones[0] stays non-null afterwards. Synchronized so
        // concurrent first calls do not both build the tables.
        if (TBZones[0] != null)
            return;
        for (int i = 0; i <= MAX_TBZONES; i++)
            TBZones[i] = new TBZone();
        TBZones[0].Prefix = "";
        TBZones[0].Suffix = "";
        CommandZones[CZ_COLLAPSE] = 1;
        CommandZones[CZ_LOCK] = 1;
        CommandZones[CZ_STATUSBAR] = 2;
        CommandZones[CZ_QBETIP] = 2;
        CommandZones[log2(1073741824)] = 3;
        CommandZones[log2(1)] = 4;
        CommandZones[log2(2)] = 4;
        CommandZones[log2(4)] = 4;
        CommandZones[log2(32)] = 4;
        CommandZones[log2(64)] = 4;
        CommandZones[log2(16)] = 5;
        CommandZones[log2(8)] = 6;
        CommandZones[log2(128)] = 6;
        CommandZones[log2(256)] = 6;
        CommandZones[log2(16384)] = 7;
        CommandZones[log2(131072)] = 7;
        CommandZones[log2(65536)] = 7;
        CommandZones[log2(32768)] = 7;
        CommandZones[log2(262144)] = 8;
        CommandZones[log2(524288)] = 8;
        CommandZones[log2(1048576)] = 8;
        CommandZones[log2(2097152)] = 8;
        CommandZones[log2(4194304)] = 8;
        CommandZones[log2(8388608)] = 8;
        CommandZones[log2(16777216)] = 8;
        CommandZones[log2(33554432)] = 8;
        // negative command indexes are stored after the positive ones
        CommandZones[log2(Math.abs(-1)) + CZ_QBETIP + 1] = 8;
        CommandZones[log2(Math.abs(-2)) + CZ_QBETIP + 1] = 8;
        CommandZones[log2(Math.abs(-4)) + CZ_QBETIP + 1] = 8;
        CommandZones[log2(Math.abs(-8)) + CZ_QBETIP + 1] = 8;
        CommandZones[log2(Math.abs(-16)) + CZ_QBETIP + 1] = 8;
        CommandZones[log2(Math.abs(-32)) + CZ_QBETIP + 1] = 8;
        CommandZones[log2(Math.abs(-64)) + CZ_QBETIP + 1] = 8;
        CommandZones[log2(Math.abs(-128)) + CZ_QBETIP + 1] = 8;
        CommandZones[CZ_CMDSET] = 9;
    }

    /**
     * InitTBZones must have run first, since the zone entries are only created there.
     */
    public synchronized static void InitTBZone(int idx, String pref, String suff, String CmdSep) {
        if (idx >= 0 && idx <= MAX_TBZONES) {
            TBZones[idx].Prefix = pref;
            TBZones[idx].Suffix = suff;
            TBZones[idx].CmdSep = CmdSep;
        }
    }

    public static void InitCommandZone(int iCommand, int idxCommand, int zoneidx) {
        if (zoneidx < 0 || zoneidx > MAX_TBZONES)
            return;
        // A non-zero idxCommand names the CommandZones slot directly; otherwise the slot is
        // derived from the command bit, negative commands going after CZ_QBETIP.
        if (idxCommand != 0)
            CommandZones[idxCommand] = zoneidx;
        else {
            if (iCommand > 0)
                CommandZones[log2(iCommand)] = zoneidx;
            else
                CommandZones[log2(Math.abs(iCommand)) + CZ_QBETIP + 1] = zoneidx;
        }
    }

    /**
     * Uses the same slot mapping as InitCommandZone, e.g. cmd 8 reads slot 3 and cmd -4 reads slot
     * 2+37 = 39.
     */
    protected int GetCommandZones(int cmd) {
        if (cmd > 0)
            return CommandZones[log2(cmd)];
        else
            return CommandZones[log2(Math.abs(cmd)) + CZ_QBETIP + 1];
    }

    /**
     * Returns the position of the highest set bit of a positive value: 1 gives 0, 8 gives 3, 12
     * gives 3; 0 gives -1.
     */
    static int log2(int X) {
        int n = 0;
        while (X != 0) {
            X >>= 1;
            n++;
        }
        return n - 1;
    }

    protected static void AppendToZone(StringBuffer[] Zones, int Zone, String Controls) {
        // The separator goes only between entries: an empty zone receives "A", then "A" +
        // separator + "B".
        if (Zones[Zone].length() > 0)
            Zones[Zone].append(TBZones[Zone].CmdSep);
        Zones[Zone].append(Controls);
    }

    public static String GetCCFK(WebEntryPoint MainFrm) {
        boolean FKModified = false;
        StringBuffer Buffer = new StringBuffer();
        // Only commands with a function key number above 0 are bound; InitStdFK() is emitted once
        // before the first one, e.g. slot 0 with FKNum 5 adds StdFK[5]='cc1'. With none, the
        // result is empty.
        for (int i = 0; i < MAX_CUSTOMCOMMANDS; i++)
            if (MainFrm.CustomCommands[i] != null && MainFrm.CustomCommands[i].FKNum > 0) {
                if (!FKModified) {
                    Buffer.append("InitStdFK();");
                    FKModified = true;
                }
                Buffer.append("window.parent.frames['Main'].StdFK[" + MainFrm.CustomCommands[i].FKNum + "]=" + '\'' + "cc" + (i + 1) + '\'' + ";");
            }
        return Buffer.toString();
    }

    // Serialization support
    private void readObject( ObjectInputStream in) throws Exception {
        in.defaultReadObject();
        // The static zone tables are read back with each frame and replace the tables shared by
        // all frames; the order of reads must match the order of writes in writeObject.
        CommandZones = new int[in.readInt()];
        for (int i = 0; i < CommandZones.length; i++)
            CommandZones[i] = in.readInt();
        TBZones = new TBZone[in.readInt()];
        for (int i = 0; i < TBZones.length; i++)
            TBZones[i] = (TBZone) in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws Exception {
        out.defaultWriteObject();
        out.writeInt( CommandZones.length );
        for (int i = 0; i < CommandZones.length; i++)
            out.writeInt( CommandZones[i]);
        out.writeInt( TBZones.length );
        for (int i = 0; i < TBZones.length; i++)
            out.writeObject( TBZones[i]);
    }
}
