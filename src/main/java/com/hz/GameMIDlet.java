/*
 * Starts the game: the constructor stores this MIDlet and its Display in static fields, and
 * startApp builds, shows and runs the canvas.
 */
package com.hz;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class GameMIDlet extends MIDlet {

    public static Display display;
    public static GameMIDlet instance;

    public GameMIDlet() {
        instance = this;
        display = Display.getDisplay(this);
    }

    public void destroyApp(boolean unconditional) {
    }

    public void pauseApp() {
    }

    public void startApp() {
        // startApp can run again after a pause, and this null check keeps it to one canvas and one
        // thread.
        if (GameCanvas.instance == null) {
            GameCanvas.instance = new GameCanvas();
            display.setCurrent(GameCanvas.instance);
            (new Thread(GameCanvas.instance)).start();
        }
    }
}
