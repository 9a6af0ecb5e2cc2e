/*
 * Stores five per-index properties of a visual style in parallel arrays sized MAX_INDEX + 1, each
 * read and written one index at a time.
 */
package com.melretor.is;

import java.io.Serializable;

/**
 * A visual style: colors, borders and fonts by index. Unset numbers read 0, an unset font "".
 */
public class VisAttrObj implements Serializable {

    /**
     * Valid indices run from 0 through 19; any other index throws ArrayIndexOutOfBoundsException
     * at the array access.
     */
    static final int MAX_INDEX = 19;
    private int[] iColor = new int[MAX_INDEX + 1];
    private int[] iCBorColor = new int[MAX_INDEX + 1];
    private int[] iCBorWidth = new int[MAX_INDEX + 1];
    private int[] iBorderType = new int[MAX_INDEX + 1];
    private String[] iFont = new String[MAX_INDEX + 1];

    public int Color(int Index) {
        return iColor[Index];
    }

    public void set_Color(int Index, int Color) {
        iColor[Index] = Color;
    }

    public int CBorColor(int Index) {
        return iCBorColor[Index];
    }

    public void set_CBorColor(int Index, int Color) {
        iCBorColor[Index] = Color;
    }

    public int CBorWidth(int Index) {
        return iCBorWidth[Index];
    }

    public void set_CBorWidth(int Index, int Width) {
        iCBorWidth[Index] = Width;
    }

    public int BorderType(int Index) {
        return iBorderType[Index];
    }

    public void set_BorderType(int Index, int Type) {
        iBorderType[Index] = Type;
    }

    public String Font(int Index) {
        // Font slots start as null, so a font that is unset or set to null reads back as empty
        // text.
        return iFont[Index] == null ? "" : iFont[Index];
    }

    public void set_Font(int Index, String Font) {
        iFont[Index] = Font;
    }
}
