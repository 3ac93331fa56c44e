package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The start as the README runs it: MicroEmulator loads com.hz.GameMIDlet, which shows
 * GameCanvas and runs its loop from the splash into the game's first state, where the
 * resource packs are indexed.
 */
public class StartTest {

    @Test
    public void midletRunsTheCanvasLoopPastTheSplash() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"),
                "org.microemu.app.Headless", "--appclassloader", "system",
                "--propertiesjad", "game.jad", "com.hz.GameMIDlet");
        pb.redirectErrorStream(true);
        Process p = pb.start();
        boolean reached = false;
        long end = System.currentTimeMillis() + 60000;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while (!reached && System.currentTimeMillis() < end && (line = in.readLine()) != null) {
                // ResourceHandler logs this when GameCanvas leaves the splash (state 1).
                reached = line.startsWith("loadPackageName: path = /map/1.pn");
            }
        } finally {
            p.destroyForcibly();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        assertTrue("GameCanvas did not leave the splash", reached);
    }
}
