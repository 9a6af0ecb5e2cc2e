/*
 * Routes trace calls to a java.util.logging logger named after the class. Exceptions log at SEVERE
 * with their stack trace, and every other call becomes one FINE record made of its kind and its
 * arguments.
 */
package com.melretor.is;

import java.io.Serializable;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The trace: each call writes one log record, an exception at SEVERE and the rest at FINE.
 */
public class DTTObject implements Serializable {

    private static final Logger Log = Logger.getLogger(DTTObject.class.getName());

    public void AddException(String Form, String Source, String Message, Exception Ex) {
        // Form is not part of the record; only Source and Message form its text.
        Log.log(Level.SEVERE, Source + ": " + Message, Ex);
    }

    public void AddMsg(int Type, String Form, int Importance, String Source, String Message) {
        Trace("Msg", Type, Form, Importance, Source, Message);
    }

    public void SetRequestName(String Name, String Description, int Importance) {
        Trace("Request", Name, Description, Importance);
    }

    public void AddTestItem(String Guid, int Kind, String Description, String Value, String Property) {
        Trace("TestItem", Guid, Kind, Description, Value, Property);
    }

    public void AddHelpItem(int Kind, int Form, int Frame, int Item, String Text) {
        Trace("HelpItem", Kind, Form, Frame, Item, Text);
    }

    private static void Trace(String Kind, Object... Parts) {
        // The supplier builds the Arrays.toString text only when FINE is enabled, so disabled
        // tracing does no string work.
        Log.fine(() -> Kind + " " + Arrays.toString(Parts));
    }
}
