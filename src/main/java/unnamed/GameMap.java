/*
 * Holds one loaded tile map, answers whether a tile can be walked, finds tile paths, and draws the
 * map, its mini-map and a few overlays each frame. readMap builds the map from a decompressed
 * stream: tile images, the tile set, a pass bit mask and a list of layers, one of which is the
 * object layer. Layers below the object layer are drawn once into an off-screen ring buffer and
 * patched a column or row at a time as the view scrolls. The object layer and those above it are
 * painted straight to the screen every frame. loadImages must run before paint, because paint
 * draws nothing until initMapBuffer has filled the buffer and set flag bit 1. Scroll offsets, view
 * size and mini-map position are static, so they are shared by every GameMap instance.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMap {
    /**
     * Filled by buildPathSprites and set to null by drawPathSprites once the player reaches the
     * last marker.
     */
    public Vector pathSprites = new Vector(); // sprites marking the current path
    /**
     * Bit set read by paint: bit 1 means the buffer is ready, bit 2 asks for a buffer rebuild, bit
     * 4 selects the plain grid view, and bit 8 is set after loadImages.
     */
    private byte flags;
    public String mapName = "";
    private UiHandler escortUi;
    private int mapId;
    /**
     * Image entries read by readMap; copyOldImages may replace an entry with a shared object from
     * the previous map.
     */
    protected MapTile[] images;
    /**
     * Per-tile arrays built by readTileSet, indexed by tile number: which image each tile uses,
     * its pixel offset inside that image, and its entry type.
     */
    protected short[] tileIds;
    protected short[] tileOffsetX;
    protected short[] tileOffsetY;
    protected byte[] tileTypes;
    /**
     * One bit per tile in row-major order, 32 tiles per int; a set bit marks a blocked tile.
     */
    private int[] passMask;
    private Renderable[] layers;
    public int rows;
    public int cols;

    private int pixelWidth;
    private int pixelHeight;

    /**
     * Inclusive tile range visible on screen, recomputed by centerOn and clamped to the map.
     */
    protected int viewStartCol;
    protected int viewEndCol;
    protected int viewStartRow;
    protected int viewEndRow;

    /**
     * Index of the type-4 layer; layers before it are buffered and layers from it onward are
     * painted live. It stays 0 when the map has no type-4 layer.
     */
    private byte objectLayerIndex; 

    /**
     * Search marks for findPath, indexed [row][col]: clearPathGrid sets -1 and a visited tile gets
     * 1.
     */
    public byte[][] grid;
    public byte[] cellData; 
    public byte[] cellExtra;

    /**
     * Map scroll in pixels; it is 0 or negative once the view has scrolled, so a tile's screen
     * position is col * 24 + offsetX.
     */
    public static int offsetX;
    public static int offsetY;
    /**
     * Offsets at the last paint, compared against the current ones to decide whether the ring
     * buffer must be patched.
     */
    private static int lastOffsetX;
    private static int lastOffsetY;

    /**
     * Scroll offsets plus the panel or top bar width, for drawing straight to the screen.
     */
    public static int screenY;
    public static int screenX;

    public static int viewWidth;
    public static int viewHeight;
    private static int centerX;
    private static int centerY;

    public static boolean showBlocked = false;

    public static boolean noVision = false;
    public Image buffer = null;

    private Image miniMap = null;
    private int miniOffsetX = 0;
    private int miniOffsetY = 0;

    /**
     * Mini-map window position and size on screen; initSmallMap sets them and -1 means not yet
     * placed.
     */
    private static int miniMapX = -1;
    private static int miniMapY = -1;
    private static int miniMapSize = 30; 

    private Graphics bufferGraphics = null;
    /**
     * One flag per physical buffer column or row that still needs redrawing.
     */
    private boolean[] dirtyCols = null;
    private boolean[] dirtyRows = null;
    private int bufCols = 0;
    private int bufRows = 0;
    private int bufWidth = 0;
    private int bufHeight = 0;
    private int clipWidth = 0;
    private int clipHeight = 0;
    /**
     * Map tile column and row held at the buffer's logical origin.
     */
    private int bufStartCol;
    private int bufStartRow;
    /**
     * Physical buffer row and column where that origin currently sits; these wrap modulo bufRows
     * and bufCols so scrolling never has to copy pixels.
     */
    private int bufRingRow;
    private int bufRingCol;
    /**
     * Net number of columns or rows the origin moved during the last scroll step of paint.
     */
    private int colShift;
    private int rowShift;

    /**
     * Sets or clears every bit of flag in the byte flag set, leaving other bits unchanged.
     */
    public final void setFlag(byte flag, boolean set) {
        if (set) {
            flags |= flag;
        } else {
            flags &= ~flag;
        }
    }

    /**
     * True when any bit of flag is set.
     */
    public final boolean hasFlag(byte flag) {
        return (byte) (flags & flag) != 0;
    }

    public final UiHandler getEscortUi() {
        return this.escortUi;
    }

    /**
     * Gives the current map its small-map picture. Null drops the picture, so the next
     * initSmallMap builds it again for this map.
     */
    public static void setMapImage(Image image) {
        GameMap map = GameWorld.currentMap;
        if (map != null) {
            map.miniMap = image;
        }
    }

    public final void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public final int getMapId() {
        return this.mapId;
    }

    /**
     * Returns true for every tile while noVision is on, and also when no pass mask was loaded.
     * Tiles outside the map are never passable. Example with cols = 40, x = 5, y = 2: the index is
     * 85, which is word 2, bit 21, and the tile is blocked when that bit is set.
     */
    public final boolean canPass(int x, int y) {
        if (noVision) {
            return true;
        }
        
        if (this.passMask == null) {
            return true;
        }
        
        if (x < 0 || y < 0 || x >= cols || y >= rows) {
            return false;
        }
        
        int idx = cols * y + x;
        int i = idx >> 5; 
        int j = idx & 31; 
        
        // An index past the loaded mask words is logged and treated as passable rather than
        // blocked.
        if (i < 0 || i >= this.passMask.length) {
            Logger.error((Object) ("GameMap.isCanPass() ArrayOutOfBound: " + x + "," + y));
            return true;
        }
        
        if ((this.passMask[i] & (1 << j)) != 0) {
            return false;
        }
        
        return true;
    }

    /**
     * Gives null when no layers are loaded, when the index is out of range, or when the layer at
     * objectLayerIndex is not a MapLayer.
     */
    public final MapLayer getObjectLayer() {
        if (this.layers == null) {
            return null;
        }
        
        if (this.objectLayerIndex < 0 || this.objectLayerIndex >= this.layers.length) {
            return null;
        }
        
        Renderable layer = this.layers[this.objectLayerIndex];
        if (layer == null) {
            return null;
        }
        
        if (layer instanceof MapLayer) {
            return (MapLayer) layer; 
        }
        
        return null;
    }

    /**
     * Sets every tile in the search grid back to unvisited; findPath calls this before each
     * search.
     */
    public final void clearPathGrid() {
        for (int i = 0; i < this.cols; i++) {
            for (int j = 0; j < this.rows; j++) {
                this.grid[j][i] = -1;
            }
        }
    }

    /**
     * In landscape the side panels are taken off the width; in portrait the top and bottom bars
     * are taken off the height. The centre is half of each, so a 240-pixel-wide view gives centerX
     * = 120.
     */
    public static void updateViewBounds() {
        if (Config.landscape) {
            viewWidth = GameCanvas.screenWidth - Config.leftPanelWidth - Config.rightPanelWidth;
            viewHeight = GameCanvas.screenHeight;
        } else {
            viewWidth = GameCanvas.screenWidth;
            viewHeight = GameCanvas.screenHeight - Config.topBarHeight - Config.bottomBarHeight;
        }
        centerX = viewWidth >> 1;
        centerY = viewHeight >> 1;
    }

    /**
     * Runs findPath on the current map and turns the result into per-step offsets via
     * Constants.toStepOffsets. It walks those offsets from the entity's position and drops a copy
     * of sprite 1221 after every step + 1 offsets. With step = 2, offsets 1 and 2 only advance the
     * position and offset 3 places a marker, so markers land on offsets 3, 6, 9 and so on. Each
     * marker points along its step.
     */
    public final void buildPathSprites(Entity startEntity, int startX, int startY, int endX, int endY, int step) {
        Vector path = Constants.toStepOffsets(startEntity, 6, GameWorld.currentMap.findPath(startX, startY, endX, endY, 24));
        this.pathSprites = new Vector();
        GameSprite baseSprite = GameSprite.createSprite(1221, false);
        int currentX = startEntity.getX();
        int currentY = startEntity.getY();
        int skipCount = 0;

        for (int i = 0; i < path.size(); i++) {
            // Each element packs dx in the high part and dy in the low part of the int.
            int packed = ((Integer) path.elementAt(i)).intValue();
            short dx = (short) Logger.highPart(packed);
            short dy = (short) Logger.lowPart(packed);
            
            currentX += dx;
            currentY += dy;

            if (skipCount < step) {
                skipCount++;
            } else {
                skipCount = 0;
                byte direction = Constants.getDirection(dx, dy, true);
                
                // Direction code 8 gets no marker, but it still counts toward the step spacing.
                if (direction != 8) {
                    GameSprite sprite = GameSprite.copySprite(baseSprite, true);
                    switch (direction) {
                        // Cases 0, 4 and 7 mirror the sprite and then fall through, so they reuse
                        // the animation of cases 1, 6 and 5.
                        case 0:
                            sprite.setMirrored(true);
                        case 1:
                            sprite.setAnimationId(3);
                            break;
                        case 2:
                            sprite.setAnimationId(2);
                            break;
                        case 3:
                            sprite.setAnimationId(4);
                            break;
                        case 4:
                            sprite.setMirrored(true);
                        case 6:
                            sprite.setAnimationId(1);
                            break;
                        case 7:
                            sprite.setMirrored(true);
                        case 5:
                            sprite.setAnimationId(0);
                            break;
                    }
                    sprite.setOffset(currentX, currentY);
                    this.pathSprites.addElement(sprite);
                }
            }
        }
    }

    /**
     * Draws the route markers at the current screen offset, advancing their animation each frame.
     * The whole route is dropped once the player's 24x24 box overlaps a 24x24 box centred on the
     * last marker, meaning the destination has been reached.
     */
    private final void drawPathSprites(Graphics g) {
        if (this.pathSprites == null) {
            return;
        }
        int count = this.pathSprites.size();
        if (count <= 0) {
            return; 
        }
        Entity player = GameWorld.currentPlayer; 
        if (player == null) {
            return;
        }
        GameSprite lastSprite = (GameSprite) this.pathSprites.elementAt(count - 1);
        if (lastSprite == null) {
            return;
        }

        if (Logger.rectsIntersect(player.getX(), player.getY(), 24, 24, lastSprite.offsetX - 12, lastSprite.offsetY - 12, 24, 24)) {
            this.pathSprites = null;
            return;
        }
        
        for (int i = 0; i < count; i++) {
            GameSprite sprite = (GameSprite) this.pathSprites.elementAt(i);
            if (sprite != null) {
                sprite.updateAnimation();
                sprite.draw(g, screenX, screenY);
            }
        }
    }

    /**
     * Computes the scroll so the entity is centred, clamped through Logger.clampOffset, and adds
     * the panel or bar size for screen drawing. With a null entity the offsets stay as they are
     * and only the visible range is recomputed. Example with offsetX = -100 and viewWidth = 240:
     * viewStartCol = 100 / 24 = 4 and viewEndCol = 339 / 24 = 14, then clamped to cols - 1.
     */
    public final void centerOn(Player3 entity) {
        if (entity != null) {
            offsetX = Logger.clampOffset(entity.getX(), pixelWidth, viewWidth, centerX);
            offsetY = Logger.clampOffset(entity.getY(), pixelHeight, viewHeight, centerY);
            if (Config.landscape) {
                screenX = offsetX + Config.leftPanelWidth;
                screenY = offsetY;
            } else {
                screenX = offsetX;
                screenY = offsetY + Config.topBarHeight;
            }
        }

        this.viewStartCol = -offsetX / 24;
        if (this.viewStartCol < 0) {
            this.viewStartCol = 0;
        }
        this.viewEndCol = (viewWidth - offsetX - 1) / 24;
        if (this.viewEndCol >= this.cols) {
            this.viewEndCol = this.cols - 1;
        }

        this.viewStartRow = -offsetY / 24;
        if (this.viewStartRow < 0) {
            this.viewStartRow = 0;
        }
        this.viewEndRow = (viewHeight - offsetY - 1) / 24;
        if (this.viewEndRow >= this.rows) {
            this.viewEndRow = this.rows - 1;
        }
    }

    /**
     * Reads the total tile count as an unsigned byte, then a signed entry count, then four bytes
     * per entry: unsigned image id, type, width and height in tiles. Each entry expands into width
     * * height consecutive tiles that share its image id, each with its own 24-pixel offset in
     * that image. If the entry sizes add up to more than the total, the exception is caught and
     * logged, and the arrays stay partly filled.
     */
    private final void readTileSet(DataInputStream in) {
        try {
            short totalTiles = Logger.toUnsigned(in.readByte());
            int entryCount = in.readByte();
            byte[] heights = new byte[entryCount];
            byte[] widths = new byte[entryCount];
            short[] ids = new short[entryCount];
            byte[] types = new byte[entryCount];
            
            for (int i = 0; i < entryCount; i++) {
                ids[i] = Logger.toUnsigned(in.readByte());
                types[i] = in.readByte();
                widths[i] = in.readByte();
                heights[i] = in.readByte();
            }

            this.tileIds = new short[totalTiles];
            this.tileOffsetX = new short[totalTiles];
            this.tileOffsetY = new short[totalTiles];
            this.tileTypes = new byte[totalTiles];
            
            int tileIndex = 0;
            for (int i = 0; i < ids.length; i++) {
                byte w = widths[i];
                byte h = heights[i];
                int tileCount = w * h;
                short id = ids[i];
                byte type = types[i];
                for (int j = 0; j < tileCount; j++) {
                    this.tileIds[tileIndex] = id;
                    // Types 4 to 7 step through the image using h as the row length instead of w.
                    // For w = 3, h = 2 and j = 4, a normal tile sits at (24, 24) while one of
                    // these types sits at (0, 48).
                    boolean specialType = type == 7 || type == 4 || type == 5 || type == 6;
                    if (specialType) {
                        this.tileOffsetX[tileIndex] = (short) (24 * (j % h));
                        this.tileOffsetY[tileIndex] = (short) (24 * (j / h));
                    } else {
                        this.tileOffsetX[tileIndex] = (short) (24 * (j % w));
                        this.tileOffsetY[tileIndex] = (short) (24 * (j / w));
                    }
                    this.tileTypes[tileIndex] = type;
                    tileIndex++;
                }
            }
        } catch (Exception e) {
            Logger.log((Object) ("fromTileSetBytes() Error: " + e));
        }
    }

    /**
     * Loads "/map/<id>.m", or "/map/<id>_mini.m" when isMini is set. If decompression throws, the
     * stack trace is printed and the raw bytes are parsed as they are. The id is stored only when
     * parsing succeeds; otherwise null is returned.
     */
    public static GameMap loadMap(int mapId, boolean isMini) {
        String path = "/map/" + mapId;
        if (isMini) {
            path = path + "_mini.m";
        } else {
            path = path + ".m";
        }
        byte[] data = TextFormat.loadBytes(path);
        try {
            data = Decompressor.decompress(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataInputStream ds = new DataInputStream(new ByteArrayInputStream(data));
        GameMap map = readMap(ds);
        if (map != null) {
            map.mapId = mapId;
        }
        return map;
    }

    /**
     * For each image still missing a bitmap: when GameWorld.busy, the tile loads by itself.
     * Otherwise the main bitmap comes from the image cache, falling back to the map pack, and the
     * optional mask comes from the cache under key 10000 + packImageId. When the player has state
     * 67108864, loading is skipped and the grid view bit 4 is set instead. Either way the buffer
     * is rebuilt and bit 8 is set.
     */
    public final void loadImages() {
        if (this.images != null) {
            if (GameWorld.currentPlayer != null && GameWorld.currentPlayer.hasState(67108864)) {
                this.setFlag((byte) 4, true);
            } else {
                int len = this.images.length;
                for (int j = 0; j < len; j++) {
                    MapTile tile = this.images[j];
                    if (tile != null && tile.getImage() == null) {
                        if (GameWorld.busy) {
                            tile.loadMapImage();
                        } else {
                            int mainImgId = tile.getMapId();
                            byte[] data = (byte[]) ResourceHandler.imageCache.get(new Integer(mainImgId));
                            byte[] maskData = null;
                            int maskId = tile.getMapLevel();
                            if (maskId > 0) {
                                int secondaryImgId = 10000 + TextFormat.packImageId(mainImgId, maskId);
                                maskData = (byte[]) ResourceHandler.imageCache.get(new Integer(secondaryImgId));
                            }
                            if (data == null) {
                                data = ResourceHandler.getPackImageData2(ResourceHandler.packImages, ResourceHandler.mapPackIds, (short) mainImgId);
                            }
                            // A bitmap found in neither place is only logged, and loadImage is
                            // still called with null data.
                            if (data == null) {
                                Logger.log((Object) ("loadMapPalette() imgData is null,imgID =" + mainImgId));
                            }
                            tile.loadImage(data, maskData);
                        }
                    }
                }
            }
        }
        this.initMapBuffer();
        this.setFlag((byte) 8, true);
    }

    /**
     * With a null handler the mini-map sits 2 pixels in from the top-right corner at the current
     * size; otherwise it takes the size and absolute position of widget 939. The image is rebuilt
     * when the current map has none, has no buffer, or its buffer size no longer matches. Each
     * tile is 2 pixels plus a 2-pixel margin on each side, so a 40x30 map gives 84x64.
     */
    public static final void initSmallMap(UiHandler handler) {
        if (handler == null) {
            miniMapX = GameCanvas.screenWidth - miniMapSize - 2;
            miniMapY = 2;
        } else {
            GWidget widget = handler.getChildById(939);
            if (widget != null) {
                miniMapSize = widget.getViewWidth();
                miniMapX = widget.getAbsX();
                miniMapY = widget.getAbsY();
            }
        }
        if (GameWorld.currentMap != null) {
            GameMap map = GameWorld.currentMap;
            if (map.layers != null && map.images != null) {
                if (map.miniMap == null || map.buffer == null || map.bufWidth != map.buffer.getWidth() || map.bufHeight != map.buffer.getHeight()) {
                    map.miniMap = map.createMiniMap((map.cols << 1) + 4, (map.rows << 1) + 4);
                    Logger.log((Object) ("GameMap.initSmallMap() smallMap width=" + map.miniMap.getWidth() + " height=" + map.miniMap.getHeight()));
                } else {
                    Logger.log((Object) "GameMap.initSmallMap() return. 在同一张地图不用创建小地图");
                }
            }
        }
    }

    /**
     * Starts every pixel at the first colour and paints each passable tile as a 2x2 block of the
     * second. When a side is shorter than miniMapSize it is widened to that size and the tiles are
     * centred. For a 10x8 map (24x20) with size 30: miniOffsetX = 2 + 3 = 5 and miniOffsetY = 2 +
     * 5 = 7, and the image becomes 30x30. Returns null when building fails.
     */
    private Image createMiniMap(int width, int height) {
        try {
            this.miniOffsetY = 2;
            this.miniOffsetX = 2;
            if (width < miniMapSize) {
                this.miniOffsetX += (miniMapSize - width) / 2;
                width = miniMapSize;
            }
            if (height < miniMapSize) {
                this.miniOffsetY += (miniMapSize - height) / 2;
                height = miniMapSize;
            }

            int[][] map = new int[height][width];
            int defaultColor = -714911416;
            int highlightColor = -711423127;
            int i;
            for (i = 0; i < map.length; i++) {
                for (int col = 0; col < map[i].length; col++) {
                    map[i][col] = defaultColor;
                }
            }

            for (i = 0; i < this.rows; i++) {
                for (int j = 0; j < this.cols; j++) {
                    if (this.canPass(j, i)) {
                        for (int k = 0; k < 2; k++) {
                            for (int m = 0; m < 2; m++) {
                                int y = this.miniOffsetY + (i << 1) + k;
                                int x = this.miniOffsetX + (j << 1) + m;
                                map[y][x] = highlightColor;
                            }
                        }
                    }
                }
            }

            // Flattens the grid row by row into the single RGB array that createRgbImage expects.
            int[] pixels = new int[width * height];
            int n = 0;

            for (int row = 0; row < map.length; row++) {
                for (int col = 0; col < map[row].length; col++) {
                    pixels[n++] = map[row][col];
                }
            }

            return TextFormat.createRgbImage(pixels, width, height);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stream is read in a fixed order: UTF name, column and row counts as unsigned bytes (at
     * most 255 each), the images (short main id plus byte mask id), the tile set, the pass mask
     * word count and words, then each layer's type byte followed by that layer's own data. Any
     * exception is logged and the map is discarded as null.
     */
    public static GameMap readMap(DataInputStream in) {
        GameMap map = new GameMap();
        try {
            map.mapName = in.readUTF();
            map.cols = Logger.toUnsigned(in.readByte());
            map.rows = Logger.toUnsigned(in.readByte());
            map.pixelWidth = map.cols * 24;
            map.pixelHeight = map.rows * 24;
            map.grid = new byte[map.rows][map.cols];
            map.cellData = new byte[map.rows * map.cols];
            map.cellExtra = new byte[map.rows * map.cols];
            
            int count = Logger.toUnsigned(in.readByte());
            map.images = new MapTile[count];
            for (int i = 0; i < map.images.length; i++) {
                short mainImgId = in.readShort();
                byte maskImgId = in.readByte();
                map.images[i] = new MapTile(mainImgId, maskImgId);
            }
            map.readTileSet(in);

            int blockCount = in.readByte();
            map.passMask = new int[blockCount];

            for (int i = 0; i < map.passMask.length; i++) {
                map.passMask[i] = in.readInt();
            }

            count = in.readByte();
            map.layers = new Renderable[count];
            
            Renderable layer = null;
            for (int i = 0; i < map.layers.length; i++) {
                byte type = in.readByte();
                switch (type) {
                    case 2:
                        layer = new TileLayer(map);
                        break;
                    case 3:
                        layer = new AnimLayer(map);
                        break;
                    case 4:
                        layer = new MapLayer(map);
                        // A type-4 layer marks the object layer; if there are several, the last
                        // one read wins.
                        map.objectLayerIndex = (byte) i;
                        break;
                    default:
                        Logger.error((Object) ("unknown layerType: " + type));
                }
                layer.readData(in);
                map.layers[i] = layer;
            }

            return map;
        } catch (Exception e) {
            Logger.error((Object) ("GameMap.loadMap() Error: " + e));
            return null;
        }
    }

    /**
     * Paints every layer into the buffer using map offsets instead of screen offsets, then covers
     * the whole buffer through Config.fillRect with the given colour value.
     */
    public final void renderBuffer() {
        if (this.buffer != null && this.bufferGraphics != null && this.layers != null) {
            this.bufferGraphics.setClip(0, 0, this.bufWidth, this.bufHeight);
            this.paintLayers(this.bufferGraphics, 0, this.layers.length, false, (byte) 3);
            Config.fillRect(this.bufferGraphics, -2080374784, 0, 0, this.bufWidth, this.bufHeight);
            this.bufferGraphics.setColor(0);
        }
    }

    /**
     * Mode 3 uses map offsets (buffer space) and any other mode uses screen offsets. In mode 2,
     * tile layers get map offsets plus the panel or bar size as a separate argument, while other
     * layers keep screen offsets and also get the view size and the buffer flag.
     */
    private void paintLayers(Graphics g, int start, int end, boolean buffer, byte mode) {
        int x, y;
        if (mode == 3) {
            x = offsetX;
            y = offsetY;
        } else {
            x = screenX;
            y = screenY;
        }
        for (int i = start; i < end; i++) {
            Renderable layer = this.layers[i];
            if (layer != null) {
                if (layer instanceof TileLayer) {
                    TileLayer tileLayer = (TileLayer) layer;
                    int angle = 0;
                    if (mode == 2) {
                        x = offsetX;
                        y = offsetY;
                        if (Config.landscape) {
                            angle = Config.leftPanelWidth;
                        } else {
                            angle = Config.topBarHeight;
                        }
                    }
                    tileLayer.paintTiles(g, x, y, angle);
                } else {
                    layer.paint(g, x, y, viewWidth, viewHeight, buffer);
                }
            }
        }
    }

    /**
     * An open escort UI replaces all map drawing. Nothing is drawn until layers and images exist
     * and the buffer-ready bit 1 is set. Grid view bit 4 draws a flat background with blocked
     * tiles as squares, then the route and the object layer only. Otherwise the ring buffer is
     * patched for any scroll, blitted, and the object layer and those above are drawn on top. The
     * overlay, mini-map, coordinates, map name, blocked markers and the noVision label follow in
     * either case.
     */
    public final void paint(Graphics g, boolean mode) {
        if (this.escortUi != null) {
            this.escortUi.paint(g);
        } else {
            if (this.layers == null || this.images == null) {
                return;
            }
            if (!this.hasFlag((byte) 1)) {
                return;
            }
            if (this.hasFlag((byte) 4)) {
                g.setColor(9997161);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

                int tileStartX = screenX;
                int tileStartY = screenY;

                for (int row = this.viewStartRow; row <= this.viewEndRow; row++) {
                    for (int col = this.viewStartCol; col <= this.viewEndCol; col++) {
                        boolean canPass = this.canPass(col, row);
                        if (!canPass) {
                            g.setColor(6508872);
                            g.fillRect(col * 24 + tileStartX, row * 24 + tileStartY, 24, 24);
                        }
                    }
                }

                this.drawPathSprites(g);
                this.paintLayers(g, this.objectLayerIndex, this.objectLayerIndex + 1, true, (byte) 1);
            } else {
                // Bit 2 is a rebuild request, consumed here by rebuilding the buffer before this
                // frame's scroll check.
                if (this.hasFlag((byte) 2)) {
                    this.initMapBuffer();
                    this.setFlag((byte) 2, false);
                }

                if (lastOffsetX != offsetX || lastOffsetY != offsetY) {
                    // Pixel distance between the current scroll and the buffer's origin column or
                    // row; a value in 0..23 means the buffer still covers the view in that
                    // direction. For a map no taller than the view, dy is forced to 0 so rows
                    // never scroll.
                    int dx = -offsetX - this.bufStartCol * 24;
                    int dy = -offsetY - this.bufStartRow * 24;
                    if (this.pixelHeight <= viewHeight) {
                        dy = 0;
                    }
                    this.colShift = 0;
                    this.rowShift = 0;

                    int col;
                    int i;
                    // Scrolling left moves the origin one column left and steps the ring index
                    // back, wrapping. That physical column now stands for a new map column, so it
                    // is marked dirty. Example with bufCols = 12, ring 0 and dx = -30: two passes
                    // mark columns 11 and 10, leaving ring 10 and dx = 18.
                    while (dx < 0) {
                        this.bufStartCol--;
                        this.bufRingCol--;
                        this.colShift--;
                        if (this.bufRingCol < 0) {
                            this.bufRingCol = this.bufCols - 1;
                        }
                        this.dirtyCols[this.bufRingCol] = true;
                        dx += 24;
                    }

                    // Scrolling right moves the origin right; the physical column that held the
                    // old leftmost map column (ring - 1, wrapping to the last) now holds the new
                    // rightmost and is marked dirty.
                    while (dx >= 24) {
                        this.bufStartCol++;
                        this.bufRingCol++;
                        this.colShift++;
                        if (this.bufRingCol >= this.bufCols) {
                            this.bufRingCol = 0;
                            this.dirtyCols[this.bufCols - 1] = true;
                        } else {
                            this.dirtyCols[this.bufRingCol - 1] = true;
                        }
                        dx -= 24;
                    }

                    // Walks the buffer in logical order from the ring origin, so logical index i
                    // maps to map column bufStartCol + i, and redraws only dirty physical columns.
                    for (i = 0; i < this.bufCols; i++) {
                        col = i + this.bufRingCol;
                        if (col >= this.bufCols) {
                            col -= this.bufCols;
                        }
                        if (this.dirtyCols[col]) {
                            this.drawColumn(i + this.bufStartCol, this.bufStartRow, col, this.bufRingRow);
                        }
                    }

                    while (dy < 0) {
                        this.bufStartRow--;
                        this.bufRingRow--;
                        this.rowShift--;
                        if (this.bufRingRow < 0) {
                            this.bufRingRow = this.bufRows - 1;
                        }
                        this.dirtyRows[this.bufRingRow] = true;
                        dy += 24;
                    }

                    while (dy >= 24) {
                        this.bufStartRow++;
                        this.bufRingRow++;
                        this.rowShift++;
                        if (this.bufRingRow >= this.bufRows) {
                            this.bufRingRow = 0;
                            this.dirtyRows[this.bufRows - 1] = true;
                        } else {
                            this.dirtyRows[this.bufRingRow - 1] = true;
                        }
                        dy -= 24;
                    }

                    // Same logical walk for rows; each dirty row is clipped to its 24-pixel strip
                    // and redrawn across the full buffer width for every layer below the object
                    // layer.
                    for (i = 0; i < this.bufRows; i++) {
                        col = i + this.bufRingRow;
                        if (col >= this.bufRows) {
                            col -= this.bufRows;
                        }
                        if (this.dirtyRows[col]) {
                            int startCol = this.bufStartCol;
                            int dirtyRow = i + this.bufStartRow;
                            int ringCol = this.bufRingCol;
                            int ringRow = col;

                            this.bufferGraphics.setClip(0, ringRow * 24, this.bufWidth, 24);
                            this.dirtyRows[ringRow] = false;

                            // redraw this buffer row for every layer below the object layer
                            for (int layerIndex = 0; layerIndex < this.objectLayerIndex; layerIndex++) {
                                Renderable layer = this.layers[layerIndex];
                                if (layer != null) {
                                    int mapCol = startCol;
                                    int ringColRef = ringCol;
                                    if (layer instanceof AnimLayer) {
                                        ((AnimLayer) layer).drawBufferRow(this.bufferGraphics, ringColRef * 24, ringRow * 24, this.bufWidth, mapCol * 24, dirtyRow * 24);
                                    } else if (layer instanceof TileLayer) {
                                        // Tile layers are drawn one tile at a time across bufCols
                                        // columns, starting at the ring column and wrapping to 0
                                        // at the buffer's right edge.
                                        for (int k = this.bufCols - 1; k >= 0; k--) {
                                            if (ringColRef >= this.bufCols) {
                                                ringColRef = 0;
                                            }
                                            ((TileLayer) layer).paintTileAt(this.bufferGraphics, mapCol, dirtyRow, ringColRef * 24, ringRow * 24);
                                            mapCol++;
                                            ringColRef++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Recorded here so the next paint patches only for movement after this frame.
                lastOffsetX = offsetX;
                lastOffsetY = offsetY;
                int panelOffset = Config.landscape ? Config.leftPanelWidth : Config.topBarHeight;
                this.drawMapBuffer(g, panelOffset);
                this.drawPathSprites(g);
                this.paintLayers(g, this.objectLayerIndex, this.layers.length, true, (byte) 2);
            }

            // From here on, drawing happens in both the grid view and the buffered view.
            TextFormat.drawImage(g, Config.screenOverlay, 0, 0, 0);
            int minimapmode = 0;
            Entity player = GameWorld.currentPlayer;
            if (player != null) {
                int playerX = player.getTileX();
                int playerY = player.getTileY();
                Entity target = GameWorld.currentPlayer;
                boolean none = target == null;
                // Mode 2 hides the mini-map and its text, while mode 1 also shows kind-1 NPCs.
                // State 524288 selects mode 2 and state 262144 selects mode 1.
                if (none) {
                    minimapmode = 2;
                } else if (target.hasState(524288)) {
                    minimapmode = 2;
                } else if (target.hasState(262144)) {
                    minimapmode = 1;
                }
                if (minimapmode != 2) {
                    boolean visible = Config.miniMapIcons != null && this.miniMap != null;
                    int mapWidth = 0;
                    int mapHeight = 0;

                    // The mini-map and its markers need both the icon set and the mini-map image.
                    if (visible) {
                        int drawY = miniMapY;
                        int drawX = miniMapX;
                        int frameX = drawX;
                        int frameY = drawY;
                        mapWidth = miniMapSize > 0 ? miniMapSize : this.miniMap.getWidth();
                        mapHeight = miniMapSize > 0 ? miniMapSize : this.miniMap.getHeight();
                        g.setColor(0);
                        g.drawRect(drawX - 2, drawY - 2, mapWidth + 3, mapHeight + 3);
                        g.setColor(16777215);
                        g.drawRect(drawX - 1, drawY - 1, mapWidth + 1, mapHeight + 1);
                        g.setClip(drawX, drawY, mapWidth, mapHeight);

                        // The player's tile becomes a mini-map pixel at 2 pixels per tile.
                        int playerDX = playerX * 2;
                        int playerDY = playerY * 2;
                        int playerOffsetX = this.miniOffsetX + playerDX;
                        int playerOffsetY = this.miniOffsetY + playerDY;

                        // Slides the mini-map so the player stays centred in the window, but never
                        // past the image's right or bottom edge. Example with window 30 and image
                        // 84: player tile 20 gives 2 + 40 = 42, so the image moves 27 left; tile
                        // 38 gives 78, and 78 + 15 reaches 84, so the shift is capped at 84 - 30 =
                        // 54.
                        if (playerOffsetX > mapWidth / 2) {
                            int offsetXDelta = playerOffsetX + mapWidth / 2;
                            int offsetXAdjust = offsetXDelta >= this.miniMap.getWidth() ? this.miniMap.getWidth() - mapWidth : playerOffsetX - mapWidth / 2;
                            drawX -= offsetXAdjust;
                        }

                        if (playerOffsetY > mapHeight / 2) {
                            int offsetYDelta = playerOffsetY + mapHeight / 2;
                            int offsetYAdjust = offsetYDelta >= this.miniMap.getHeight() ? this.miniMap.getHeight() - mapHeight : playerOffsetY - mapHeight / 2;
                            drawY -= offsetYAdjust;
                        }

                        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                        g.drawImage(this.miniMap, drawX, drawY, 20);
                        int mapOriginX = drawX + this.miniOffsetX;
                        int mapOriginY = drawY + this.miniOffsetY;

                        int mapNpcX;
                        int mapNpcY;

                        Npc[] npcs_ = GameWorld.getGuides();
                        if (npcs_ != null && npcs_.length > 0) {
                            for (int i = 0; i < npcs_.length; i++) {
                                Npc npc = npcs_[i];
                                if (npc != null && npc.isShown()) {
                                    mapNpcX = npc.getTileX() * 2;
                                    mapNpcY = npc.getTileY() * 2;
                                    mapNpcX += mapOriginX;
                                    mapNpcY += mapOriginY;

                                    // A marker is drawn only when its point falls inside the
                                    // unshifted mini-map window.
                                    if (Logger.inRect(frameX, frameY, mapWidth, mapHeight, mapNpcX, mapNpcY)) {
                                        switch (npc.kind) {
                                            case 1:
                                                if (minimapmode == 1) {
                                                    Config.miniMapIcons.paint(g, 3, mapNpcX, mapNpcY, 0, 3);
                                                }
                                                break;
                                            case 3:
                                            case 8:
                                                Config.miniMapIcons.paint(g, 5, mapNpcX, mapNpcY, 0, 3);
                                                break;
                                            default:
                                                // For kinds other than 1, 3 and 8, the base icon
                                                // depends on isLocked, and the sign adds a second
                                                // icon at the same point.
                                                if (npc.isLocked()) {
                                                    Config.miniMapIcons.paint(g, 5, mapNpcX, mapNpcY, 0, 3);
                                                } else {
                                                    Config.miniMapIcons.paint(g, 4, mapNpcX, mapNpcY, 0, 3);
                                                }

                                                switch (npc.getSign()) {
                                                    case 1:
                                                        Config.miniMapIcons.paint(g, 0, mapNpcX, mapNpcY, 0, 3); 
                                                        break;
                                                    case 2:
                                                        Config.miniMapIcons.paint(g, 6, mapNpcX, mapNpcY, 0, 3); 
                                                        break;
                                                    case 3:
                                                        Config.miniMapIcons.paint(g, 1, mapNpcX, mapNpcY, 0, 3); 
                                                }
                                        }
                                    }
                                }
                            }
                        }

                        // When Mission.lastId matches this map, a marker is placed at tile
                        // (Mission.state, Mission.mode) and drawn only on frames where blinkToggle
                        // is 1, so it blinks.
                        if (Mission.lastId == this.mapId) {
                            mapNpcX = Mission.state * 2;
                            mapNpcY = Mission.mode * 2;
                            mapNpcX += mapOriginX;
                            mapNpcY += mapOriginY;
                            if (GameCanvas.blinkToggle == 1) {
                                Config.miniMapIcons.paint(g, 7, mapNpcX, mapNpcY, 0, 3);
                            }
                        }

                        // Picks the player icon frame from the facing direction; any direction
                        // other than 0 to 3 keeps frame 0.
                        int facingFrame = 0;
                        switch (player.getDirection()) {
                            case 0:
                                facingFrame = 5;
                                break;
                            case 1:
                                facingFrame = 3;
                                break;
                            case 2:
                                facingFrame = 0;
                                break;
                            case 3:
                                facingFrame = 4;
                        }

                        Config.miniMapIcons.paint(g, 2, mapOriginX + playerDX, mapOriginY + playerDY, facingFrame, 3);
                        
                        // Restores the full-screen clip that the mini-map drawing narrowed.
                        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }

                    // Draws the player's tile coordinates in a box five characters wide, centred
                    // horizontally over the mini-map and straddling its top edge by half the font
                    // height.
                    int fontHeight = 0;
                    if (Config.coordFont != null) {
                        int charWidth = Config.coordFont.getWidth(0);
                        fontHeight = Config.coordFont.getHeight(0);
                        int halfHeight = fontHeight >> 1;
                        int boxWidth = charWidth * 5;
                        int halfWidth = boxWidth >> 1;
                        int boxY = miniMapY - halfHeight;
                        int boxX = miniMapX + mapWidth / 2 - halfWidth;
                        g.setColor(16777215);
                        g.fillRect(boxX - 1, boxY, boxWidth + 2, fontHeight + 2);
                        boxY++;
                        g.setColor(0);
                        g.fillRect(boxX, boxY, boxWidth, fontHeight);
                        Config.drawText(g, Config.coordFont, 0, playerX + " " + playerY, boxX + halfWidth, boxY, 0, 17);
                    }

                    // The name and counter are anchored at the mini-map's bottom-right corner.
                    // Without a visible mini-map, mapWidth is 0 and the text drops to just below
                    // the coordinates box.
                    int textX = miniMapX + mapWidth;
                    int textY = miniMapY + mapHeight;
                    if (!visible) {
                        textY = fontHeight + 3;
                    }

                    // An empty or null map name is shown as "--".
                    String mapName = "--";
                    if (this.mapName != null && !"".equals(this.mapName)) {
                        mapName = this.mapName;
                    }

                    Config.drawText(g, 0xFFFFFF, 789517, mapName, textX, textY, 24);
                    // MsgHandler.spareCount is shown in thousands with a "K" suffix, using integer
                    // division, so 12500 shows as "12K".
                    Config.drawText(g, 0xFFFFFF, 0, "" + MsgHandler.spareCount / 1000 + "K", textX, textY + 20, 24);
                }
            }

            if (showBlocked) {
                this.drawBlockedCells(g);
            }

            if (noVision) {
                String label = "无视 ON";
                g.setColor(0);
                g.fillRect(0, 0, 50, 20);
                g.setColor(16777215);
                g.drawString(label, 0, 0, 20);
            }
        }
    }

    /**
     * For each blocked tile in view, draws a 12x12 square inset 6 pixels, so it sits centred in
     * the 24-pixel tile. Two diagonals are drawn on it, each doubled one pixel lower for
     * thickness.
     */
    private void drawBlockedCells(Graphics g) {
        int startX = screenX;
        int startY = screenY;

        for (int row = this.viewStartRow; row <= this.viewEndRow; row++) {
            for (int col = this.viewStartCol; col <= this.viewEndCol; col++) {
                int drawX = col * 24 + 6 + startX;
                int drawY = row * 24 + 6 + startY;
                boolean canPass = this.canPass(col, row);
                if (!canPass) {
                    int w2 = 12;
                    int h2 = 12;
                    int x2 = drawX + w2;
                    int y2 = drawY + h2;
                    g.setColor(0);
                    g.fillRect(drawX, drawY, w2, h2);
                    g.setColor(16711680);
                    g.drawLine(drawX, drawY, x2, y2);
                    g.drawLine(drawX, drawY + 1, x2, y2 + 1);
                    g.drawLine(drawX, y2, x2, drawY);
                    g.drawLine(drawX, y2 + 1, x2, drawY + 1);
                }
            }
        }

    }

    /**
     * Best-first search over tiles, working in pixel coordinates. A node is {x, y, cost, direction
     * code}, and cost is the distance to the start plus the distance to the goal. It always
     * expands the cheapest open node, in the order up (2), down (3), left (0) and right (1),
     * marking tiles in grid as they are queued. Returns null when start equals goal or the open
     * list runs empty; otherwise it returns tracePath's list of step codes.
     */
    public final Vector findPath(int startX, int startY, int endX, int endY, int variant) {
        if (startX != endX || startY != endY) {
            int startPx = startX * 24;
            int startPy = startY * 24;
            int endPx = endX * 24;
            int endPy = endY * 24;
            this.clearPathGrid();

            Vector open = new Vector();
            Vector closed = new Vector();
            // The start node carries direction code 8 and goes straight into the closed list,
            // marked visited, so it is never queued again.
            int[] startNode = {startPx, startPy, Logger.distance(startPx, startPy, endPx, endPy), 8};
            closed.addElement(startNode);
            this.grid[startPy / 24][startPx / 24] = 1;
            int[] current;
            do {
                // Expands the node chosen in the previous pass, which is the start node on the
                // first pass.
                current = startNode;
                this.expandNode(current[0], current[1] - 24, startPx, startPy, endPx, endPy, endX, endY, open, 2);
                this.expandNode(current[0], current[1] + 24, startPx, startPy, endPx, endPy, endX, endY, open, 3);
                this.expandNode(current[0] - 24, current[1], startPx, startPy, endPx, endPy, endX, endY, open, 0);
                this.expandNode(current[0] + 24, current[1], startPx, startPy, endPx, endPy, endX, endY, open, 1);
                startNode = lowestCostNode(open);
                if (startNode == null) {
                    return null;
                }

                open.removeElement(startNode);
                closed.addElement(startNode);
                this.grid[startNode[1] / 24][startNode[0] / 24] = 1;  
            } while (startNode[0] != endPx || startNode[1] != endPy);

            return tracePath(closed, startNode, startPx, startPy, 24);
        } else {
            return null;
        }
    }

    /**
     * Queues the tile at the given pixel position unless it is off the map, blocked or already
     * marked. A blocked goal tile is still accepted when a guide NPC stands on it. The tile is
     * marked visited as soon as it is queued, so no tile enters the open list twice.
     */
    private void expandNode(int px, int py, int startX, int startY, int endX, int endY, int targetX, int targetY, Vector nodes, int dir) {
        int tileX = px / 24;
        int tileY = py / 24;
        if (tileX >= 0 && tileX < this.cols) {
            if (tileY >= 0 && tileY < this.rows) {
                boolean canPass = this.canPass(tileX, tileY) || tileX == targetX && tileY == targetY && GameWorld.findGuideAtTile(targetX, targetY) != null;
                if (!canPass) {
                    return;
                }
                if (this.grid[tileY][tileX] > 0) {
                    return;
                }
                int[] newNode = new int[4];
                newNode[0] = px;
                newNode[1] = py;
                newNode[2] = Logger.distance(px, py, startX, startY) + Logger.distance(px, py, endX, endY);
                newNode[3] = dir;
                nodes.addElement(newNode);
                this.grid[tileY][tileX] = 1; 
            }
        }
    }

    /**
     * Linear scan for the smallest cost; on ties the earliest queued node wins. Returns null for
     * an empty list.
     */
    private static int[] lowestCostNode(Vector nodes) {
        if (nodes.size() == 0) {
            return null;
        }

        int[] best = (int[]) nodes.elementAt(0);
        int[] node = null;
        for (int i = 1; i < nodes.size(); i++) {
            node = (int[]) nodes.elementAt(i);
            if (node[2] < best[2]) {
                best = node;
            }
        }

        return best;
    }

    /**
     * Walks back from the goal: each node's position is moved by Constants.stepX and stepY of its
     * stored direction code, and the closed node found at the result is taken next, until the
     * start position is reached. Each code goes through toDirectionCode and is inserted at the
     * front, so the returned list runs from the first step to the last. Returns null when the goal
     * is the start or a position has no closed node. Visited nodes are removed from closed along
     * the way.
     */
    private Vector tracePath(Vector closed, int[] finalNode, int startX, int startY, int stepSize) {
        int[] pathNode = null;

        if (finalNode == null || (finalNode[0] == startX && finalNode[1] == startY)) {
            return null;
        }

        Vector path = new Vector();
        int nextX = finalNode[0] + Constants.stepX((byte) finalNode[3], stepSize);
        int nextY = finalNode[1] + Constants.stepY((byte) finalNode[3], stepSize);
        int coordinates = Logger.pack(nextX, nextY);
        path.insertElementAt(new Byte(Constants.toDirectionCode(finalNode[3])), 0);

        while (true) {
            int x = (short) Logger.highPart(coordinates);
            int y = (short) Logger.lowPart(coordinates);
            if (x == startX && y == startY) {
                return path;
            }
            pathNode = findNodeAt(x, y, closed);
            if (pathNode == null) {
                return null;
            }

            closed.removeElement(pathNode);
            coordinates = Logger.pack(pathNode[0] + Constants.stepX((byte) pathNode[3], stepSize), pathNode[1] + Constants.stepY((byte) pathNode[3], stepSize));
            path.insertElementAt(new Byte(Constants.toDirectionCode(pathNode[3])), 0);
        }
    }

    /**
     * Searches from the end of the list, so the most recently closed node at that position is
     * found first.
     */
    private static int[] findNodeAt(int x, int y, Vector nodes) {
        int[] node = null;
        for (int i = nodes.size() - 1; i >= 0; i--) {
            node = (int[]) nodes.elementAt(i);
            if (node[0] == x && node[1] == y) {
                return node;
            }
        }

        return null;
    }

    /**
     * Clears bit 1 so paint draws nothing during the rebuild, centres on the player, and places
     * the buffer origin at the first visible tile with ring position 0. The buffer is the screen
     * width rounded up to whole tiles plus one spare tile: a 240-pixel screen gives 263 / 24 + 1 =
     * 11 columns (264 pixels). It uses the full screen width, not viewWidth.
     */
    private void initMapBuffer() {
        this.setFlag((byte) 1, false);
        this.centerOn(GameWorld.currentPlayer);
        this.bufStartCol = -offsetX / 24;
        this.bufStartRow = -offsetY / 24;
        this.bufRingCol = 0;
        this.bufRingRow = 0;
        Logger.log((Object) "&&&&&&&&&&&&&&&&&&&&&& [initMapBuffer] &&&&&&&&&&&&&&&&&&&&&&&&&&");
        Logger.log((Object) ("m_x = " + this.bufStartCol));
        Logger.log((Object) ("m_y = " + this.bufStartRow));
        Logger.log((Object) ("offsetX = " + offsetX));
        Logger.log((Object) ("offsetY = " + offsetY));
        this.clipWidth = GameCanvas.screenWidth;
        this.clipHeight = viewHeight;
        this.bufCols = (GameCanvas.screenWidth + 23) / 24 + 1;
        this.bufRows = (viewHeight + 23) / 24 + 1;
        this.bufWidth = this.bufCols * 24;
        this.bufHeight = this.bufRows * 24;
        // A map no taller than the view is buffered whole vertically, starting at row 0, so
        // vertical scrolling never touches the buffer.
        if (this.pixelHeight <= viewHeight) {
            this.bufStartRow = 0;
            this.bufRows = this.rows;
            this.bufHeight = this.pixelHeight;
            this.clipHeight = this.pixelHeight;
        }

        // A new image is created only when the size changes. The old image and its Graphics are
        // released and garbage collection is requested before the new allocation.
        if (this.buffer == null || this.bufWidth != this.buffer.getWidth() || this.bufHeight != this.buffer.getHeight()) {
            this.dirtyCols = new boolean[this.bufCols];
            this.dirtyRows = new boolean[this.bufRows];
            Logger.log((Object) ("m_bbNumCols: " + this.bufCols));
            Logger.log((Object) ("m_bbNumRows: " + this.bufRows));
            Logger.log((Object) ("m_bbWidth: " + this.bufWidth));
            Logger.log((Object) ("m_bbHeight: " + this.bufHeight));
            if (this.buffer != null) {
                this.buffer = null;
                this.bufferGraphics = null;
                System.gc();
            }

            // With a zero size no buffer is made and bit 1 stays cleared, so paint keeps skipping
            // the map.
            if (this.bufWidth == 0 || this.bufHeight == 0) {
                return;
            }

            this.buffer = Image.createImage(this.bufWidth, this.bufHeight);
            this.bufferGraphics = this.buffer.getGraphics();
            this.bufferGraphics.setColor(0);
            this.bufferGraphics.fillRect(0, 0, this.bufWidth, this.bufHeight);
        }

        // The offsets are recorded after the full redraw, so the next paint does not patch an
        // already fresh buffer.
        this.refillBuffer();
        lastOffsetX = offsetX;
        lastOffsetY = offsetY;
        this.setFlag((byte) 1, true);
    }

    /**
     * Redraws every physical column against map columns bufStartCol onward with ring row 0. That
     * covers every row as well, so all row dirty flags are cleared too.
     */
    private final void refillBuffer() {
        int col;
        for (col = this.bufCols - 1; col >= 0; col--) {
            this.drawColumn(col + this.bufStartCol, this.bufStartRow, col, 0);
        }

        for (col = this.bufRows - 1; col >= 0; col--) {
            this.dirtyRows[col] = false;
        }
    }

    /**
     * Clips to one 24-pixel physical column and redraws it from mapCol for every layer below the
     * object layer. Tile layers are drawn tile by tile for bufRows rows, starting at ringRow and
     * wrapping to 0 at the buffer's bottom.
     */
    private final void drawColumn(int mapCol, int mapRow, int ringCol, int ringRow) {
        this.bufferGraphics.setClip(ringCol * 24, 0, 24, this.bufHeight);
        this.dirtyCols[ringCol] = false;

        // redraw this buffer column for every layer below the object layer
        for (int layerIndex = 0; layerIndex < this.objectLayerIndex; layerIndex++) {
            Renderable layer = this.layers[layerIndex];
            if (layer != null) {
                int row = mapRow;
                int ringRowRef = ringRow;
                if (layer instanceof AnimLayer) {
                    ((AnimLayer) layer).drawBufferColumn(this.bufferGraphics, ringCol * 24, ringRowRef * 24, this.bufHeight, mapCol * 24, row * 24);
                } else if (layer instanceof TileLayer) {
                    for (int k = this.bufRows - 1; k >= 0; k--) {
                        if (ringRowRef >= this.bufRows) {
                            ringRowRef = 0;
                        }

                        ((TileLayer) layer).paintTileAt(this.bufferGraphics, mapCol, row, ringCol * 24, ringRowRef * 24);
                        row++;
                        ringRowRef++;
                    }
                }
            }
        }

    }

    /**
     * Because the ring origin can sit anywhere inside the buffer, the image is drawn four times,
     * shifted left and right by bufWidth and up and down by bufHeight, so the wrapped parts line
     * up on screen. fracX is the sub-tile scroll. Example with bufRingCol = 3 and fracX = 10:
     * shiftX = 82, and copies go to x = -82 and bufWidth - 82, plus the panel offset. A map no
     * taller than the view is placed at offsetY, clipped to the map's height.
     */
    private void drawMapBuffer(Graphics g, int panelOffset) {
        if (this.buffer != null) {
            int fracX = -offsetX % 24;
            int fracY = -offsetY % 24;
            int ringX = this.bufRingCol * 24;
            int ringY = this.bufRingRow * 24;
            int shiftX = ringX + fracX;
            int shiftY = ringY + fracY;
            if (this.pixelHeight <= viewHeight) {
                shiftY = -offsetY;
                if (Config.landscape) {
                    g.setClip(panelOffset, -shiftY, this.clipWidth, this.clipHeight);
                } else {
                    g.setClip(0, -shiftY + panelOffset, this.clipWidth, this.clipHeight);
                }
            } else if (Config.landscape) {
                g.setClip(panelOffset, 0, this.clipWidth, this.clipHeight);
            } else {
                g.setClip(0, panelOffset, this.clipWidth, this.clipHeight);
            }

            int leftX = -shiftX;
            int rightX = this.bufWidth - shiftX;
            int topY = -shiftY;
            int bottomY = this.bufHeight - shiftY;
            if (Config.landscape) {
                leftX += panelOffset;
                rightX += panelOffset;
            } else {
                topY += panelOffset;
                bottomY += panelOffset;
            }

            g.drawImage(this.buffer, leftX, topY, 0);
            g.drawImage(this.buffer, leftX, bottomY, 0);
            g.drawImage(this.buffer, rightX, topY, 0);
            g.drawImage(this.buffer, rightX, bottomY, 0);
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * For each image here that has no bitmap yet, takes the first entry from the given map that
     * sameMapAs matches, sharing that object so its loaded bitmap is reused. Null entries are
     * logged and left as they are.
     */
    public final void copyOldImages(GameMap map) {
        if (map == null) {
            return;
        }
        if (this.images == null) {
            return;
        }
        if (map.images == null) {
            return;
        }

        int l2 = this.images.length;
        int l3 = map.images.length;
        for (int i = 0; i < l2; i++) {
            MapTile g2 = this.images[i];
            if (g2 == null) {
                Logger.error((Object) ("GameMap.copyOldImage() gameImage is null!!!!!!!!!!!!!!!!!!!!, index = " + i));
            } else if (g2.getImage() == null) {

                for (int j = 0; j < l3; j++) {
                    MapTile g3 = map.images[j];
                    if (g3 != null && g2.sameMapAs(g3)) {
                        Logger.log((Object) ("【copyOldImage】id=" + i + ": " + g2));
                        this.images[i] = g3;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Lists ids still to be fetched for images that have no bitmap: a main id found in neither the
     * cache nor the map pack, and a mask key (10000 + packImageId) not in the cache. The Hashtable
     * removes duplicates, and the array follows its enumeration order, which is unspecified.
     * Returns an empty array when nothing is missing, and null without images.
     */
    public final short[] getImageIds() {
        if (this.images == null) {
            return null;
        } else {
            int len = this.images.length;

            Hashtable missing = new Hashtable();

            for (int index = 0; index < len; index++) {
                MapTile gameImage = this.images[index];
                if (gameImage != null && gameImage.getImage() == null ) {
                    int mainImgId = gameImage.getMapId();
                    Integer mainId = new Integer(mainImgId);
                    if (ResourceHandler.imageCache.get(mainId) == null && !ResourceHandler.isMapImageInPack2((short) mainImgId)) {
                        missing.put(mainId, mainId);
                    }
                    int maskImgId = gameImage.getMapLevel();
                    if (maskImgId > 0) {
                        mainId = new Integer(10000 + TextFormat.packImageId(mainImgId, maskImgId));
                        if (ResourceHandler.imageCache.get(mainId) == null) {
                            missing.put(mainId, mainId);
                        }
                    }
                }
            }

            short[] imgIDs = new short[missing.size()];
            int i = 0;

            Enumeration ids = missing.elements();
            while (ids.hasMoreElements()) {
                Integer id = (Integer) ids.nextElement();
                imgIDs[i] = id.shortValue();
                i++;
            }

            return imgIDs;
        }
    }

    /**
     * Builds escort UI layout 111 with a paged list fed by the escort and centres it. The escort
     * must also be an Escort, because it is cast to one after the UI is built.
     */
    public final void createNewEscortUI(Escort2 escort) {
        if (escort == null) {
            Logger.error((Object) "GameMap.createNewEscortUI() escort == null !!!");
        } else {
            this.escortUi = UiHandler.create(111);
            PagedList.create(this.escortUi).setPageBuilder(escort);
            this.escortUi.initHandler();
            this.escortUi.centerRootPanel();
            MessageManager.loadLayout(this.escortUi, false);
            UiHandler.updateEscortLayout(true);
            Escort escortState = (Escort) escort;
            escortState.currentRow();
            escortState.currentCol();
        }
    }

    /**
     * Builds escort UI layout 90 the same way; any UI already open is dropped first and logged.
     */
    public final void createEscortUI(Escort2 escort) {
        if (this.escortUi != null) {
            this.escortUi = null;
            Logger.error((Object) "GameMap.createEscortUI() escortUI != null???");
        }
        if (escort == null) {
            Logger.error((Object) "GameMap.createEscortUI() escort == null???");
        } else {
            this.escortUi = UiHandler.create(90);
            PagedList.create(this.escortUi).setPageBuilder(escort);
            this.escortUi.initHandler();
            this.escortUi.centerRootPanel();
            MessageManager.loadLayout(this.escortUi, false);
            UiHandler.updateEscortUI(true);
        }
    }

    /**
     * Dropping the escort UI lets paint draw the map again; a call with no UI open is only logged.
     */
    public final void clearEscortUI() {
        if (this.escortUi == null) {
            Logger.log((Object) "GameMap.clearEscortUI() escortUI == null???");
        }
        this.escortUi = null;
    }

    /**
     * Returns false when no escort UI is open or the click hits no widget in its root window.
     * Otherwise it shows the touch effect, pushes and dispatches the hit widget, notifies the
     * handler, and returns true.
     */
    public final boolean handleClick(int x, int y) {
        if (this.escortUi == null) {
            return false;
        } else {
            Config.showTouchEffect(x, y, 1);
            Menu rootWindow = this.escortUi.getRootWindow();
            if (rootWindow == null) {
                return false;
            } else {
                GWidget widget = rootWindow.getWidgetAt(x, y);
                if (widget == null) {
                    return false;
                } else {
                    this.escortUi.pushWindow(widget);
                    UiHandler.dispatchWidgetEvent(widget);
                    this.escortUi.notifyHandler(0);
                    return true;
                }
            }
        }
    }
}
