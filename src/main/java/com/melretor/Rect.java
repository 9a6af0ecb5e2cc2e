package com.melretor;

/**
 * A rectangle; WebFrame.GetContentSize returns it, and gives null.
 */
public class Rect {
}
