package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The UI painter and skin: outlined text, panels and frames, the skin's pictures and image sets,
 * screen metrics and device flags, the touch feedback effect and the background music.
 * <p>
 * Skin pictures are read from /common/: frame pictures by name (see init) and image sets by id
 * ("/common/&lt;id&gt;.fr" with its picture). A missing picture leaves its field null and a
 * missing image set leaves it null; every painter here draws nothing for a missing part, and the
 * bar metrics of a missing frame picture are 0.
 * <p>
 * An instance of Config is one touch feedback effect (Config.effect): an expanding ring at the
 * touched point that lives for EFFECT_FRAMES frames.
 */
public final class Config {

    // ------------------------------------------------------------------ screen metrics and flags

    /** Screen size; GameCanvas sets screenWidth, init and reset take both from GameCanvas. */
    public static int screenWidth;
    public static int screenHeight;

    /** True when the screen is wider than high: the HUD bars stand at the left and right. */
    public static boolean landscape;

    /** True on a device with pointer (touch) events. */
    public static boolean touchScreen;

    /**
     * True when pointer hit tests also look at the widgets of the alternative (landscape)
     * layouts.
     */
    public static boolean extendedHitTest;

    /** False while a modal dialog pauses the game logic; UiHandler keeps it up to date. */
    public static boolean logicEnabled = true;

    /** True once the world map is there to be drawn; updated every frame by paintEffects. */
    public static boolean mapReady;

    /** True while Config loads the skin (init); GameCanvas then draws the loading screen on top. */
    public static boolean showLoading;

    /** HUD bars of portrait screens (the heights of the top and bottom frame pictures). */
    public static int topBarHeight;
    public static int bottomBarHeight;

    /** HUD panels of landscape screens (the widths of the two frame pictures). */
    public static int leftPanelWidth;
    public static int rightPanelWidth;

    /** Width of the wide (style 2) scroll bar. */
    public static int scrollBarWidth = 8;

    // ------------------------------------------------------------------ skin pictures

    public static Image titleImage;
    /** Top bar in portrait, left panel in landscape. */
    public static Image frameTopImage;
    /** Bottom bar in portrait, right panel in landscape. */
    public static Image frameBottomImage;
    public static Image screenOverlay;
    public static Image cornerStart;
    public static Image cornerEnd;
    public static Image npcPlaceholder;
    public static Image footMarkImage;
    public static Image headMarkImage;
    /** Backgrounds of item slots, by slot style. */
    public static Image[] slotFrames;

    // ------------------------------------------------------------------ skin image sets

    public static ImageSet commonImages;
    public static ImageSet numberFont;
    public static ImageSet coordFont;
    public static ImageSet badgeImages;
    public static ImageSet miniMapIcons;
    public static ImageSet mapIcons;
    public static ImageSet statusSprites;
    public static ImageSet statusSpritesExtra;
    public static ImageSet statusIcons;
    public static ImageSet smallIcons;
    public static ImageSet wideIcons;
    public static ImageSet petIcons;
    public static ImageSet petBonusIcons;
    public static ImageSet badgeIcons;
    public static ImageSet markIcons;
    public static ImageSet iconSheet;
    public static ImageSet furnaceImages;
    public static ImageSet kindImages;
    public static ImageSet countImages;
    private static ImageSet signIcons;
    private static ImageSet effectImagesA;
    private static ImageSet effectImagesB;

    /** Ids of the skin's image sets under /common/, in the order of loadSkinSets. */
    private static final short[] SKIN_SET_IDS = {
        20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41
    };

    /** Number of slot background pictures (/common/slot0.png ...). */
    private static final int SLOT_STYLES = 4;

    /** Image sets loaded on request (getImageSet), by id; MISSING marks an id that has none. */
    private static final Hashtable imageSets = new Hashtable();
    private static final Object MISSING = new Object();

    // ------------------------------------------------------------------ skin colours

    private static final int BACKGROUND_COLOR = 0x000000;
    private static final int OUTER_BORDER_COLOR = 0x3A2A14;
    private static final int INNER_BORDER_COLOR = 0xC8A060;
    private static final int TRACK_COLOR = 0x2A2A2A;
    private static final int THUMB_COLOR = 0xC8A060;
    private static final int LOADING_COLOR = 0xFFCC33;
    private static final int HP_COLOR = 0xE03020;
    private static final int MP_COLOR = 0x2060E0;

