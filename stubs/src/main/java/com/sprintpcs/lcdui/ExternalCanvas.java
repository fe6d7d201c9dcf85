package com.sprintpcs.lcdui;

import javax.microedition.lcdui.Canvas;

/** Stand-in for the handset's canvas that may also drive the external (sub) display: a plain Canvas here. */
public abstract class ExternalCanvas extends Canvas {
}
