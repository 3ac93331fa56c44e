/*
 * Draws a map layer one row at a time: placed tiles and animated objects, then, on the pass with
 * end set, nearby items, guide NPCs and the current player, so anything on a later row overdraws
 * earlier rows. readData reads the animation type list and a flat list of placed entries, then
 * sorts the entries into rows by y / 24, which needs parent.rows already set. paint takes the
 * visible row and column range and the row count from the parent map and clips still images
 * against the screen area left after a side panel or top bar. paintStack orders one entity with
 * its followers and companion, and paintEntity draws one sprite with its labels and marks.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapLayer extends Renderable
{

    /**
     * Per-row x positions of placed entries, indexed [row][entry], with the row taken from y / 24
     * in readData.
     */
    private short offsetsX[][];

    /**
     * Per-row y positions, kept as full map pixels rather than offsets inside the row.
     */
    private short offsetsY[][];

    /**
     * Indexes objects when the matching tileFlags value is negative, and parent.images otherwise.
     */
    private /* 地图位图索引*/ short tileIds[][];

    /**
     * A negative value selects an animated object, drawn mirrored when it is -1; zero or more is
     * passed as the transform to TextFormat.drawRegion.
     */
    private byte tileFlags[][];

    /**
     * Filled in readData only while GameWorld.busy is set; null slots are skipped when drawing.
     */
    public /* 地图动画 */ GameSprite objects[];

    /**
     * The type id read for each slot of objects, kept even when no sprite was created for it.
     */
    public /* 地图动画类型ID */short typeIds[];

    /**
     * The arrays stay null until readData fills them, and paint indexes tileIds[row] whenever map
     * flag 4 is off, so readData must run before such a paint.
     */
    public MapLayer(GameMap callback)
    {
        super(4, callback);
        offsetsX = null;
        offsetsY = null;
        tileIds = null;
        tileFlags = null;
        objects = null;
        typeIds = null;
    }

    /**
     * x and y are the screen position of the map origin, added to every stored position; end
     * selects the pass that also draws entities and reserves room for the side panel or top bar.
     */
    public final void paint(Graphics g, int x, int y, int width, int height, boolean end)
    {
        Entity callback = GameWorld.currentPlayer;
        // Rows run from viewStartRow to viewEndRow plus 5, capped at the last row; still images
        // are anchored at their bottom edge, so anchors below the view can still reach into it.
        // With 30 rows and viewEndRow 27 the loop stops at row 29.
        int w_start = parent.viewStartRow;
        int h_start = parent.viewEndRow;
        h_start += 5;
        if(h_start >= parent.rows)
        {
            h_start = parent.rows - 1;
        }
        int drawnCount = 0;
        int startCol = parent.viewStartCol;
        int cols = parent.viewEndCol;
        int wide = 0;
        // Only the end pass shifts the clip box: by the left panel width in landscape, otherwise
        // by the top bar height.
        if(end)
        {
            if(Config.landscape)
            {
                wide = Config.leftPanelWidth;
            } else
            {
                wide = Config.topBarHeight;
            }
        }
        int index;
        // Object animations advance once per paint call, before any row is drawn, and not at all
        // while map flag 4 is set.
        if(!parent.hasFlag((byte)4) && objects != null)
        {
            for(int k = 0; k < objects.length; k++)
            {
                if(objects[k] != null)
                {
                    objects[k].updateAnimation();
                }
            }
        }
        for(int row = w_start; row <= h_start; row++)
        {
            if(!parent.hasFlag((byte)4))
            {
                // offsetX is the top edge, offsetY the left edge of the visible area
                int offsetX = 0;
                int offsetY = 0;
                int right = 0;
                int bottom = 0;
                if(Config.landscape)
                {
                    offsetY = wide;
                } else
                {
                    offsetX = wide;
                }
                // right and bottom close the box; in landscape with wide 40 and width 200, the
                // visible x range is 40 to 240.
                right = offsetY + width;
                bottom = offsetX + height;
                short ids[] = tileIds[row];
                byte flags[] = tileFlags[row];
                int j = 0;
                do
                {
                    if(j >= ids.length){
                        break;
                    }
                    short object = ids[j];
                    byte flag = flags[j];
                    int pos_x = offsetsX[row][j] + x;
                    int pos_y = offsetsY[row][j] + y;
                    if(flag < 0){
                        GameSprite pic;
                        if((pic = objects[object]) != null)
                        {
                            pic.setMirrored(flag == -1);
                            pic.draw(g, pos_x, pos_y);
                        }
                    } else
                    {
                        Image pic2;
                        if((pic2 = parent.images[object].getImage()) != null)
                        {
                            int width2;
                            int half_width = (width2 = pic2.getWidth()) >> 1;
                            int pic_height = pic2.getHeight();
                            // Images are drawn bottom-centre (anchor 33), so the test covers half
                            // the width on each side of pos_x and the full height above pos_y; a
                            // 20 by 30 image at (100, 50) spans x 90 to 110 and y 20 to 50 and is
                            // skipped unless that area overlaps the box.
                            if (pos_x + half_width > offsetY && pos_x - half_width < right && pos_y > offsetX && pos_y - pic_height < bottom) {
                                TextFormat.drawRegion(g, pic2, 0, 0, pic2.getWidth(), pic2.getHeight(), flag, pos_x, pos_y, 33);
                            }
                        }
                    }
                    j++;
                } while(true);
            }
            // Entities are drawn only on the end pass and only on rows up to viewEndRow; the five
            // extra rows carry tiles only.
            if(!end || row >= parent.viewEndRow + 1)
            {
                continue;
            }
            Object obj;
            for(Enumeration elements = GameWorld.itemCache.elements(); elements.hasMoreElements();)
            {
                if((obj = (Entity)elements.nextElement()) != null)
                {
                    index = ((Entity) (obj)).getTileX();
                    if(index >= startCol && index <= cols && ((Entity) (obj)).getTileY() == row)
                    {
                        boolean visible = false;
                        // Entities associated with the current player skip every check; all others
                        // are limited to 20 per paint call and need to pass both the visibility
                        // test and Npc.canInteract. drawnCount counts every drawn entry, including
                        // associated ones, so those also use up the 20.
                        if(!Entity.isAssociated(((Entity) (obj)), GameWorld.currentPlayer))
                        {
                            if(drawnCount >= 20)
                            {
                                continue;
                            }
                            Entity callback2 = ((Entity) (obj));
                            Entity callback3 = GameWorld.currentPlayer;
                            if(callback2 != null && callback3 != null)
                            {
                                // Player status 0x1000000 hides other entities, 0x800000 shows
                                // them at any distance, and otherwise they show only within 72
                                // pixels on both axes, so a gap of 60 by 80 hides the entity.
                                if(callback3.hasStatus(0x1000000))
                                {
                                    visible = false;
                                } else
                                if(callback3.hasStatus(0x800000))
                                {
                                    visible = true;
                                } else
                                {
                                    int dx = Math.abs(callback3.getX() - callback2.getX());
                                    int dy = Math.abs(callback3.getY() - callback2.getY());
                                    visible = dx <= 72 && dy <= 72;
                                }
                            } else
                            {
                                visible = false;
                            }
                            if(!visible || !Npc.canInteract(((Entity) (obj))))
                            {
                                continue;
                            }
                        }
                        drawnCount++;
                        paintStack(g, x, y, ((Entity) (obj)), false);
                    }
                }
            }

            Npc sprites[];
            // Guides on this row and column range are drawn without the limit or the visibility
            // test.
            if((sprites = GameWorld.getGuides()) != null)
            {
                for(int k = 0; k < sprites.length; k++)
                {
                    if((obj = sprites[k]) != null)
                    {
                        index = ((Entity) (obj)).getTileX();
                        if(index >= startCol && index <= cols && ((Entity) (obj)).getTileY() == row)
                        {
                            paintEntity(g, x, y, ((Entity) (obj)), false);
                        }
                    }
                }

            }
            // The current player is drawn last on its own row, with end true, so paintEntity
            // leaves out the name label for a non-Npc player.
            if(callback.getTileY() == row)
            {
                paintStack(g, x, y, callback, true);
            }
        }
    }

    /**
     * Followers are drawn first, then the entity and its companion in y order so the one lower on
     * screen is painted last; an entity at y 100 with its companion at y 120 is drawn before the
     * companion. The companion is left out when the entity has flag 256.
     */
    private static final void paintStack(Graphics g, int x, int y, Entity callback, boolean end)
    {
        Entity entities[];
        if((entities = callback.getFollowers()) != null && entities.length > 0)
        {
            for(int i = 0; i < entities.length; i++)
            {
                Entity callback2;
                if((callback2 = entities[i]) != null)
                {
                    paintEntity(g, x, y, callback2, end);
                }
            }

        }
        Entity callback1;
        if((callback1 = callback.getCompanion()) != null && !callback.hasFlag(256))
        {
            if(callback1.getY() > callback.getY())
            {
                paintEntity(g, x, y, callback, end);
                paintEntity(g, x, y, callback1, end);
            } else
            {
                paintEntity(g, x, y, callback1, end);
                paintEntity(g, x, y, callback, end);
            }
        } else
        {
            paintEntity(g, x, y, callback, end);
        }
    }

    private static final void paintEntity(Graphics g, int x, int y, Entity callback, boolean end)
    {
        // Each sprite is drawn 12 pixels right and 24 down from the entity's stored position, with
        // bottom-centre anchors.
        int sprite_x = callback.getX() + x;
        int sprite_y = callback.getY() + y;
        sprite_x += 12;
        sprite_y += 24;
        // A disabled Npc is skipped. Without a sprite, a placeholder image is drawn only for kinds
        // other than 1 that have flag 0x10000, and nothing otherwise. The name goes above the
        // image in one colour pair for kind 1 and another for other kinds, followed by the status
        // marks and any tooltip.
        if(callback instanceof Npc)
        {
            Npc pet;
            if(!(pet = (Npc)callback).isEnabled())
            {
                return;
            }
            GameSprite pic;
            int y_offset;
            if ((pic = callback.getSprite()) == null){
                if (pet.kind != 1 && pet.hasFlag(0x10000) && Config.npcPlaceholder != null){
                    TextFormat.drawImage(g, Config.npcPlaceholder, sprite_x, sprite_y, 33);
                    y_offset = Config.npcPlaceholder.getHeight();
                }else return;
            }else{
                pic.draw(g, sprite_x, sprite_y);
                y_offset = pic.getHeight();
            }
            int y_text = sprite_y - y_offset;
            String text;
            if((text = callback.getName()) != null && !text.equals(""))
            {
                if(pet.kind == 1){
                    Config.drawText(g, 0x150f0f, 0xff1200, text, sprite_x, y_text, 33);
                }else{
                    Config.drawText(g, 0, 0x1cfffc, text, sprite_x, y_text, 33);
                }
            }
            Config.drawNpcStatus(g, pet, sprite_x, y_text);
            if(pet.tooltip != null)
            {
                pet.tooltip.showAtPosition(sprite_x, y_text, 2);
            }
            return;
        } else
        if(callback.hasFlag(0x80000))
        {
            return;
        }
        GameSprite callback1;
        if((callback1 = callback.getSprite()) == null)
        {
            return;
        }
        if(!callback1.isVisible())
        {
            return;
        }
        callback1.draw(g, sprite_x, sprite_y);
        if(callback instanceof Mercenary)
        {
            return;
        }
        int height = callback1.getHeight();
        int top = sprite_y - height;
        String name;
        // Labels are left out when end is set or the player has status 0x200000. A title takes
        // priority over the name, and under status 0x100000 a non-empty signature is added one
        // line above the name.
        if(!end && (name = callback.getName()) != null && !GameWorld.currentPlayer.hasStatus(0x200000))
        {
            if(callback.hasTitle())
            {
                Config.drawText(g, 0xff630e, 0xffffff, callback.title, sprite_x, top, 33);
            } else
            if(GameWorld.currentPlayer.hasStatus(0x100000))
            {
                Config.drawText(g, 0x504f4f, 0xffffff, callback.getName(), sprite_x, top, 33);
                if(!Logger.isEmpty(callback.getSignature()))
                {
                    Config.drawText(g, 0, 0xff00f6, callback.getSignature(), sprite_x, top - TextFormat.lineHeight, 33);
                }
            } else
            {
                Config.drawText(g, 0x504f4f, 0xffffff, callback.getName(), sprite_x, top, 33);
            }
        }

        boolean right = callback1.isMirrored();
        // Icon type 1 draws the foot mark at the sprite's base, passing 1 as the last argument
        // when the sprite is mirrored; types 50 to 52 draw the head mark at the label position;
        // other types draw nothing.
        switch(callback.getIconType())
        {
            case 1:
                TextFormat.drawImage(g, Config.footMarkImage, sprite_x, top + height, 3, right ? 1 : 0);
                break;

            case 50:
            case 51:
            case 52:
                TextFormat.drawImage(g, Config.headMarkImage, sprite_x, top, 17);
                // fall through

            default:
                return;
        }
    }

    /**
     * Expects a byte count of animation type shorts, then a short count of entries, each given as
     * x short, y short, image byte and flag byte. A negative count makes the array allocation
     * throw NegativeArraySizeException.
     */
    public final void readData(DataInputStream stream)
        throws IOException
    {
        byte obj_count;
        objects = new GameSprite[obj_count = stream.readByte()];
        typeIds = new short[obj_count];
        for(int i = 0; i < obj_count; i++)
        {
            short anim_type = stream.readShort();
            Logger.log("PlayerLayer.fromBytes() 地图动画 = " + anim_type);
            typeIds[i] = anim_type;
            if(GameWorld.busy)
            {
                objects[i] = GameSprite.createSprite(anim_type, false);
            }
        }

        short n;
        short raw_x_list[] = new short[n = stream.readShort()];
        short raw_y_list[] = new short[n];
        short raw_image_list[] = new short[n];
        byte raw_type_list[] = new byte[n];
        for(int j = 0; j < n; j++)
        {
            raw_x_list[j] = stream.readShort();
            raw_y_list[j] = stream.readShort();
            raw_image_list[j] = Logger.toUnsigned(stream.readByte());
            raw_type_list[j] = stream.readByte();
        }

        // group the entries by row (24 pixels per row)
        int q = parent.rows;
        offsetsX = new short[q][];
        offsetsY = new short[q][];
        tileIds = new short[q][];
        tileFlags = new byte[q][];
        int c = 0;
        // The first pass counts entries per row to size the arrays, and the second fills them in
        // input order. An entry whose y / 24 is outside 0 to rows-1 is dropped: y 50 goes to row
        // 2, y -10 still lands in row 0 because integer division truncates toward zero, and y -30
        // gives -1 and is dropped.
        for(int i1 = 0; i1 < q; i1++)
        {
            c = 0;
            for(int i2 = 0; i2 < n; i2++)
            {
                if(raw_y_list[i2] / 24 == i1)
                {
                    c++;
                }
            }
            offsetsX[i1] = new short[c];
            offsetsY[i1] = new short[c];
            tileIds[i1] = new short[c];
            tileFlags[i1] = new byte[c];
        }

        for(int j1 = 0; j1 < q; j1++)
        {
            c = 0;
            for(int j2 = 0; j2 < n; j2++)
            {
                if(raw_y_list[j2] / 24 == j1)
                {
                    offsetsX[j1][c] = raw_x_list[j2];
                    offsetsY[j1][c] = raw_y_list[j2];
                    tileIds[j1][c] = raw_image_list[j2];
                    tileFlags[j1][c] = raw_type_list[j2];
                    c++;
                }
            }
        }
}
}