    /** Glyph order of image fonts: a font occupies this many frames, one per character. */
    private static final String GLYPHS = "0123456789+-/:%.";

    // ------------------------------------------------------------------ loading screen and music

    private static int loadingTick;
    private static Player music;
    private static int musicId = -1;

    // ------------------------------------------------------------------ touch feedback effect

    /** The running touch feedback effect, or null. */
    public static Config effect;

    private static final int EFFECT_FRAMES = 8;

    private final int effectX;
    private final int effectY;
    private final int effectType;
    private int effectFrame;

    private Config(int x, int y, int type) {
        this.effectX = x;
        this.effectY = y;
        this.effectType = type;
    }

    /** Advances the effect by one frame; it removes itself when it has run out. */
    public final void update() {
        effectFrame++;
        if (effectFrame >= EFFECT_FRAMES && effect == this) {
            effect = null;
        }
    }

    private void paint(Graphics g) {
        int r = 4 + effectFrame * 3;
        // type 1 is a plain tap; other types are drawn in the warning colour
        g.setColor(effectType == 1 ? 0xFFFFFF : 0xFF4040);
        g.drawArc(effectX - r, effectY - r, r << 1, r << 1, 0, 360);
        if (r > 6) {
            g.drawArc(effectX - r + 3, effectY - r + 3, (r - 3) << 1, (r - 3) << 1, 0, 360);
        }
    }

    /** Starts the touch feedback effect at a point (screen coordinates); type 1 is a tap. */
    public static void showTouchEffect(int x, int y, int type) {
        effect = new Config(x, y, type);
    }

    // ------------------------------------------------------------------ set-up

    /**
     * Loads the skin and works out the metrics and device flags. Called once while the game
     * starts.
     */
    public static void init() {
        showLoading = true;
        try {
            updateMetrics();
            touchScreen = GameCanvas.instance != null && GameCanvas.instance.hasPointerEvents();
            frameTopImage = loadSkinImage(landscape ? "/common/fl.png" : "/common/ft.png");
            frameBottomImage = loadSkinImage(landscape ? "/common/fr.png" : "/common/fb.png");
            screenOverlay = loadSkinImage("/common/ov.png");
            cornerStart = loadSkinImage("/common/cs.png");
            cornerEnd = loadSkinImage("/common/ce.png");
            npcPlaceholder = loadSkinImage("/common/np.png");
            footMarkImage = loadSkinImage("/common/fm.png");
            headMarkImage = loadSkinImage("/common/hm.png");
            slotFrames = new Image[SLOT_STYLES];
            for (int i = 0; i < SLOT_STYLES; i++) {
                slotFrames[i] = loadSkinImage("/common/slot" + i + ".png");
            }
            loadSkinSets();
            if (landscape) {
                leftPanelWidth = frameTopImage != null ? frameTopImage.getWidth() : 0;
                rightPanelWidth = frameBottomImage != null ? frameBottomImage.getWidth() : 0;
                topBarHeight = 0;
                bottomBarHeight = 0;
            } else {
                topBarHeight = frameTopImage != null ? frameTopImage.getHeight() : 0;
                bottomBarHeight = frameBottomImage != null ? frameBottomImage.getHeight() : 0;
                leftPanelWidth = 0;
                rightPanelWidth = 0;
            }
            if (numberFont != null && numberFont.getWidth(0) > 0) {
                scrollBarWidth = Math.max(scrollBarWidth, numberFont.getWidth(0));
            }
        } finally {
            showLoading = false;
        }
    }

    private static void loadSkinSets() {
        ImageSet[] sets = new ImageSet[SKIN_SET_IDS.length];
        for (int i = 0; i < sets.length; i++) {
            sets[i] = ImageSet.load("/common/", SKIN_SET_IDS[i]);
        }
        commonImages = sets[0];
        numberFont = sets[1];
        coordFont = sets[2];
        badgeImages = sets[3];
        miniMapIcons = sets[4];
        mapIcons = sets[5];
        statusSprites = sets[6];
        statusSpritesExtra = sets[7];
        statusIcons = sets[8];
        smallIcons = sets[9];
        wideIcons = sets[10];
        petIcons = sets[11];
        petBonusIcons = sets[12];
        badgeIcons = sets[13];
        markIcons = sets[14];
        iconSheet = sets[15];
        furnaceImages = sets[16];
        kindImages = sets[17];
        countImages = sets[18];
        signIcons = sets[19];
        effectImagesA = sets[20];
        effectImagesB = sets[21];
    }

