// Stand-in for the Nokia UI API's com.nokia.mid.ui.FullCanvas, which no registry serves: a MIDP
// 2.0 Canvas in full-screen mode, so the whole display is drawn and the soft keys reach keyPressed.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
