package com.melretor.is;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A fixed row of flags; unlike java.util.BitSet, its length is the count it was made with.
 */
public class BitArray implements Serializable {

    private boolean[] iBits;

    public BitArray(int Length) {
        // All flags start false. An index outside 0 to Length-1 throws.
        iBits = new boolean[Length];
    }

    public boolean get(int Index) {
        return iBits[Index];
    }

    public void set(int Index, boolean Value) {
        iBits[Index] = Value;
    }

    // To is excluded
    public void set(int From, int To, boolean Value) {
        // For example, set(2, 5, true) sets flags 2, 3 and 4.
        Arrays.fill(iBits, From, To, Value);
    }

    public int length() {
        return iBits.length;
    }
}
