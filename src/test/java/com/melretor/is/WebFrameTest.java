/*
 * Tests WebFrame behaviour through an IDPanel, OTabView and IDBook placed into the slots of a
 * small Form. Before each test, buildForm links every frame to its slot in form.Frames by FrIndex,
 * so code that reaches a slot or sibling through the parent form finds it. The tests change frame
 * state and read it back through the slots, the form's handlers, rendered XMLNode trees and a
 * serialization round trip. Several tests also change the static toolbar-zone and command-zone
 * tables on WebFrame and the command list on the shared WebEntryPoint.
 */
package com.melretor.is;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melretor.IDVariant;
import com.melretor.XMLNode;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WebFrameTest {

    // The application's form: it can cancel a collapse and keeps the last key it was sent.
    static class Form extends WebForm {
        /**
         * Set by a test to make OnChangeCollapse veto the next collapse.
         */
        boolean CancelCollapse;
        /**
         * Stays null until FireKeyPress passes a handled key on to the form, which
         * onlyHandledKeysReachTheForm relies on.
         */
        IDVariant LastKey;

        Form(WebEntryPoint MainFrm) {
            super(MainFrm);
        }

        /**
         * Setting Cancel to true is how the handler vetoes the change, and
         * collapseVisibilityAndExposure checks that Collapsed then stays false.
         */
        public void OnChangeCollapse(WebFrame Frame, IDVariant NewValue, IDVariant Cancel) {
            if (CancelCollapse)
                Cancel.set(new IDVariant(true));
        }

        public void OnFrameKeyPress(WebFrame Frame, IDVariant KeysSet, IDVariant KeyCode, IDVariant Skip) {
            // Keeps the KeyCode variant itself, so a test reads the code with intValue.
            LastKey = KeyCode;
        }
    }

    Form form;
    IDPanel panel1;
    IDPanel panel2;
    OTabView tabs;
    IDBook book;

    // Two panels, a tab view that holds panel 2, and a book, as an application fills the slots.
    @BeforeEach
    void buildForm() {
        // PanelIsLockable is turned on so the panels take part in locking and start out locked.
        WebEntryPoint mf = new WebEntryPoint();
        mf.ParamsObj().PanelIsLockable = true;
        form = new Form(mf);
        // Five slots make indexes 1 to 4 usable, and slot 0 stays null.
        form.Frames = new AFrame[5];
        panel1 = add(new IDPanel(form), 1);
        panel2 = add(new IDPanel(form), 2);
        tabs = add(new OTabView(form), 3);
        book = add(new IDBook(form), 4);
        // Marks panel 2's slot as held by the tab view at index 3, so hiding panel 2 sets RD on
        // the tab view.
        form.Frames[2].InTabbed = true;
        form.Frames[2].TabIdx = 3;
    }

    <T extends WebFrame> T add(T frame, int i) {
        // Links slot and frame both ways and returns the frame with its own type, so buildForm can
        // keep typed fields.
        form.Frames[i] = new AFrame();
        form.Frames[i].Content = frame;
        frame.FrIndex = i;
        return frame;
    }

    @Test
    void oneLockableFrameIsUnlockedAtATime() {
        // Lockable panels begin locked.
        assertTrue(panel1.Locked() && panel2.Locked());
        panel1.set_Locked(false);
        assertFalse(panel1.Locked());
        assertTrue(panel2.Locked() && book.Locked());
        // Unlocking panel 2 relocks panel 1, so only one lockable frame is unlocked at a time.
        panel2.set_Locked(false);
        assertTrue(panel1.Locked());
        assertFalse(panel2.Locked());

        // a panel in status 3 keeps the others locked
        panel2.set_Status(3);
        panel1.set_Locked(false);
        assertTrue(panel1.Locked());
    }

    @Test
    void collapseVisibilityAndExposure() {
        // While the form's handler cancels, set_Collapsed(true) must leave Collapsed false.
        form.CancelCollapse = true;
        panel1.set_Collapsed(true);
        assertFalse(panel1.Collapsed);
        form.CancelCollapse = false;
        panel1.set_Collapsed(true);
        assertTrue(panel1.Collapsed && panel1.RD());

        // the preview book closes instead of collapsing
        form.PreviewBook = book;
        book.set_Collapsed(true);
        assertNull(form.PreviewBook);
        assertFalse(book.Collapsed);
        // Closing the preview book sets bit 14 in the form's RD3PropChg.
        assertTrue(book.RD() && form.RD3PropChg.get(14));

        // Panel 2 sits in the tab view, so hiding it sets RD on tabs.
        panel2.set_Visible(false);
        assertTrue(tabs.RD());

        form.SetMessage(panel1, 0, "Saved", "", "INFO", 0, false);
        assertEquals("Saved", form.Frames[1].Message);
        // Turning off exposure clears the slot's message set by SetMessage and leaves RD false.
        panel1.set_Exposed(false);
        assertEquals("", form.Frames[1].Message);
        assertFalse(panel1.RD());
    }

    @Test
    void sizeReachesTheFormSlot() {
        AFrame slot = form.Frames[1];
        // Width and height go into the form slot and set its change bits 2 and 3.
        panel1.set_Width(300);
        panel1.set_Height(200);
        assertEquals(300, slot.Width);
        assertEquals(200, slot.Height);
        assertTrue(slot.RD3PropChg.get(2) && slot.RD3PropChg.get(3));
        panel1.set_FrameWidth(320);
        // With true, the frame height also becomes the slot's minimum and maximum height.
        panel1.set_FrameHeight(250, true);
        assertEquals(320, slot.OriginalWidth);
        assertEquals(250, slot.OriginalHeight);
        assertEquals(250, slot.MinHeight);
        assertEquals(250, slot.MaxHeight);
        assertTrue(slot.RD3PropChg.get(5) && slot.RD3PropChg.get(7) && slot.RD3PropChg.get(13) && slot.RD3PropChg.get(14));
        // Resize(300, 100) keeps the height but stores 296 as the width, 4 less than asked.
        panel1.Resize(300, 100);
        assertEquals(296, panel1.Width);
        assertEquals(100, panel1.Height);

        // only an empty request stores the size
        panel1.RD3Resize(400, 150, "move");
        assertEquals(296, panel1.Width);
        // An empty request stores 400 in the slot and 150 in the frame.
        panel1.RD3Resize(400, 150, "");
        assertEquals(400, slot.Width);
        assertEquals(150, panel1.Height);
    }

    @Test
    void rendersTheChangesOnce() {
        XMLNode root = new XMLNode("root");
        panel1.set_Image("a.png");
        panel1.set_Locked(true);
        // The first pass writes the pending changes and returns a node; the second returns null
        // because nothing changed in between.
        assertNotNull(panel1.RD3RenderDifferences(null, root, false));
        assertNull(panel1.RD3RenderDifferences(null, root, false));
        assertEquals("<root><chg id=\"wfr:1:0\" img=\"a.png\" lok=\"1\"/></root>", root.toString());

        // a full tree writes what is off its default
        XMLNode full = new XMLNode("frame");
        panel2.set_Scrollbar(0);
        panel2.set_KeyHandle(4);
        // The tab view is rendered into a child element first, so its element ends up inside panel
        // 2's frame node.
        tabs.RD3RenderDifferences(full.AddNewElement("tab"), null, true);
        panel2.RD3RenderDifferences(full, null, true);
        assertEquals("<frame hks=\"4\" lkb=\"1\" lok=\"1\" scr=\"0\"><tab lok=\"1\"/></frame>", full.toString());
        // A full render also clears the pending changes, so a later differences pass returns null.
        assertNull(panel2.RD3RenderDifferences(null, root, false));

        WebFrame.InitTBZones();
        WebFrame.InitCustomCommand(form.MainFrm, 262144, "Print", "p.png", "Print it", 5);
        XMLNode commands = new XMLNode("cmd");
        WebFrame.RenderCustomCommands(form.MainFrm, commands);
        // The rendered commands carry cz32="1" after InitTBZones, and each custom command appears
        // as a ccm child with its index, caption, image, tip and function key.
        assertTrue(commands.toString().contains(" cz32=\"1\" "));
        assertTrue(commands.toString().endsWith("><ccm cap=\"Print\" fkn=\"5\" idx=\"0\" img=\"p.png\" tip=\"Print it\"/></cmd>"));
    }

    @Test
    void customCommandsAndToolbarZones() {
        WebEntryPoint mf = form.MainFrm;
        // The first command given 262144 lands at index 0 and the one given -2 at index 9.
        WebFrame.InitCustomCommand(mf, 262144, "Print", "p.png", "Print", 5);
        WebFrame.InitCustomCommand(mf, 262144, "Other", "o.png", "Other", 6);
        WebFrame.InitCustomCommand(mf, -2, "Mail", "m.png", "Mail", 0);
        WebFrame.InitCustomCommand(mf, 1, "Dropped", "d.png", "Dropped", 7);
        assertEquals("Print", mf.CustomCommands[0].Caption);
        assertEquals("Mail", mf.CustomCommands[9].Caption);
        // The script maps key 5 to 'cc1' for Print at index 0, and no other command appears in it.
        assertEquals("InitStdFK();window.parent.frames['Main'].StdFK[5]='cc1';", WebFrame.GetCCFK(mf));

        WebFrame.InitTBZones();
        // Right after InitTBZones, both custom-command selectors read zone 8 and selector 16 reads
        // zone 5.
        assertEquals(8, panel1.GetCommandZones(262144));
        assertEquals(8, panel1.GetCommandZones(-2));
        assertEquals(5, panel1.GetCommandZones(16));
        WebFrame.InitCommandZone(16, 0, 6);
        // A zone above MAX_TBZONES is ignored, so 16 keeps 6.
        WebFrame.InitCommandZone(16, 0, WebFrame.MAX_TBZONES + 1);
        assertEquals(6, panel1.GetCommandZones(16));
        // With 0 as the first argument, the second value 40 picks the entry that selector -8
        // reads.
        WebFrame.InitCommandZone(0, 40, 3);
        assertEquals(3, panel1.GetCommandZones(-8));
        // Puts 16 back to 5 and sets -8 to 8, since the table is static and shared with the other
        // tests.
        WebFrame.InitCommandZone(16, 0, 5);
        WebFrame.InitCommandZone(-8, 0, 8);

        WebFrame.InitTBZone(4, "<b>", "</b>", "|");
        StringBuffer[] zones = {null, null, null, null, new StringBuffer()};
        // The zone separator goes only between items, so two appends give a|b, without the open
        // and close strings.
        WebFrame.AppendToZone(zones, 4, "a");
        WebFrame.AppendToZone(zones, 4, "b");
        assertEquals("a|b", zones[4].toString());
    }

    @Test
    void tags() {
        // Tags belong to each frame and are found by value, so a fresh IDVariant holding the same
        // string finds the entry.
        panel1.SetTag(new IDVariant("k"), new IDVariant(5));
        Object o = new Object();
        panel1.SetObjTag(new IDVariant("o"), o);
        assertEquals(5, panel1.GetTag(new IDVariant("k")).intValue());
        assertSame(o, panel1.GetObjTag(new IDVariant("o")));
        // A missing key gives a variant of Type 0 rather than null, while a missing object tag
        // gives null.
        assertEquals(0, panel1.GetTag(new IDVariant("missing")).Type);
        assertEquals(0, panel2.GetTag(new IDVariant("k")).Type);
        assertNull(panel2.GetObjTag(new IDVariant("o")));
    }

    @Test
    void onlyHandledKeysReachTheForm() {
        // With KeyHandle 4, key set 2 does not reach the form but key set 6 does.
        panel1.set_KeyHandle(4);
        panel1.FireKeyPress(2, 65, new IDVariant());
        assertNull(form.LastKey);
        panel1.FireKeyPress(6, 66, new IDVariant());
        assertEquals(66, form.LastKey.intValue());
    }

    @Test
    void aFrameReadBackKeepsItsFormAndTheZones() throws Exception {
        WebFrame.InitTBZones();
        WebFrame.InitTBZone(3, "<i>", "</i>", ",");
        panel1.set_Status(2);
        panel1.set_Locked(false);
        panel1.SetTag(new IDVariant("k"), new IDVariant("v"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(panel1);
        // The zone tables are changed after writing, so the asserts below show the read-back
        // restores the values held at write time.
        WebFrame.TBZones[3].CmdSep = "";
        WebFrame.CommandZones[WebFrame.CZ_CMDSET] = 0;

        IDPanel back = (IDPanel) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(2, back.Status());
        assertFalse(back.Locked());
        assertEquals("v", back.GetTag(new IDVariant("k")).stringValue());
        // The read-back frame is again the content of slot 1 in its restored parent, and the
        // sibling in slot 2 comes back still locked.
        assertSame(back, back.Parent.Frames[1].Content);
        assertTrue(back.Parent.Frames[2].Content.Locked());
        assertTrue(back.MainFrm.ParamsObj().PanelIsLockable);
        assertEquals(",", WebFrame.TBZones[3].CmdSep);
        assertEquals(9, WebFrame.CommandZones[WebFrame.CZ_CMDSET]);
    }

    @Test
    void captionAndScrollbars() {
        // The caption is HTML-escaped, with spaces written as &nbsp;.
        assertEquals("A&nbsp;&amp;&nbsp;&lt;B&gt;", panel1.GetCaption("A & <B>", form.MainFrm));
        String[] styles = {";overflow-x:hidden;overflow-y:hidden", ";overflow-y:hidden", ";overflow-x:hidden", ""};
        for (int i = 0; i < styles.length; i++) {
            // ShowScrollbar 0 hides both axes, 1 hides only y, 2 hides only x and 3 adds no style.
            panel1.ShowScrollbar = i;
            assertEquals(styles[i], panel1.GetShowScrollbarStyle());
        }
    }
}
