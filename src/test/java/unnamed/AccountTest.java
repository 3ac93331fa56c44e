package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Job 32, the account, from the system menu: a guest renames its character (11254, 10114) and is
 * then asked to make its account its own (11255, 10116); an e-mail is bound (11301, 10117) and
 * unbound (11265, 10011, 10120); the password is changed (11270) and the new one logs in, where
 * the character list shows the new name.
 */
public class AccountTest {

    @Test
    public void guestRenamesTakesTheAccountAndChangesThePassword() throws Exception {
        Client.start();
        Client.register("host", "secret");
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the guest looks", () -> Client.top() == 107);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the world", () -> GameCanvas.stage == 20 && Client.top() == 211);
        StandInWorld.Character ch = Client.server.world.characters.get(GameWorld.currentPlayer.getId());
        StandInWorld.Account account = ch.account;

        // The guest's character renames itself; the server then asks to set up the account.
        Client.systemAction(11254);
        Client.fill("Ten Moi");
        Client.waitFor("the rename", () -> Client.top() == 7);
        assertEquals("Ten Moi", ch.name);
        assertEquals("Ten Moi", GameWorld.currentPlayer.getName());
        Client.back(15);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.fill("chuthat", "secret1");
        Client.waitFor("the account", () -> Client.top() == 7);
        assertEquals(account, Client.server.world.accounts.get("chuthat"));
        assertFalse(account.guest);
        Client.press(Client.BACK);

        // An e-mail bound (11301), then the binding cancelled (11265).
        Client.waitFor("the world", () -> Client.top() == 211);
        Client.systemAction(11301);
        Client.fill("chuthat@example.com");
        Client.waitFor("the binding", () -> Client.top() == 7);
        assertEquals("chuthat@example.com", account.email);
        Client.back(211);
        Client.systemAction(11265);
        Client.fill("chuthat", "secret1");
        Client.waitFor("the unbinding", () -> Client.top() == 7);
        assertEquals("", account.email);
        Client.press(Client.BACK);

        // A new password, then log out and in with it.
        Client.waitFor("the world", () -> Client.top() == 211);
        Client.systemAction(11270);
        Client.fill("chuthat", "secret1", "matkhau2");
        Client.waitFor("the change", () -> Client.top() == 7);
        assertEquals("Thay đổi mật khẩu thành công!", Client.message());
        assertEquals("matkhau2", account.password);
        Client.back(211);
        Client.systemAction(11231);
        Client.waitFor("the login window", () -> GameCanvas.stage == 5 && Client.top() == 215);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.fill("chuthat", "matkhau2");
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the server list", () -> GameCanvas.stage == 8 && Client.top() == 214);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the character select", () -> Client.top() == 216);
        assertNotNull(GameCanvas.allPlayers);
        assertEquals("Ten Moi", ((Player2) GameCanvas.allPlayers.elementAt(0)).getName());
    }
}
