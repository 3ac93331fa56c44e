/*
 * Runs a screen-wide particle effect for the current weather: setWeather maps the requested type
 * to a particle kind plus a subtype and sets the timers and spawn grid, and render, called each
 * frame, counts those timers down, moves and draws the particles, then tops up the pool. Particles
 * live in map coordinates and are turned into screen coordinates with the GameMap offsets on each
 * move and draw, so they scroll with the map. Apart from each particle's own fields all state is
 * static and shared, and the effect switches itself off when duration runs out.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Weather {
    /**
     * Particle kind: 1 from createRain, 2 from createSnow, 6 for sprite-strip particles; advance
     * and draw branch on it.
     */
    private byte kind;
    private short x;
    private short y;
    /**
     * Distance below the spawn point at which the particle lands; stored non-negative.
     */
    private short height;
    /**
     * For kinds 1 and 6 the sideways step per frame; for kind 2 the streak length used by draw
     * and, in subtype 5, the growing leftward step.
     */
    private byte driftX;
    private byte fallSpeed;
    private short groundY;
    /**
     * -1 while a kind 2 particle falls and its splash frame once landed; for other cases a colour
     * or sprite-row selector.
     */
    private byte frame = -1;
    private static byte weatherType = 0;
    private static byte weatherSubtype = 0;
    private static byte prevWeather = 0;
    private static byte prevSubtype = 0;
    /**
     * Frames left before another kind 6 particle may appear.
     */
    private static short spawnCooldown = -1;
    private static short spawnDelay;
    private static short duration;
    private static int spanHeight;
    private static int cellHeight;
    private static int cellWidth;
    /**
     * Cycles 0..15 over a 4 by 4 grid of spawn cells: row = cursor / 4, column = cursor % 4.
     */
    private static byte spawnCursor;
    /**
     * Splash ellipse sizes for splash frames 0 to 3; later frames use 18.
     */
    private static final byte[] arcWidths = {16, 10, 6, 2};
    private static final byte[] arcHeights = {8, 6, 4, 2};
    private static Image sprite = null;
    private static Vector particles;
    /**
     * One extra particle per column, kept outside the particles vector and its 40 cap.
     */
    private static Weather[] slots;

    private Weather(byte kind, short x, short y, byte driftX, byte fallSpeed, short height) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.height = height;
        if (this.height < 0) this.height = (short) -this.height;
        this.updateGroundY();
        this.driftX = driftX;
        this.fallSpeed = fallSpeed;
    }

    private void updateGroundY() {
        // Landing line: y plus height plus a quarter of centerY; e.g. y 50, height 40, centerY 160
        // gives 130.
        this.groundY = (short) (this.y + this.height + (GameCanvas.centerY >> 2));
    }

    /**
     * Moves the particle one frame and returns true when it should be removed.
     */
    private boolean advance() {
        boolean done = false;
        switch (this.kind) {
            case 1:
            case 6:
                x += this.driftX;
                y += this.fallSpeed;
                // Removed on landing or on leaving the bottom or sides of the screen; particles
                // above the top are kept.
                if (y >= groundY) {
                    done = true;
                } else {
                    int sx = x + GameMap.offsetX;
                    int sy = y + GameMap.offsetY;
                    if (sy >= GameCanvas.screenHeight || sx < 0 || sx >= GameCanvas.screenWidth) {
                        done = true;
                    }
                }
                break;
            case 2:
                int sy = y + GameMap.offsetY;
                int sx = x + GameMap.offsetX;
                if (sy >= GameCanvas.screenHeight) {
                    done = true;
                    break;
                }
                // Subtype 5 sweeps left and down: the leftward step grows by 2 until it passes 100
                // while the drop shrinks by 2 to a floor of 1, so the path flattens; e.g. steps
                // (3,10), (5,8), (7,6).
                if (weatherSubtype == 5) {
                    if (sx >= -10 && y < groundY) {
                        x -= driftX;
                        y += fallSpeed;
                        if (driftX < 100) driftX += 2;
                        fallSpeed -= 2;
                        if (fallSpeed <= 0) fallSpeed = 1;
                    } else {
                        done = true;
                    }
                } else if (sx >= -10 && sx < GameCanvas.screenWidth + 10) {
                    if (frame < 0) {
                        x -= 2;
                        y += fallSpeed;
                    }
                    if (y >= groundY) {
                        byte maxFrames = 4;
                        if (weatherSubtype == 3) maxFrames = 2;
                        if (++frame >= maxFrames) {
                            frame = -1;
                            updateGroundY();
                        }
                    }
                } else {
                    done = true;
                }
                break;
        }
        return done;
    }

    private void draw(Graphics graphics) {
        int sx = x + GameMap.offsetX;
        int sy = y + GameMap.offsetY;
        switch (kind) {
            case 1:
                // Subtype 7 draws a 4-pixel square coloured by frame, frame 3 keeping the first
                // colour; other kind 1 particles draw a plus from three rectangles.
                if (weatherSubtype == 7) {
                    graphics.setColor(16580518);
                    switch (frame) {
                        case 0:
                            graphics.setColor(8089087);
                            break;
                        case 1:
                            graphics.setColor(16757473);
                            break;
                        case 2:
                            graphics.setColor(9305928);
                            break;
                    }
                    graphics.fillRect(sx, sy, 4, 4);
                } else {
                    graphics.setColor(16711679);
                    graphics.fillRect(sx - 1, sy - 1, 4, 4);
                    graphics.fillRect(sx, sy - 2, 2, 6);
                    graphics.fillRect(sx - 2, sy, 6, 2);
                }
                break;
            case 2:
                graphics.setColor(16777215);
                // A 2-pixel dot whose colour alternates on bit 0 of frame.
                if (weatherSubtype == 5) {
                    if ((frame & 1) != 0) {
                        graphics.setColor(16776108);
                    } else {
                        graphics.setColor(15512626);
                    }
                    graphics.fillRect(sx, sy, 2, 2);
                    return;
                }
                // The streak runs from (sx, sy) to a point 2 pixels left and driftX pixels below.
                int tx = sx - 2;
                int ty = sy + driftX;
                // While splashing, an ellipse centred on the streak end shrinks from 16x8 at frame
                // 0 to 2x2 at frame 3; subtypes 3 and 4 draw two small squares instead.
                if (frame >= 0) {
                    byte arcW = 18;
                    byte arcH = 18;
                    if (frame < arcWidths.length) {
                        arcW = arcWidths[frame];
                        arcH = arcHeights[frame];
                    }
                    int hw;
                    int hh;
                    int rx = tx - (hw = arcW >> 1);
                    int ry = ty - (hh = arcH >> 1);
                    if (weatherSubtype == 3) {
                        graphics.setColor(13589023);
                        graphics.fillRect(tx - 1, ty - 2, 3, 3);
                        graphics.setColor(16377233);
                        graphics.fillRect(tx + 3, ty - 4, 3, 3);
                        break;
                    } else if (weatherSubtype == 4) {
                        graphics.setColor(664401);
                        graphics.fillRect(tx - 1, ty - 2, 3, 3);
                        graphics.setColor(4814208);
                        graphics.fillRect(tx + 3, ty - 4, 3, 3);
                        break;
                    } else {
                        graphics.drawArc(rx, ry, arcW, arcH, 0, 360);
                        break;
                    }
                } else {
                    if (weatherSubtype == 3) {
                        // The streak is split into three segments, each 1 pixel further left and
                        // driftX / 3 + 1 pixels down, coloured in turn and drawn twice one pixel
                        // apart; e.g. driftX 12 gives three 5-pixel segments.
                        int fire = (ty - sy) / 3 + 1;
                        int cx = sx;
                        int cy = sy;
                        for (int i = 0; i < 3; i++) {
                            int nx = cx - 1;
                            int ny = cy + fire;
                            if (i == 0) {
                                graphics.setColor(15492622);
                            } else if (i == 1) {
                                graphics.setColor(16427796);
                            } else {
                                graphics.setColor(16376975);
                            }
                            graphics.drawLine(cx, cy, nx, ny);
                            graphics.drawLine(cx + 1, cy, nx + 1, ny);
                            cx = nx;
                            cy = ny;
                        }
                        break;
                    }
                    if (weatherSubtype == 4) {
                        graphics.setColor(1452095);
                        graphics.drawLine(sx, sy, tx, ty);
                        graphics.setColor(3105197);
                        graphics.drawLine(sx + 1, sy, tx + 1, ty);
                        break;
                    }
                    graphics.drawLine(sx, sy, tx, ty);
                    break;
                }
            case 6:
                if (sprite != null) {
                    // Draws row frame of the sprite strip, 6 pixels tall, top-left anchored (20).
                    TextFormat.drawRegion(graphics, sprite, 0, frame * 6, sprite.getWidth(), 6, TextFormat.toTransform((byte) 0), sx, sy, 20);
                }
                break;
        }
    }

    /**
     * Type 6 adds one particle at a time, at most 15, spaced by a random cooldown; types 1 and 2
     * refill the vector straight to 40.
     */
    private static void spawnParticles() {
        switch (weatherType) {
            case 6:
                spawnCooldown--;
                if (particles.size() < 15 && spawnCooldown < 0) {
                    // Random screen point in the upper half, converted to map coordinates; the
                    // screen y also becomes the fall height.
                    short spawnX = (short) Logger.random(0, GameCanvas.screenWidth);
                    short spawnY = (short) Logger.random(0, GameCanvas.centerY);
                    byte driftX = (byte) Logger.random(-1, 1);
                    Weather drop;
                    (drop = new Weather((byte) 6, (short) (spawnX - GameMap.offsetX), (short) (spawnY - GameMap.offsetY), driftX, (byte) 2, spawnY)).frame = (byte) Logger.random(0, 2);
                    particles.addElement(drop);
                    spawnCooldown = (byte) Logger.random(3, 8);
                }
                return;
            case 1:
            case 2:
                if (particles.size() < 40) {
                    int need = 40 - particles.size();
                    Weather p = null;
                    for (int i = 0; i < need; i++) {
                        // E.g. cursor 9 gives row 2, column 1.
                        int zone = spawnCursor / 4;
                        int lane = spawnCursor % 4;
                        if (weatherType == 2) {
                            p = createSnow(zone, lane);
                        } else {
                            p = createRain(zone, lane);
                        }
                        particles.addElement(p);
                        if (++spawnCursor >= 16) spawnCursor = 0;
                        // Each spawn in row 2 also builds a row-0 particle for the same column,
                        // kept only if that column's slot is empty.
                        if (zone == 2) {
                            Weather slot;
                            if (weatherType == 2) {
                                slot = createSnow(0, lane);
                            } else {
                                slot = createRain(0, lane);
                            }
                            if (slots[lane] == null) {
                                slots[lane] = slot;
                            }
                        }
                    }
                }
                return;
        }
    }

    private static Weather createRain(int zone, int lane) {
        int originX = cellWidth * lane;
        // Cells start 30 pixels above the screen top, so row 0 spawns partly off screen; a
        // negative spawnY becomes a positive height in the constructor.
        int originY = cellHeight * zone - 30;
        short spawnX = (short) Logger.random(originX, originX + cellWidth);
        short spawnY = (short) Logger.random(originY, originY + cellHeight);
        byte driftX = (byte) Logger.random(-1, 1);
        byte fallSpeed = 2;
        Weather drop = new Weather((byte) 1, (short) (spawnX - GameMap.offsetX), (short) (spawnY - GameMap.offsetY), driftX, fallSpeed, spawnY);
        if (weatherSubtype == 7) {
            // Colour follows the spawn cursor, cycling through frames 0 to 3.
            drop.frame = (byte) (spawnCursor & 3);
        }
        return drop;
    }

    private static Weather createSnow(int zone, int lane) {
        int originX = cellWidth * lane;
        int originY = cellHeight * zone - 30;
        // Subtype 5 shifts the grid 30 pixels right and down and uses a fixed step of 3; others
        // get a random streak length between 10 and 15.
        if (weatherSubtype == 5) {
            originX += 30;
            originY += 30;
        }
        short spawnX = (short) Logger.random(originX, originX + cellWidth);
        short spawnY = (short) Logger.random(originY, originY + cellHeight);
        byte driftX = 0;
        byte fallSpeed;
        if (weatherSubtype == 5) {
            fallSpeed = 3;
        } else {
            fallSpeed = (byte) Logger.random(10, 15);
        }
        // The local fallSpeed fills the driftX parameter, and every kind 2 particle starts with
        // fallSpeed 10.
        Weather flake = new Weather((byte) 2, (short) (spawnX - GameMap.offsetX), (short) (spawnY - GameMap.offsetY), fallSpeed, (byte) 10, spawnY);
        if (weatherSubtype == 5) {
            flake.frame = 0;
            // Colour depends on whether duration is even when the particle spawns.
            if ((duration & 1) == 0) flake.frame = (byte) (flake.frame | 1);
        }
        return flake;
    }

    /**
     * Types 3, 4 and 5 become kind 2 and type 7 becomes kind 1, keeping the requested number as
     * weatherSubtype; type 0 stops weather, and clearing particles and slots makes render rebuild
     * them.
     */
    public static void setWeather(byte type) {
        weatherType = type;
        particles = null;
        slots = null;
        weatherSubtype = 0;
        if (weatherType == 3 || weatherType == 4 || weatherType == 5) {
            weatherSubtype = weatherType;
            weatherType = 2;
        } else if (weatherType == 7) {
            weatherSubtype = weatherType;
            weatherType = 1;
        }
        if (weatherType == 0) {
            sprite = null;
            Logger.log((Object) "No Weather update!!!!!!!!!");
            return;
        }
        if (weatherType == 6 && sprite == null) {
            sprite = TextFormat.loadImage("/common/flow.png");
        }
        Logger.log((Object) ("weather update = " + weatherType));
        spawnDelay = 300;
        duration = 1500;
        // Duration counts render calls: 1500, doubled to 3000 for type 2, or 4000 for subtype 7.
        if (weatherType == 2) duration = (short) (duration << 1);

        // With the delay at 0 the first render call passes its delay check at once.
        spawnDelay = 0;
        if (weatherSubtype == 7) {
            spawnDelay = 0;
            duration = 4000;
        }
        // The spawn area is 1.5 centerY plus 30 tall, cut into a 4 by 4 grid; e.g. centerY 160 and
        // width 240 give 270, cells 67 high and 60 wide.
        spanHeight = GameCanvas.centerY + GameCanvas.centerY / 2 + 30;
        cellHeight = spanHeight / 4;
        cellWidth = GameCanvas.screenWidth / 4;
    }

    /**
     * Once the delay has passed, counts duration down and below zero clears all particles and sets
     * weatherType 0; otherwise moves and draws the vector, then the slots, then spawns more.
     */
    public static void render(Graphics graphics) {
        if (weatherType != 0 && weatherType <= 7) {
            if (--spawnDelay > 0) {
                return;
            }
            if (--duration < 0) {
                if (particles != null) particles.removeAllElements();
                slots = null;
                weatherType = 0;
                return;
            }
            if (particles == null) particles = new Vector();
            if (slots == null) slots = new Weather[4];
            // Walks backwards so removeElementAt does not skip an element; a finished particle is
            // still drawn once.
            for (int i = particles.size() - 1; i >= 0; i--) {
                Weather drop;
                boolean done = (drop = (Weather) particles.elementAt(i)).advance();
                drop.draw(graphics);
                if (done) particles.removeElementAt(i);
            }
            for (int lane = 0; lane < slots.length; lane++) {
                Weather drop;
                if ((drop = slots[lane]) != null) {
                    boolean done = drop.advance();
                    drop.draw(graphics);
                    if (done) {
                        slots[lane] = null;
                    }
                }
            }
            spawnParticles();
        }
    }
}
