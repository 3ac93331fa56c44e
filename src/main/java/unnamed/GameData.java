package unnamed;

/**
 * The saved login and the session's player. The code keeps them under GameWorld's names
 * (accountName2, accountPassword, autoRefresh, loginUser, loginPassword, frameCounter,
 * currentPlayer), and SaveData reads and writes those in the RMS store.
 */
public final class GameData {

    public static String account = "";
    public static String password = "";
    public static boolean rememberPassword;
    public static String lastAccount = "";
    public static String lastPassword = "";
    /** Index of the saved selection (character slot) of the last login. */
    public static int savedIndex;
    /** The player of the current session, null before entering the game. */
    public static Player3 player;

    private GameData() {
    }

    /** True while the player has VIP time left. */
    public static boolean isVip(Player3 player) {
        return player != null && (player.getVipRemaining() > 0 || player.getVipDays() > 0);
    }
}
