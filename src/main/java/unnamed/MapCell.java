package unnamed;

/**
 * A map cell kept in a list (GameWorld.findCell looks one up by column and row).
 */
public class MapCell {

    public int col;
    public int row;
}