    /** A skin picture, or null when it is not there. */
    private static Image loadSkinImage(String path) {
        return TextFormat.createImage(TextFormat.loadBytes(path), null);
    }

    private static void updateMetrics() {
        if (GameCanvas.screenWidth > 0) {
            screenWidth = GameCanvas.screenWidth;
        }
        if (GameCanvas.screenHeight > 0) {
            screenHeight = GameCanvas.screenHeight;
        }
        landscape = screenWidth > screenHeight;
        extendedHitTest = landscape;
    }

    /**
     * Restarts the loading screen and drops the touch effect; used whenever the game enters a
     * loading state or leaves a battle screen.
     */
    public static void reset() {
        loadingTick = 0;
        effect = null;
        showLoading = false;
        updateMetrics();
    }

    /**
     * An image set of /common/ by id, loaded once and kept until clearUiCache (a missing one is
     * remembered too); null when it is not there.
     */
    public static ImageSet getImageSet(int id) {
        Integer key = new Integer(id);
        Object cached = imageSets.get(key);
        if (cached == null) {
            ImageSet set = ImageSet.load("/common/", (short) id);
            imageSets.put(key, set != null ? (Object) set : MISSING);
            return set;
        }
        return cached == MISSING ? null : (ImageSet) cached;
    }

    /**
     * Forgets the image sets loaded on request, so their memory goes once no widget holds them
     * (sets still in use keep their pictures); the skin's own sets stay.
     */
    public static void clearUiCache() {
        imageSets.clear();
    }

    /** The background picture of a slot style; null for a style that has none. */
    public static Image getSlotImage(int style) {
        if (slotFrames == null || style < 0 || style >= slotFrames.length) {
            return null;
        }
        return slotFrames[style];
    }

    // ------------------------------------------------------------------ plain painting

