package unnamed;

import javax.microedition.midlet.MIDlet;

/** Test helper: brings up MicroEmulator's headless device once, so lcdui classes work in tests. */
public final class Emulator {
    private static boolean started;

    /** A MIDlet that does nothing: only the device is wanted. */
    public static class Idle extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    public static synchronized void start() {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", Idle.class.getName()});
            started = true;
        }
    }
}
