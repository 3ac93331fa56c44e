/*
 * Stand-in for MicroEmulator's javax.microedition.media.Manager (JSR-135), which it replaces on
 * the class path. Sound plays as MicroEmulator plays it (its players for sampled audio and MIDI,
 * so the music that Config plays is unchanged); what MicroEmulator lacks is a camera: the
 * locators "capture://image" and "capture://video" give a stand-in camera (StandInCamera) that
 * makes its picture on the spot. The device says so through the system properties that a phone
 * with a camera sets (supports.video.capture, video.snapshot.encodings), unless they are set.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final org.microemu.midp.media.audio.PCTone pcTone = new org.microemu.midp.media.audio.PCTone();

    static {
        StandInCamera.announce();
    }

    public Manager() {
    }

    public static String[] getSupportedContentTypes(String protocol) {
        return new String[0];
    }

    public static String[] getSupportedProtocols(String contentType) {
        return new String[] {"capture"};
    }

    /** A camera for the capture locators; null for any other locator. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator != null && locator.startsWith("capture://")) {
            return new StandInCamera();
        }
        return null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if ("audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type)) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if ("audio/midi".equals(type)) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }
}
