/*
 * Stand-in for the Nokia UI API's FullCanvas, which the phone supplies and no registry serves:
 * a Canvas that covers the whole screen, so the soft keys reach keyPressed as -6 and -7.
 * Only what BeldeFenCanvas and ForumCanvas use.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
