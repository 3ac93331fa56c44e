package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The UTF-16 tab-separated tables that the game data (items, skills, monsters …) come from. */
public class DataLoaderTest {

    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    @Test
    public void everyRowTakesTheHeadersColumnCount() {
        String[][] table = DataLoader.loadTable("/table-test.txt");
        assertArrayEquals(new String[] {"id", "name", "level"}, table[0]);
        assertArrayEquals(new String[] {"1", "a", ""}, table[1]);
        assertArrayEquals(new String[] {"2", "b", "3"}, table[2]);
    }
}
