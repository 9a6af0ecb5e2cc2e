package com.melretor.is;

public class Glb {

    /**
     * A 0xRRGGBB color as "#rrggbb".
     */
    public static String GetWebColor(int Color) {
        // The mask drops any bits above 24 and %06x pads with zeros, so 0x0000ff gives "#0000ff".
        return String.format("#%06x", Color & 0xFFFFFF);
    }

    /**
     * Escapes &amp; &lt; &gt; and quotes; line breaks become &lt;br&gt; when NewLines, spaces
     * become &amp;nbsp; when Spaces.
     */
    public static String HTMLEncode(String Text, boolean NewLines, boolean Spaces) {
        // & goes first so that the & of the entities added afterwards is not escaped again.
        String s = Text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        // \r\n is tried first so that one Windows break gives one <br>.
        if (NewLines)
            s = s.replaceAll("\r\n|\r|\n", "<br>");
        if (Spaces)
            s = s.replace(" ", "&nbsp;");
        return s;
    }
}
