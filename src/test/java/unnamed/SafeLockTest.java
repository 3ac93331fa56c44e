package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 31, the safe lock, from the system menu's guide menu (11288): a lock is set (11043), a
 * locked action (the cross-server sign-up, 11309) asks for it, a wrong password is refused with
 * the server's text (10009) and the right one lets the action on; the lock is altered (11044) and
 * removed (11045).
 */
public class SafeLockTest {

    @Test
    public void setAskRefuseAlterRemove() throws Exception {
        Client.start();
        Client.newCharacter("locker", "Khoa Chu");
        StandInWorld.Account account = Client.server.world.accounts.get("locker");

        lockMenu();
        Client.press(Client.DOWN, Client.FIRE);
        Client.fill("1234");
        Client.waitFor("the lock set", () -> Client.top() == 7);
        assertEquals("Hãy nhớ mã an toàn: 1234", Client.message());
        assertEquals("1234", account.safeLock);
        Client.press(Client.BACK);

        // A locked action asks for the lock; a wrong password is refused.
        signUp();
        Client.fill("9999");
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Mật khẩu khóa an toàn sai!", Client.message());
        assertTrue("still to verify", GameWorld.hasGuideFlag(4));
        Client.press(Client.BACK);

        // The right one passes, and the lock is not asked again.
        signUp();
        Client.fill("1234");
        Client.waitFor("the lock verified", () -> !GameWorld.hasGuideFlag(4));
        Client.waitFor("the sign-up's answer", () -> Client.top() == 7);
        Client.press(Client.BACK);

        // Alter (second entry), then remove (third) with the new password.
        lockMenu();
        Client.press(Client.DOWN, Client.FIRE);
        Client.fill("1234", "5678");
        Client.waitFor("the lock altered", () -> Client.top() == 7);
        assertEquals("5678", account.safeLock);
        Client.press(Client.BACK);
        lockMenu();
        Client.press(Client.DOWN, Client.DOWN, Client.FIRE);
        Client.fill("5678");
        Client.waitFor("the lock removed", () -> Client.top() == 7);
        assertEquals("Hủy khóa an toàn thành công!", Client.message());
        assertNull(account.safeLock);
        assertFalse(GameWorld.hasGuideFlag(2));
    }

    private static void lockMenu() {
        Client.waitFor("the world", () -> Client.top() == 211);
        Client.systemAction(11288);
        Client.waitFor("the safe lock menu", () -> Client.top() == 16);
    }

    private static void signUp() {
        Client.waitFor("the world", () -> Client.top() == 211);
        Client.systemAction(11309);
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
    }
}
