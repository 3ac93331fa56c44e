/*
 * Stand-in for the JSR-135 (Mobile Media API) interface javax.microedition.media.control.VideoControl,
 * which MicroEmulator does not provide. It declares only the members that the game calls, with the
 * signatures of the JSR-135 interface; a device with JSR-135 supplies the real one.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    /** Display mode that gives an LCDUI Item to append to a Form (GUIControl.USE_GUI_PRIMITIVE). */
    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    int getSourceWidth();

    int getSourceHeight();

    byte[] getSnapshot(String imageType) throws MediaException;
}
