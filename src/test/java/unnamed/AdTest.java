package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
        Client.waitFor("the ad", () -> GameCanvas.mapRenderer != null && GameCanvas.dirty);

        java.lang.reflect.Field sent = Advertisement.class.getDeclaredField("screenSize");
        sent.setAccessible(true);
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(GameCanvas.mapRenderer.imageData));
        assertEquals(sent.get(null), picture.getWidth() + "x" + picture.getHeight());
        GameIcon shown = (GameIcon) WorldHud.mainDialog.getChildById(52);
        java.lang.reflect.Field icon = GameIcon.class.getDeclaredField("icon");
        icon.setAccessible(true);
        assertTrue(shown.isVisible());
        assertNotNull("the picture is on the HUD", icon.get(shown));

        GWidget link = WorldHud.mainDialog.getChildById(51);
        assertTrue(link.isFocusable());
        Client.touch(link);
        Client.waitFor("the ad's page", () -> requests.size() > 0);
        assertTrue(requests.get(0), requests.get(0).contains("http://127.0.0.1:"));
        assertNull(GameCanvas.mapRenderer);
    }
}
