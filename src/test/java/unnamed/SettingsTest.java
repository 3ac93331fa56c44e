package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 33, settings: changed on the title's login window (no character yet), they are kept on
 * the phone (the RMS store) and read back as a restart reads them.
 */
public class SettingsTest {

    @Test
    public void aSettingIsKeptInTheStore() throws Exception {
        Client.start();
        Client.register("keeper", "secret");
        Client.back(215);
        // The last entry of the login window opens the settings.
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the settings", () -> Client.top() == 88);
        int bit = 1 << (10051 - 10050);
        assertFalse(SaveData.hasExtraFlag(bit));
        // The first option's first choice: team requests are let in by themselves.
        Client.press(Client.DOWN, Client.FIRE, Client.BACK);
        Client.waitFor("the settings to close", () -> Client.top() == 215);
        assertTrue(SaveData.hasExtraFlag(bit));

        SaveData.setExtraFlags(0);
        SaveData.load();
        assertTrue("read back from the store", SaveData.hasExtraFlag(bit));
    }
}
