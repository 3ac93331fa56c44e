/*
 * Identifies a map by its id and level, packed into one int, and holds the image built for that
 * map. loadMapImage reads the map's png bytes and, for a level above 0, a level file too, passing
 * both to TextFormat.createImage. sameMapAs and toString work from the packed key.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MapTile {

	private int mapKey;
	private Image image;

	public MapTile(int mapId, int mapLevel) {
		// map id and level are packed into one key
		this.mapKey = Logger.pack(mapId, mapLevel);
	}

	public final int getMapId() {
		return Logger.highPart(this.mapKey);
	}

	public final int getMapLevel() {
		return Logger.lowPart(this.mapKey);
	}

	public final Image getImage() {
		return this.image;
	}

	public final void setImage(Image img) {
		this.image = img;
	}

	/**
	 * Compares packed keys, so two tiles match only when both id and level are equal.
	 */
	public final boolean sameMapAs(MapTile other) {
		if (other == null) {
			return false;
		}
		if (other.mapKey == this.mapKey) {
			return true;
		}
		return false;
	}

	public final void loadImage(byte[] animInfo, byte[] blockInfo) {
		this.image = TextFormat.createImage(animInfo, blockInfo);
	}

	public final void loadMapImage() {
		int mapId = Logger.highPart(this.mapKey);
		int mapLevel = Logger.lowPart(this.mapKey);
		String imgPath = new StringBuffer().append("/map/").append(mapId).append(".png").toString();
		byte[] levelData = null;
		// For id 12 and level 3, the files are "/map/12.png" and "/map/12_3.pl"; at level 0,
		// createImage gets null level data.
		if (mapLevel > 0) {
			String levelPath = new StringBuffer().append("/map/").append(mapId).append("_").append(mapLevel).append(".pl").toString();
			levelData = TextFormat.loadBytes(levelPath);
		}
		byte[] mapData = TextFormat.loadBytes(imgPath);
		this.image = TextFormat.createImage(mapData, levelData);
	}

	/**
	 * Prints the id followed by the level in parentheses, such as "12(3)".
	 */
	public final String toString() {
		return new StringBuffer().append(Logger.highPart(this.mapKey)).append("(").append(Logger.lowPart(this.mapKey)).append(")").toString();
	}
}
