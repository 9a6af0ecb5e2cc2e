package com.melretor.is;

import java.util.ArrayList;

/**
 * The application's visual styles; a style number is its index in the list.
 */
public class VisAttrList extends ArrayList {

    public VisAttrObj VisualAttribute(int Index) {
        // Style 0 is the first element. An index out of range throws.
        return (VisAttrObj) get(Index);
    }
}
