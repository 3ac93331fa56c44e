/*
 * Builds widget trees from a binary layout stream. readWidgets reads a signed byte count and calls
 * readUI that many times. readUI reads a widget type and a sparse table of property values into a
 * 21-int array. readWidget then constructs the class for that type and applies a counted list of
 * tagged attributes. Each widget is registered with the UiHandler before its children are read
 * recursively, and only a Menu attaches children. Most attributes that do not fit the built widget
 * are still read and discarded, so the next attribute starts at the right byte.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class WidgetParser {
    
    /**
     * Values under 1000 in magnitude are returned unchanged. Otherwise temp is |value|/1000. Its
     * four low digits give a width numerator, width denominator, height numerator and height
     * denominator, and any digits above those multiply TextFormat.highScale. Each part is added to
     * value % 1000. For example, 1200005 gives temp 1200, so 5 plus screenWidth*1/2, which is 125
     * on a 240-wide screen.
     */
    public static final int scaleValue(int value) {
        int xVal = value;
        int temp = Math.abs(value) / 1000;
        if (temp == 0) {
            return xVal;
        }
        // Java's % keeps the sign, so a negative input keeps a negative base while the encoded
        // parts are still added as positive amounts. For example, -1200005 gives -5 plus half the
        // screen width.
        xVal = xVal % 1000;
        int num = temp / 10000;
        int num2 = temp % 10000 / 1000;
        int num3 = temp % 10000 % 1000 / 100;
        int num4 = temp % 10000 % 1000 % 100 / 10;
        int num5 = temp % 10000 % 1000 % 100 % 10;
        if (num > 0) {
            xVal += num * TextFormat.highScale;
        }
        // A pair with a zero digit is skipped, which also keeps the division away from zero.
        if (num2 > 0 && num3 > 0) {
            xVal += GameCanvas.screenWidth * num2 / num3;
        }
        if (num4 > 0 && num5 > 0) {
            xVal += GameCanvas.screenHeight * num4 / num5;
        }
        return xVal;
    }

    private static final boolean readBoolean(DataInputStream dis) throws IOException {
        // Only the byte 1 reads as true; 0 and every other value are false.
        return dis.readByte() == 1;
    }

    private static final int[] readIntArray(DataInputStream dis, boolean scale) throws IOException {
        // The length is an unsigned byte, so an array holds 0 to 255 ints.
        int[] array = new int[dis.readByte() & 0xFF];
        for (int i = 0; i < array.length; i++) {
            array[i] = dis.readInt();
        }
        // Scaling runs only after every int has been read, one element at a time.
        if (scale) {
            for (int j = 0; j < array.length; j++) {
                array[j] = scaleValue(array[j]);
            }
        }
        return array;
    }

    private static void logUnusedAttr(int attrType, GWidget widget) {
        Logger.error("parseMethod() ERROR: noUse attrType, attrType = " + attrType + ",gwidget=" + widget);
    }

    /**
     * Reads and drops count ints, consuming the payload of an attribute that does not fit the
     * widget.
     */
    private static void skipInts(DataInputStream dis, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            dis.readInt();
        }
    }

    private static final GWidget readWidget(UiHandler uiHandler, int widgetType, int[] props, DataInputStream dis) throws IOException {
        GWidget widget = null;
        // Type codes 1 to 8 and 50 to 53 select the class. Any other code logs an error and leaves
        // widget null.
        switch (widgetType) {
            case 1:
                widget = new GIcon(props);
                break;
            case 2:
                widget = new GameIcon(props);
                break;
            case 3:
                widget = new ImageNumber(props);
                break;
            case 4:
                widget = new Label(props);
                break;
            case 5:
                widget = new PixelLabel(props);
                break;
            case 6:
                widget = new ScrollBar(props);
                break;
            case 7:
                widget = new GameBar(props);
                break;
            case 8:
                widget = new Spinner(props);
                break;
            case 50:
                widget = new Menu(props);
                break;
            case 51:
                widget = new LinePanel(props);
                break;
            case 52:
                widget = new ScrollableTextArea(props);
                break;
            case 53:
                widget = new GridWindow(props);
                break;
            default:
                Logger.error("fromGWidget() ERROR: Wrong type,type = " + widgetType);
                break;
        }
        // The attribute count is a signed byte, so values above 127 read as negative and no
        // attributes are applied.
        int number = dis.readByte();
        for (int j = 0; j < number; j++) {
            if (widget != null) {
                try {
                	// Each attribute is a tag byte followed by a payload. The payload layout
                	// depends on the tag and, for shared tags, on the widget's class.
                	int attrType = dis.readByte();
						switch (attrType) {
							// Margins arrive as four signed bytes, not ints.
							case 0:
								((GWidget) widget).setMargins(
										dis.readByte(), dis.readByte(), dis.readByte(), dis.readByte());
								break;
							// Bounds, position, minimum, maximum and preferred sizes go through
							// scaleValue. The offset in tag 8 does not.
							case 1:
								((GWidget) widget).setBounds(
										scaleValue(dis.readInt()), scaleValue(dis.readInt()),
										scaleValue(dis.readInt()), scaleValue(dis.readInt()));
								break;
							case 2:
								if (widget instanceof Menu) {
									((Menu) widget).setLayout(dis.readInt(),
											dis.readInt(), dis.readInt(),
											dis.readInt(), dis.readInt(),
											dis.readInt());
								} else {
									skipInts(dis, 6);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 3:
								((GWidget) widget).setValuesA(
										readIntArray(dis, false));
								break;
							// The stored byte is inverted, so a value of 1 makes the widget
							// unselectable.
							case 4:
								((GWidget) widget).setSelectable(
										!readBoolean(dis));
								break;
							case 5:
								((GWidget) widget).setPosition(
										scaleValue(dis.readInt()),
										scaleValue(dis.readInt()));
								break;
							case 6:
								((GWidget) widget).setMinSize(
										scaleValue(dis.readInt()),
										scaleValue(dis.readInt()));
								break;
							case 7:
								((GWidget) widget).setMaxSize(
										scaleValue(dis.readInt()),
										scaleValue(dis.readInt()));
								break;
							case 8:
								((GWidget) widget).setOffset(dis.readInt(),
										dis.readInt());
								break;
							case 9:
								((GWidget) widget).setPrefSize(
										scaleValue(dis.readInt()),
										scaleValue(dis.readInt()));
								break;
							// Tags 11 and 12 share one payload per class. LinePanel reads an int
							// array, an image-set id and two ints. Label reads a UTF string and
							// three ints.
							case 11:
							case 12:
                                if (widget instanceof LinePanel) {
                                    LinePanel linePanel = (LinePanel) widget;
            					    int[] xRatios = readIntArray(dis, false);
            					    int imageMode = dis.readInt();
            					    linePanel.setBackground(xRatios, Config.getImageSet(imageMode), dis.readInt(), dis.readInt());
								} else if (widget instanceof Label) {
									((Label) widget).setText(
											dis.readUTF(), dis.readInt(),
											dis.readInt(), dis.readInt());
								} else {
									logUnusedAttr(attrType, widget);
								}
								break;
							// ScrollableTextArea reads an int array, an image-set id and one
							// short. Label reads an int array, an image-set id and two shorts.
							case 13:
							case 14:
								if (widget instanceof ScrollableTextArea) {
									ScrollableTextArea textArea = (ScrollableTextArea) widget;
									int[] maxLines = readIntArray(dis, false);
		                            int id = dis.readInt();
		                            textArea.setup(maxLines, Config.getImageSet(id), dis.readShort());
		                            
								} else if (widget instanceof Label) {
									((Label) widget).setBackground(
											readIntArray(dis, false),
											Config.getImageSet(dis.readInt()),
											dis.readShort(), dis.readShort());
								} else {
									logUnusedAttr(attrType, widget);
								}
								break;
							// The payload is the image-set id, frame index, frame offset and
							// alignment, in the order GIcon.setImageSet takes them.
							case 15:
								if (widget instanceof GIcon) {
								((GIcon) widget).setImageSet(
										Config.getImageSet(dis.readInt()),
										dis.readInt(), dis.readInt(),
										dis.readInt());
								} else {
									skipInts(dis, 4);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 16:
								if (widget instanceof Label) {
								((Label) widget).setIcon(
										Config.getImageSet(dis.readInt()),
										dis.readInt(), dis.readInt(),
										dis.readInt());
								} else {
									skipInts(dis, 4);
									logUnusedAttr(attrType, widget);
								}
								break;
							// A one-byte payload that is read and discarded.
							case 17:
								dis.readByte();
								break;
							case 18:
								if (widget instanceof Label) {
								((Label) widget).setOverlayColors(readIntArray(dis,
										false), readBoolean(dis));
								} else {
									readIntArray(dis, false);
									readBoolean(dis);
									logUnusedAttr(attrType, widget);
								}
								break;
							// The first int is an index passed to uiHandler.getChildAt to fetch
							// the source widget. The payload order is that index, the event, a
							// scaled rect array, a string count as an unsigned byte, that many UTF
							// strings, and then an unscaled int array.
							case 19:
                                if (widget instanceof Menu) {
                                    GWidget source = uiHandler.getChildAt(dis.readInt());
                                    Menu menu = (Menu) widget;
                                    int event = dis.readInt();
                                    int[] menuRects = readIntArray(dis, true);
                                    String[] strings = new String[dis.readByte() & 0xFF];
                                    for (int i = 0; i < strings.length; i++) {
                                        strings[i] = dis.readUTF();
                                    }
                                    menu.setChoices(uiHandler, source, event, menuRects, strings, readIntArray(dis, false));
                                } else {
                                    logUnusedAttr(attrType, widget);
                                }
								break;
							case 21:
								if (widget instanceof GameIcon) {
								((GameIcon) widget).setBadge(Config
										.getImageSet(dis.readInt()),
										dis.readInt(), dis.readInt());
								} else {
									skipInts(dis, 3);
									logUnusedAttr(attrType, widget);
								}
								break;
							// The payload is a sprite id and two booleans, and the second boolean
							// goes to setFocused. Id 0 copies the current player's sprite when
							// there is one. A positive id creates a new sprite. A negative id
							// passes null.
							case 22:
								if (widget instanceof GameIcon) {
									GameIcon gameIcon = (GameIcon) widget;
									int spriteId = dis.readInt();
									boolean isAttacking =  readBoolean(dis);
									boolean isStun = readBoolean(dis);
									gameIcon.setFocused(isStun);
									GameSprite dsprite = null;
									if (spriteId == 0) {
										if (GameWorld.currentPlayer != null) {
											dsprite = GameWorld.currentPlayer.getSprite();
											dsprite = GameSprite.copySprite(dsprite,true);
										}
									} else if (spriteId > 0) {
										dsprite = GameSprite.createSprite(spriteId,false);
									}
									gameIcon.setContentAndVisible(dsprite, isAttacking);
								} else {
									dis.readInt();
									readBoolean(dis);
									readBoolean(dis);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 23:
								if (widget instanceof Label) {
								((Label) widget).align = dis.readInt();
								} else {
									skipInts(dis, 1);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 24:
								if (widget instanceof GameBar) {
									((GameBar) widget).setBorderColors(
											dis.readInt(), dis.readInt(),
											dis.readInt());
								} else {
									skipInts(dis, 3);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 25:
								if (widget instanceof GameBar) {
									((GameBar) widget).setBarColors(
											dis.readInt(), dis.readInt(),
											dis.readInt());
								} else {
									skipInts(dis, 3);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 26:
								if (widget instanceof GameBar) {
									((GameBar) widget).setRange(
											dis.readInt(), dis.readInt());
								} else {
									skipInts(dis, 2);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 27:
								if (widget instanceof ScrollableTextArea) {
									((ScrollableTextArea) widget).setTextWithOptions(
											dis.readUTF(), dis.readInt(),
											dis.readInt(), readBoolean(dis));
								} else {
									dis.readUTF();
									skipInts(dis, 2);
									readBoolean(dis);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 28:
								if (widget instanceof ScrollableTextArea) {
									ScrollableTextArea textArea = (ScrollableTextArea) widget;
									textArea.underlineColor = dis.readInt();
								} else {
									skipInts(dis, 1);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 29:
								// A byte and then four ints, passed straight to ScrollBar.create.
								if (widget instanceof Menu) {
								((Menu) widget).setScrollBar(ScrollBar.create(
										dis.readByte(), dis.readInt(),
										dis.readInt(), dis.readInt(),
										dis.readInt()));
								} else {
									dis.readByte();
									skipInts(dis, 4);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 30:
								if (widget instanceof GridWindow) {
								((GridWindow) widget).setFocusIndex(dis
										.readInt());
								} else {
									skipInts(dis, 1);
									logUnusedAttr(attrType, widget);
								}
								break;
							// The payload is the image-set id, font index, align, offsetX and
							// offsetY, matching GIcon.setFont.
							case 31:
								if (widget instanceof GIcon) {
								((GIcon) widget).setFont(
										Config.getImageSet(dis.readInt()),
										dis.readInt(), dis.readInt(),
										dis.readInt(), dis.readInt());
								} else {
									skipInts(dis, 5);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 32:
								if (widget instanceof LinePanel) {
								((LinePanel) widget).setLineColor(dis.readInt());
								} else {
									skipInts(dis, 1);
									logUnusedAttr(attrType, widget);
								}
								break;
							// For a Label the boolean goes to flag 32 through setFlag. For a
							// LinePanel it goes to setBorderOutside.
							case 33:
								if (widget instanceof Label) {
									((Label) widget).setFlag(32,
											readBoolean(dis));
								} else if (widget instanceof LinePanel) {
									((LinePanel) widget).setBorderOutside(readBoolean(dis));
								} else {
									readBoolean(dis);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 34:
								if (widget instanceof ScrollableTextArea) {
								((ScrollableTextArea) widget).padding = dis.readInt();
								} else {
									skipInts(dis, 1);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 35:
								if (widget instanceof Label) {
								((Label) widget).setColor1(dis.readInt());
								} else {
									skipInts(dis, 1);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 36:
								((GWidget) widget).setValuesB(
										readIntArray(dis, false));
								break;
							case 37:
								((GWidget) widget).setValuesC(
										readIntArray(dis, false));
								break;
							case 38:
								if (widget instanceof PixelLabel) {
								((PixelLabel) widget).setColors(
										readIntArray(dis, false));
								} else {
									readIntArray(dis, false);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 39:
								if (widget instanceof PixelLabel) {
								((PixelLabel) widget).setColorsAlt(
										readIntArray(dis, false));
								} else {
									readIntArray(dis, false);
									logUnusedAttr(attrType, widget);
								}
								break;
							// The payload is the image-set id, index and align. setImage also
							// receives true and two zeros.
							case 40:
								if (!(widget instanceof ImageNumber)) {
									skipInts(dis, 3);
									logUnusedAttr(attrType, widget);
								} else {
									int imageId = dis.readInt();
									ImageNumber srcNumber = (ImageNumber)widget;
									ImageSet imageset = Config.getImageSet(imageId);
									int index = dis.readInt();
									int align = dis.readInt();
									srcNumber.setImage(imageset, true, 0, 0, index, align);
								}
								break;
							case 41:
								if (widget instanceof ImageNumber) {
								((ImageNumber) widget).setNumberString(dis
										.readUTF());
								} else {
									dis.readUTF();
									logUnusedAttr(attrType, widget);
								}
								break;
							case 42:
								((GWidget) widget).setKeyMap(readIntArray(dis,	false));
								break;
							// Tags 43 and 44 scale each element, while tags 3, 36, 37 and 42 leave
							// their arrays unscaled.
							case 43:
								((GWidget) widget).setValuesD(readIntArray(
										dis, true));
								break;
							case 44:
								((GWidget) widget).setValuesE(readIntArray(
										dis, true));
								break;
							case 45:
								if (widget instanceof Spinner) {
								((Spinner) widget).setData(
										Config.getImageSet(dis.readInt()),
										dis.readInt(), dis.readInt(),
										dis.readInt());
								} else {
									skipInts(dis, 4);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 46:
								if (widget instanceof GameBar) {
									((GameBar) widget).setStyle(dis.readInt(),
											dis.readInt(), dis.readInt());
								} else {
									skipInts(dis, 3);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 47:
								// The flag number comes from the stream and is always passed with
								// true.
								if (widget instanceof Label) {
									((Label) widget).setFlag(dis.readInt(),
											true);
								} else {
									skipInts(dis, 1);
									logUnusedAttr(attrType, widget);
								}
								break;
							case 48:
								if (widget instanceof LinePanel) {
									((LinePanel) widget).setShowCorners(readBoolean(dis));
								} else {
									readBoolean(dis);
									logUnusedAttr(attrType, widget);
								}
								break;
							default:
								Logger.error("parseMethod() ERROR: Wrong attrType,attrType = " + attrType);
								break;
						}
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return widget;
    }

    public static Vector readWidgets(UiHandler uiHandler, DataInputStream dis) throws IOException {
        Vector<GWidget> gWidgets = new Vector<GWidget>();
        // The count is a signed byte, so counts above 127 yield an empty Vector.
        byte size = dis.readByte();
        for (int i = 0; i < size; i++) {
            GWidget gWidget = readUI(uiHandler, dis);
            gWidgets.addElement(gWidget);
        }
        return gWidgets;
    }

    public static GWidget readUI(UiHandler uiHandler, DataInputStream dis) throws IOException {
        byte type = dis.readByte();
        // There are 21 property slots, all zero except slot 19, which defaults to -1 unless the
        // stream sets it.
        int[] props = new int[21];
        props[19] = -1;
        
        byte propCount = dis.readByte();
        for (int i = 0; i < propCount; i++) {
            byte propType = dis.readByte();
            int propValue = dis.readInt();
            // The value is read before the index check, so an out-of-range property type is logged
            // and dropped without shifting the stream.
            if (propType < 0 || propType >= props.length) {
                Logger.warn("parseUI() index out of vmData, index = " + propType);
            } else {
                props[propType] = propValue;
            }
        }
        GWidget widget = readWidget(uiHandler, type, props, dis);
        // The parent is added before its children are parsed. A null handler skips registration.
        if (uiHandler != null) {
            uiHandler.addChild(widget);
        }
        int childCount = dis.readByte();
        for (int i = 0; i < childCount; i++) {
            GWidget child = readUI(uiHandler, dis);
            // Children of a non-Menu are still parsed and, inside the recursive call, still added
            // to uiHandler, but they are not attached to this widget.
            if (!(widget instanceof Menu)) {
                Logger.warn("parseUI() ERROR: gwidget is not container!!!!!!!!!");
            } else {
                ((Menu) widget).addChild(child);
            }
        }
        return widget;
    }
}
