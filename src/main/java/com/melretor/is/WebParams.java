/*
 * Two boolean settings, both false until the application sets them.
 */
package com.melretor.is;

import java.io.Serializable;

/**
 * The application's settings.
 */
public class WebParams implements Serializable {

    public boolean PanelIsLockable = false;
    public boolean InfoMessages = false;
}
