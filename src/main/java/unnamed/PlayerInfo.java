/*
 * Carries data only: public fields and no methods of its own.
 */
package unnamed;

public final class PlayerInfo {
    public byte kind;
    public String label;
    public boolean enabled;
    public int count;
    public String text;
}
