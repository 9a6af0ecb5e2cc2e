package com.melretor.is;

import java.awt.Font;

public class AGraph {

    /**
     * The font of a spec such as "Arial-BOLD-14".
     */
    public static Font getFont(String Font) {
        // A spec without a style or size falls back to plain and 12.
        return java.awt.Font.decode(Font);
    }
}
