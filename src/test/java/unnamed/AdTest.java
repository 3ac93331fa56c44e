package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Job 34, ads: entering the world the client asks for an ad (10012) of its size, the ad
 * stand-in makes a picture of that size on the spot, the HUD shows it (51, 52), and a touch on
 * it opens the ad's link, at this machine.
 */
public class AdTest {

    @Test
    public void theHudShowsAnAdMadeForItsSize() throws Exception {
        List<String> requests = new Vector<>();
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> requests.add(text));
        Client.start();
        Client.newCharacter("viewer", "Xem Quang Cao");
        GameIcon shown = (GameIcon) WorldHud.mainDialog.getChildById(52);
        Client.waitFor("the ad on the HUD", () -> GameCanvas.mapRenderer != null && picture(shown) != null);
        assertTrue(shown.isVisible());

        java.lang.reflect.Field sent = Advertisement.class.getDeclaredField("screenSize");
        sent.setAccessible(true);
        BufferedImage made = ImageIO.read(new ByteArrayInputStream(GameCanvas.mapRenderer.imageData));
        assertEquals(sent.get(null), made.getWidth() + "x" + made.getHeight());

        GWidget link = WorldHud.mainDialog.getChildById(51);
        assertTrue(link.isFocusable());
        Client.touch(link);
        Client.waitFor("the ad's page at this machine", () -> requests.toString().contains("http://127.0.0.1:"));
        Client.waitFor("the ad taken off", () -> GameCanvas.mapRenderer == null);
    }

    /** The picture the HUD's ad icon holds, or null. */
    private static Object picture(GameIcon icon) {
        try {
            java.lang.reflect.Field field = GameIcon.class.getDeclaredField("icon");
            field.setAccessible(true);
            return field.get(icon);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
