/*
 * Places a point by its base offsets, centred on screens larger than a reference size.
 */
package unnamed;

public final class EscortPoint
{
  public short baseWidth;
  public short baseHeight;
  public int index;
  public boolean visible;
  public byte level;
  public byte[] data;

  public final short widthFor(int n) {
    // Adds half the surplus width: a screen 240 wide with n 176 gives baseWidth plus 32.
    if (GameCanvas.screenWidth > n) {
      return (short)(this.baseWidth + (GameCanvas.screenWidth - n) / 2);
    }
    return this.baseWidth;
  }

  public final short heightFor(int n) {
    if (GameCanvas.screenHeight > n) {
      return (short)(this.baseHeight + (GameCanvas.screenHeight - n) / 2);
    }
    return this.baseHeight;
  }
}