    /** Full-screen clip, no translation, the game font. */
    public static void resetGraphics(Graphics g) {
        if (g == null) {
            return;
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setFont(TextFormat.font);
    }

    /** Fills the whole screen with the background colour. */
    public static void fillBackground(Graphics g) {
        if (g == null) {
            return;
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(BACKGROUND_COLOR);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /** Fills a rectangle in the current colour; an empty rectangle draws nothing. */
    public static void fillRect(Graphics g, int x, int y, int width, int height) {
        if (g == null || width <= 0 || height <= 0) {
            return;
        }
        g.fillRect(x, y, width, height);
    }

    /**
     * Fills a rectangle with an ARGB colour: an alpha of 0xFF (or 0, for a plain RGB value) fills
     * solid, any other alpha blends over what is below.
     */
    public static void fillRect(Graphics g, int argb, int x, int y, int width, int height) {
        if (g == null || width <= 0 || height <= 0) {
            return;
        }
        int alpha = argb >>> 24;
        if (alpha == 0 || alpha == 0xFF) {
            g.setColor(argb & 0xFFFFFF);
            g.fillRect(x, y, width, height);
            return;
        }
        // only the visible part is blended
        int cx = g.getClipX();
        int cy = g.getClipY();
        int x0 = Math.max(x, cx);
        int y0 = Math.max(y, cy);
        int x1 = Math.min(x + width, cx + g.getClipWidth());
        int y1 = Math.min(y + height, cy + g.getClipHeight());
        if (g == GameCanvas.graphics) {
            // and inside the screen's image, as a phone's Graphics draws (drawRGB past it throws)
            x0 = Math.max(x0, -g.getTranslateX());
            y0 = Math.max(y0, -g.getTranslateY());
            x1 = Math.min(x1, screenWidth - g.getTranslateX());
            y1 = Math.min(y1, screenHeight - g.getTranslateY());
        }
        int w = x1 - x0;
        if (w <= 0 || y1 <= y0) {
            return;
        }
        int[] row = new int[w];
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        for (int yy = y0; yy < y1; yy++) {
            g.drawRGB(row, 0, w, x0, yy, w, 1, true);
        }
    }

    /** A translucent panel: the ARGB fill with a solid line of the same colour around it. */
    public static void drawPanel(Graphics g, int argb, int x, int y, int width, int height) {
        fillRect(g, argb, x, y, width, height);
        if (g != null && width > 1 && height > 1) {
            g.setColor(argb & 0xFFFFFF);
            g.drawRect(x, y, width - 1, height - 1);
        }
    }

    /**
     * Paints a frame box.
     * <ul>
     * <li>borders: one colour per one-pixel ring, from the outside in; -1 leaves a ring out.</li>
     * <li>fill: [0] fill colour (ARGB, see fillRect; -1 or missing: no fill), [1] and [2] the
     * horizontal and vertical inset of the fill inside the rings, [3] the colour at the bottom
     * for a vertical gradient (-1: flat), [4] the colour of a line across the box (-1: none),
     * [5] that line's distance from the top.</li>
     * <li>corners: the size of the cut at the four corners; [0] for all corners.</li>
     * <li>skin: an ImageSet is a nine-slice picture (frames 0..8: top-left, top, top-right, left,
     * centre, right, bottom-left, bottom, bottom-right; with fewer frames, frame 0 is tiled); an
     * Image is tiled. It is drawn inset by skinInsetX/skinInsetY (negative: 0) under the
     * rings.</li>
     * </ul>
     */
    public static void drawPanel(Graphics g, int x, int y, int width, int height, int[] borders,
            int[] fill, int[] corners, Object skin, int skinInsetX, int skinInsetY) {
        if (g == null || width <= 0 || height <= 0) {
            return;
        }
        int rings = borders == null ? 0 : borders.length;
        int cut = (corners != null && corners.length > 0 && corners[0] > 0) ? corners[0] : 0;
        if (skin != null) {
            int ix = skinInsetX > 0 ? skinInsetX : 0;
            int iy = skinInsetY > 0 ? skinInsetY : 0;
            if (skin instanceof ImageSet) {
                drawNineSlice(g, (ImageSet) skin, x + ix, y + iy, width - (ix << 1), height - (iy << 1));
            } else if (skin instanceof Image) {
                tileImage(g, (Image) skin, x + ix, y + iy, width - (ix << 1), height - (iy << 1));
            }
        }
        if (fill != null && fill.length > 0 && fill[0] != -1) {
            int fx = rings + (fill.length > 1 && fill[1] > 0 ? fill[1] : 0);
            int fy = rings + (fill.length > 2 && fill[2] > 0 ? fill[2] : 0);
            int fw = width - (fx << 1);
            int fh = height - (fy << 1);
            int bottom = fill.length > 3 ? fill[3] : -1;
            if (bottom == -1 || fh <= 1) {
                fillRect(g, fill[0], x + fx, y + fy, fw, fh);
            } else {
                fillGradient(g, fill[0], bottom, x + fx, y + fy, fw, fh);
            }
            if (fill.length > 5 && fill[4] != -1 && fill[5] >= 0 && fill[5] < fh) {
                g.setColor(fill[4] & 0xFFFFFF);
                g.drawLine(x + fx, y + fy + fill[5], x + fx + fw - 1, y + fy + fill[5]);
            }
        }
        for (int i = 0; i < rings; i++) {
            int color = borders[i];
            int w = width - (i << 1);
            int h = height - (i << 1);
            if (color == -1 || w <= 0 || h <= 0) {
                continue;
            }
            g.setColor(color & 0xFFFFFF);
            int c = cut > i ? cut - i : 0;
            int left = x + i;
            int top = y + i;
            int right = left + w - 1;
            int lower = top + h - 1;
            g.drawLine(left + c, top, right - c, top);
            g.drawLine(left + c, lower, right - c, lower);
            g.drawLine(left, top + c, left, lower - c);
            g.drawLine(right, top + c, right, lower - c);
            if (c > 0) {
                g.drawLine(left, top + c, left + c, top);
                g.drawLine(right - c, top, right, top + c);
                g.drawLine(left, lower - c, left + c, lower);
                g.drawLine(right - c, lower, right, lower - c);
            }
        }
    }

    private static void tileImage(Graphics g, Image image, int x, int y, int width, int height) {
        int iw = image.getWidth();
        int ih = image.getHeight();
        if (iw <= 0 || ih <= 0 || width <= 0 || height <= 0) {
            return;
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        for (int ty = y; ty < y + height; ty += ih) {
            for (int tx = x; tx < x + width; tx += iw) {
                g.drawImage(image, tx, ty, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    private static void fillGradient(Graphics g, int top, int bottom, int x, int y, int width, int height) {
        int r0 = (top >> 16) & 0xFF;
        int g0 = (top >> 8) & 0xFF;
        int b0 = top & 0xFF;
        int r1 = (bottom >> 16) & 0xFF;
        int g1 = (bottom >> 8) & 0xFF;
        int b1 = bottom & 0xFF;
        int last = height - 1;
        for (int i = 0; i < height; i++) {
            int r = r0 + (r1 - r0) * i / last;
            int gg = g0 + (g1 - g0) * i / last;
            int b = b0 + (b1 - b0) * i / last;
            g.setColor((r << 16) | (gg << 8) | b);
            g.drawLine(x, y + i, x + width - 1, y + i);
        }
    }

    private static void drawNineSlice(Graphics g, ImageSet skin, int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        if (skin.getWidth(8) <= 0) {
            tile(g, skin, 0, x, y, width, height);
        } else {
            int lw = skin.getWidth(0);
            int rw = skin.getWidth(2);
            int th = skin.getHeight(0);
            int bh = skin.getHeight(6);
            int midW = width - lw - rw;
            int midH = height - th - bh;
            tile(g, skin, 4, x + lw, y + th, midW, midH);
            tile(g, skin, 1, x + lw, y, midW, th);
            tile(g, skin, 7, x + lw, y + height - bh, midW, bh);
            tile(g, skin, 3, x, y + th, lw, midH);
            tile(g, skin, 5, x + width - rw, y + th, rw, midH);
            skin.paint(g, 0, x, y, 0, Graphics.TOP | Graphics.LEFT);
            skin.paint(g, 2, x + width, y, 0, Graphics.TOP | Graphics.RIGHT);
            skin.paint(g, 6, x, y + height, 0, Graphics.BOTTOM | Graphics.LEFT);
            skin.paint(g, 8, x + width, y + height, 0, Graphics.BOTTOM | Graphics.RIGHT);
        }
        g.setClip(cx, cy, cw, ch);
    }

    private static void tile(Graphics g, ImageSet skin, int frame, int x, int y, int width, int height) {
        int fw = skin.getWidth(frame);
        int fh = skin.getHeight(frame);
        if (fw <= 0 || fh <= 0 || width <= 0 || height <= 0) {
            return;
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        for (int ty = y; ty < y + height; ty += fh) {
            for (int tx = x; tx < x + width; tx += fw) {
                skin.paint(g, frame, tx, ty, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Paints coloured bands over a widget: the colours (ARGB, -1 left out) split the height into
     * equal horizontal bands, or the width into vertical bands when vertical is true. An inactive
     * widget gets the bands at half their opacity.
     */
    public static void drawOverlay(Graphics g, int[] colors, int x, int y, int width, int height,
            boolean vertical, boolean active) {
        if (g == null || colors == null || colors.length == 0 || width <= 0 || height <= 0) {
            return;
        }
        int n = colors.length;
        int span = vertical ? width : height;
        for (int i = 0; i < n; i++) {
            int color = colors[i];
            if (color == -1) {
                continue;
            }
            if (!active) {
                int alpha = color >>> 24;
                if (alpha == 0) {
                    alpha = 0xFF;
                }
                color = ((alpha >> 1) << 24) | (color & 0xFFFFFF);
            }
            int from = span * i / n;
            int to = span * (i + 1) / n;
            if (vertical) {
                fillRect(g, color, x + from, y, to - from, height);
            } else {
                fillRect(g, color, x, y + from, width, to - from);
            }
        }
    }

    /** The dark outer line of a bar. */
    public static void drawOuterBorder(Graphics g, int x, int y, int width, int height) {
        if (g == null || width <= 1 || height <= 1) {
            return;
        }
        g.setColor(OUTER_BORDER_COLOR);
        g.drawRect(x, y, width - 1, height - 1);
    }

    /** The light inner line of a bar. */
    public static void drawInnerBorder(Graphics g, int x, int y, int width, int height) {
        if (g == null || width <= 1 || height <= 1) {
            return;
        }
        g.setColor(INNER_BORDER_COLOR);
        g.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * A filled arrow whose tip is at (tipX, tipY) and whose base, width wide, is centred on baseX.
     * Direction 2 points down (the base is height above the tip), 3 up, 0 left and 1 right (the
     * base then runs vertically, centred on tipY, height away from the tip).
     */
    public static void drawArrow(Graphics g, int color, int tipX, int tipY, int width, int height,
            int baseX, byte direction) {
        if (g == null) {
            return;
        }
        g.setColor(color);
        int half = width >> 1;
        switch (direction) {
            case 2:
                g.fillTriangle(tipX, tipY, baseX - half, tipY - height, baseX + half, tipY - height);
                break;
            case 3:
                g.fillTriangle(tipX, tipY, baseX - half, tipY + height, baseX + half, tipY + height);
                break;
            case 0:
                g.fillTriangle(tipX, tipY, tipX + height, tipY - half, tipX + height, tipY + half);
                break;
            default:
                g.fillTriangle(tipX, tipY, tipX - height, tipY - half, tipX - height, tipY + half);
                break;
        }
    }

    /**
     * The wide scroll bar: a track and a thumb. value is the scroll position (0..maxScroll) and
     * visible the shown part, so the thumb is height * visible / (maxScroll + visible) long.
     */
    public static void drawSlider(Graphics g, int x, int y, int width, int height, int value,
            int maxScroll, int visible) {
        if (g == null || width <= 0 || height <= 0) {
            return;
        }
        g.setColor(TRACK_COLOR);
        g.fillRect(x, y, width, height);
        g.setColor(OUTER_BORDER_COLOR);
        g.drawRect(x, y, width - 1, height - 1);
        int[] thumb = thumbOf(height - 2, value, maxScroll, visible);
        g.setColor(THUMB_COLOR);
        g.fillRect(x + 1, y + 1 + thumb[0], width - 2, thumb[1]);
    }

    /** The thin scroll bar: a one-pixel track line and a thumb, as drawSlider. */
    public static void drawSliderSmall(Graphics g, int x, int y, int width, int height, int value,
            int maxScroll, int visible) {
        if (g == null || width <= 0 || height <= 0) {
            return;
        }
        g.setColor(TRACK_COLOR);
        int mid = x + (width >> 1);
        g.drawLine(mid, y, mid, y + height - 1);
        int[] thumb = thumbOf(height, value, maxScroll, visible);
        g.setColor(THUMB_COLOR);
        g.fillRect(x, y + thumb[0], width, thumb[1]);
    }

    /** {offset, length} of a scroll thumb in a track of the given length. */
    private static int[] thumbOf(int track, int value, int maxScroll, int visible) {
        if (track <= 0) {
            return new int[]{0, 0};
        }
        int total = maxScroll + visible;
        int length = track;
        if (total > 0 && visible > 0 && visible < total) {
            length = track * visible / total;
        }
        if (length < 4) {
            length = Math.min(4, track);
        }
        int offset = 0;
        if (maxScroll > 0) {
            int v = value < 0 ? 0 : (value > maxScroll ? maxScroll : value);
            offset = (track - length) * v / maxScroll;
        }
        return new int[]{offset, length};
    }

    // ------------------------------------------------------------------ text

    /**
     * Draws text in the game font with a one-pixel outline: the text in color over four copies in
     * outlineColor. VCENTER in the anchor centres the line on y.
     */
    public static void drawText(Graphics g, int outlineColor, int color, String text, int x, int y, int anchor) {
        if (g == null || text == null || text.length() == 0) {
            return;
        }
        anchor = textAnchor(g, anchor);
        y = textY(g, y, anchor);
        anchor = anchor & ~Graphics.VCENTER | (anchorHasVCenter(anchor) ? Graphics.TOP : 0);
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /** Draws text with a shadow one pixel to the lower right. */
    public static void drawShadowedText(Graphics g, int shadowColor, int color, String text, int x, int y, int anchor) {
        if (g == null || text == null || text.length() == 0) {
            return;
        }
        anchor = textAnchor(g, anchor);
        y = textY(g, y, anchor);
        anchor = anchor & ~Graphics.VCENTER | (anchorHasVCenter(anchor) ? Graphics.TOP : 0);
        g.setColor(shadowColor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    private static int textAnchor(Graphics g, int anchor) {
        if (g.getFont() == null) {
            g.setFont(TextFormat.font);
        }
        if (anchor == 0) {
            return Graphics.TOP | Graphics.LEFT;
        }
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
            anchor |= Graphics.LEFT;
        }
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE | Graphics.VCENTER)) == 0) {
            anchor |= Graphics.TOP;
        }
        return anchor;
    }

    private static boolean anchorHasVCenter(int anchor) {
        return (anchor & Graphics.VCENTER) != 0;
    }

    private static int textY(Graphics g, int y, int anchor) {
        if (anchorHasVCenter(anchor)) {
            Font f = g.getFont();
            return y - ((f != null ? f.getHeight() : TextFormat.lineHeight) >> 1);
        }
        return y;
    }

    /**
     * Draws text with an image font: each character is one frame of the set, at
     * fontIndex * GLYPHS.length() + its place in GLYPHS; other characters leave a gap as wide as
     * the "0". spacing is added between characters.
     */
    public static void drawText(Graphics g, ImageSet font, int fontIndex, String text, int x, int y,
            int spacing, int anchor) {
        if (g == null || font == null || text == null || text.length() == 0) {
            return;
        }
        int base = (fontIndex < 0 ? 0 : fontIndex) * GLYPHS.length();
        int n = text.length();
        int width = 0;
        int height = 0;
        for (int i = 0; i < n; i++) {
            int frame = glyphFrame(base, text.charAt(i));
            width += font.getWidth(frame >= 0 ? frame : base);
            if (frame >= 0 && font.getHeight(frame) > height) {
                height = font.getHeight(frame);
            }
        }
        width += spacing * (n - 1);
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= height >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        }
        for (int i = 0; i < n; i++) {
            int frame = glyphFrame(base, text.charAt(i));
            if (frame >= 0) {
                font.paint(g, frame, x, y, 0, Graphics.TOP | Graphics.LEFT);
                x += font.getWidth(frame);
            } else {
                x += font.getWidth(base);
            }
            x += spacing;
        }
    }

    private static int glyphFrame(int base, char c) {
        int pos = GLYPHS.indexOf(c);
        return pos < 0 ? -1 : base + pos;
    }

    // ------------------------------------------------------------------ screens and world

    /**
     * The loading screen: the background and a row of dots that fill one by one while the
     * loading state lasts (reset starts it again).
     */
    public static void drawLoading(Graphics g) {
        if (g == null) {
            return;
        }
        fillBackground(g);
        loadingTick++;
        int dots = 8;
        int lit = (loadingTick >> 1) % (dots + 1);
        int size = 6;
        int gap = 4;
        int total = dots * size + (dots - 1) * gap;
        int x = (GameCanvas.screenWidth - total) >> 1;
        int y = GameCanvas.screenHeight * 3 / 4;
        for (int i = 0; i < dots; i++) {
            g.setColor(i < lit ? LOADING_COLOR : TRACK_COLOR);
            g.fillRect(x + i * (size + gap), y, size, size);
        }
    }

    /**
     * The player's status in the world: name and level at the top left, with HP and MP bars
     * (stats 2 and 3 against their maxima, stats 29 and 30).
     */
    public static void drawPlayerInfo(Graphics g, Player3 player) {
        if (g == null || player == null) {
            return;
        }
        int x = 2 + (landscape ? leftPanelWidth : 0);
        int y = 2 + (landscape ? 0 : topBarHeight);
        String name = player.getName();
        String line = TextFormat.format(Strings.get(177), String.valueOf(player.getLevel()));
        if (name != null) {
            line = name + " " + line;
        }
        drawText(g, 0, 0xFFFFFF, line, x, y, Graphics.TOP | Graphics.LEFT);
        y += TextFormat.lineHeight + 1;
        drawBar(g, x, y, 60, 4, player.getStat(2), player.getStat(29), HP_COLOR);
        drawBar(g, x, y + 6, 60, 4, player.getStat(3), player.getStat(30), MP_COLOR);
    }

    private static void drawBar(Graphics g, int x, int y, int width, int height, int value, int max, int color) {
        g.setColor(TRACK_COLOR);
        g.fillRect(x, y, width, height);
        if (max > 0 && value > 0) {
            int w = value >= max ? width : width * value / max;
            g.setColor(color);
            g.fillRect(x, y, w, height);
        }
        drawOuterBorder(g, x - 1, y - 1, width + 2, height + 2);
    }

    /**
     * The task sign of an NPC above its name line: sign 1..4 is frame sign - 1 of the sign icons.
     */
    public static void drawNpcStatus(Graphics g, Npc npc, int x, int y) {
        if (g == null || npc == null) {
            return;
        }
        int sign = npc.getSign();
        if (sign <= 0) {
            return;
        }
        if (signIcons != null && signIcons.getWidth(sign - 1) > 0) {
            signIcons.paint(g, sign - 1, x, y - TextFormat.lineHeight, 0, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            // without the icons, a small diamond in a colour per sign
            int[] colors = {0xFFFF00, 0x00FF00, 0x00C0FF, 0xFF8000};
            g.setColor(colors[(sign - 1) % colors.length]);
            int cy = y - TextFormat.lineHeight - 4;
            g.fillTriangle(x, cy - 4, x - 3, cy, x + 3, cy);
            g.fillTriangle(x, cy + 4, x - 3, cy, x + 3, cy);
        }
    }

    /** The first sprite effect beside a sprite, animated over its frames. */
    public static void drawEffectA(Graphics g, int x, int y) {
        drawEffect(g, effectImagesA, x, y);
    }

    /** The second sprite effect beside a sprite, animated over its frames. */
    public static void drawEffectB(Graphics g, int x, int y) {
        drawEffect(g, effectImagesB, x, y);
    }

    private static void drawEffect(Graphics g, ImageSet set, int x, int y) {
        if (g == null || set == null) {
            return;
        }
        int frames = 0;
        while (frames < 16 && set.getWidth(frames) > 0) {
            frames++;
        }
        if (frames == 0) {
            return;
        }
        set.paint(g, (GameCanvas.frameCounter >> 1) % frames, x, y, 0, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /** Paints the touch feedback effect and notes whether the world map can be drawn. */
    public static void paintEffects(Graphics g) {
        mapReady = GameWorld.currentMap != null;
        Config e = effect;
        if (g != null && e != null) {
            e.paint(g);
        }
    }

    /** Over everything: a ring under the finger while the pointer is held down. */
    public static void paintOverlay(Graphics g) {
        int pos = GameCanvas.pointerDownPos;
        if (g == null || !touchScreen || pos == 0x80000000) {
            return;
        }
        int x = pos & 0x7FFF;
        int y = pos >> 15;
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0xFFFFFF);
        g.drawArc(x - 10, y - 10, 20, 20, 0, 360);
    }

    // ------------------------------------------------------------------ music

    /**
     * Plays /music/&lt;id&gt;.mid in a loop, replacing the music that plays. A missing or
     * unplayable file plays nothing.
     */
    public static void startMusic(int id) {
        if (music != null && musicId == id) {
            return;
        }
        stopMusic();
        InputStream in = TextFormat.openStream("/music/" + id + ".mid");
        if (in == null) {
            return;
        }
        Player p = null;
        try {
            p = Manager.createPlayer(in, "audio/midi");
            if (p == null) {
                return;
            }
            p.setLoopCount(-1);
            p.start();
            music = p;
            musicId = id;
        } catch (Exception e) {
            Logger.log("Config.startMusic() " + id + ": " + e);
            if (p != null) {
                p.close();
            }
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Stops and frees the music that plays, if any. */
    public static void stopMusic() {
        Player p = music;
        music = null;
        musicId = -1;
        if (p == null) {
            return;
        }
        try {
            p.stop();
        } catch (Exception e) {
            Logger.log("Config.stopMusic() " + e);
        }
        p.close();
    }
}
