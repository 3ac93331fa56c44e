package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 1, title, login, register and guest, played from the title's account menu (213) against
 * the stand-in server: a new account is registered and logged in, a wrong password shows the
 * server's text, and a guest plays with an account the server makes for it.
 */
public class TitleLoginTest {

    @Test
    public void registerThenLoginWrongPasswordAndGuest() throws Exception {
        Client.start();
        // Register (second entry of the account menu) with a typed name and password.
        Client.register("tester", "secret");
        StandInWorld.Account account = Client.server.world.accounts.get("tester");
        assertNotNull("the server registered the account", account);
        assertEquals("secret", account.password);

        // Back to the title, then log in (first entry) with a wrong password.
        Client.press(Client.BACK);
        Client.waitFor("the title", () -> GameCanvas.stage == 5);
        Client.waitFor("the login window", () -> Client.top() == 215);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.fill("tester", "wrong");
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the error", () -> Client.top() == 7);
        assertEquals("Sai mật khẩu!", Client.message());
        assertEquals(5, GameCanvas.stage);

        // The right password logs in and lists the servers.
        Client.back(215);
        Client.press(Client.UP, Client.UP, Client.UP, Client.UP, Client.FIRE);
        Client.fill("tester", "secret");
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the server list", () -> GameCanvas.stage == 8);

        // A line with no character: the guest looks open (107); playing one makes a guest account
        // with a character and enters the world with it.
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the guest looks", () -> Client.top() == 107);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the world", () -> GameCanvas.stage == 20);
        StandInWorld.Account guest = Client.server.world.accounts.get(GameWorld.loginUser);
        assertTrue("the guest account is the server's", guest != null && guest.guest);
        assertEquals(guest.characters.get(0).id, GameWorld.currentPlayer.getId());
    }
}
