package unnamed;

/**
 * A bitmap font style for glyph-drawn text: a PixelLabel that has one draws its text through a
 * GlyphText built with it instead of the system font.
 */
public class Font2 {
}
