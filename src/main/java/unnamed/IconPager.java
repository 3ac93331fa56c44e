/*
 * Builds a paged preview of character appearances from the table resource: init turns each data
 * row into a Player3 with race, job, sex, face parts and equipment, records its packed icon values
 * and keeps the players in a static vector. paint draws up to pageSize of them per page with their
 * id and icon values, while onKey turns pages with wrap-around or drops the list and switches
 * stage. init fills the static state that paint and onKey read.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class IconPager {
    /**
     * Zero-based page drawn by paint; onKey keeps it within 0..pageCount-1.
     */
    private static int pageIndex;
    private static Vector icons;
    /**
     * Players per page; also the number of rows the usable screen height is split into.
     */
    private static int pageSize = 6;
    private static int pageCount;
    private static int rowHeight;

    public static void init() {
        pageIndex = 0;
        // Screen height minus the 20-pixel header band, split into pageSize rows; e.g. a 320-pixel
        // screen gives 300 / 6 = 50.
        rowHeight = (GameCanvas.screenHeight - 20) / pageSize;
        pageCount = 0;
        icons = new Vector();
        String[][] rows;
        // A missing table leaves an empty vector and pageCount 0, so paint draws only the header.
        if ((rows = DataLoader.loadTable("/playericon_set.txt")) == null) return;
        loadIcons(rows, icons);
        // Ceiling division: 13 players give 13 / 6 = 2 plus 1 for the remainder, so 3 pages.
        pageCount = icons.size() / pageSize;
        if (icons.size() % pageSize != 0) pageCount++;
    }

    /**
     * Skips row 0 and turns every later row into a Player3 built from columns 3 to 19, appends it
     * to vector when one is given, and overwrites columns 0 to 2 of that row with the player's
     * icon values as strings, so the returned table carries the computed codes; each row needs at
     * least 20 columns.
     */
    private static String[][] loadIcons(String[][] rows, Vector vector) {
        for (int i = 1; i < rows.length; i++) {
            Logger.parseInt(rows[i][0], 0);
            Logger.parseInt(rows[i][1], 0);
            Logger.parseInt(rows[i][2], 0);
            byte race, job, sex;
            race = (byte) Logger.parseInt(rows[i][3], 0);
            job = (byte) Logger.parseInt(rows[i][4], 0);
            sex = (byte) Logger.parseInt(rows[i][5], 0);
            short noses, eyeBrows, eyes, mounths;
            noses = (short) Logger.parseInt(rows[i][6], 0);
            eyeBrows = (short) Logger.parseInt(rows[i][7], 0);
            eyes = (short) Logger.parseInt(rows[i][8], 0);
            mounths = (short) Logger.parseInt(rows[i][9], 0);
            short weaponAcc, backWeapon, leg, cape, helmetAcc;
            short shipWepn, shipEngn, shipEqpmnt,breastplate, extraEquip;
            weaponAcc = (short) Logger.parseInt(rows[i][10], 0);
            backWeapon = (short) Logger.parseInt(rows[i][11], 0);
            leg = (short) Logger.parseInt(rows[i][12], 0);
            cape = (short) Logger.parseInt(rows[i][13], 0);
            helmetAcc = (short) Logger.parseInt(rows[i][14], 0);
            shipWepn = (short) Logger.parseInt(rows[i][15], 0);
            shipEqpmnt = (short) Logger.parseInt(rows[i][16], 0);
            breastplate = (short) Logger.parseInt(rows[i][17], 0);
            shipEngn = (short) Logger.parseInt(rows[i][18], 0);
            extraEquip = (short) Logger.parseInt(rows[i][19], 0);
            Player3 player;
            (player = new Player3()).setId(i);
            player.setRace(race);
            player.setJob(job);
            player.setSex(sex);
            int n;
            // Base icon code: race in bit 0, job in bits 1-2, sex in bits 3-6; e.g. race 1, job 2,
            // sex 0 gives 1 | 4 = 5, and the face fields are ORed on top next.
            player.setIcon1(n = ((n = ((n = 0) | (race & 0x1)) | (job & 0x3) << 1) | (sex & 0xF) << 3));
            packIconFlags(player, noses, eyeBrows, eyes, mounths);
            // Each equipment id goes into a fresh GameItem at a fixed bag slot; column order
            // differs from slot order, e.g. column 16 lands in slot 7.
            PlayerBag tmpBag = new PlayerBag(player);
            GameItem item;
            (item = new GameItem()).itemId = shipEqpmnt;
            tmpBag.setItemAt(item, (short) 7);
            (item = new GameItem()).itemId = weaponAcc;
            tmpBag.setItemAt(item, (short) 13);
            (item = new GameItem()).itemId = backWeapon;
            tmpBag.setItemAt(item, (short) 4);
            (item = new GameItem()).itemId = leg;
            tmpBag.setItemAt(item, (short) 5);
            (item = new GameItem()).itemId = cape;
            tmpBag.setItemAt(item, (short) 12);
            (item = new GameItem()).itemId = helmetAcc;
            // breastplate and shipEngn act only as flags: a positive value gives the item in slot
            // 8 or 10 ten inlaid gems (gemsSet 10).
            if (breastplate > 0) item.gemsSet = 10;
            tmpBag.setItemAt(item, (short) 8);
            (item = new GameItem()).itemId = shipWepn;
            if (shipEngn > 0) item.gemsSet = 10;
            tmpBag.setItemAt(item, (short) 10);
            (item = new GameItem()).itemId = extraEquip;
            tmpBag.setItemAt(item, (short) 15);
            player.bag = tmpBag;
            // Runs only after player.bag is set; the sprite is then created and stored for paint
            // to animate.
            player.recalcStats();
            player.setSprite(player.createSprite(false));
            if (vector != null) vector.addElement(player);
            // Replaces the first three columns of the row with the player's icon values.
            rows[i][0] = "" + player.getIcon1();
            rows[i][1] = "" + player.getIcon2();
            rows[i][2] = "" + player.getIcon3();
        }
        return rows;
    }

    // Packs the four face part ids into bit fields of the entity's icon flags.
    public static void packIconFlags(Entity entity, int type, int index, int x, int y) {
        int n;
        n = entity.getIcon1();
        // A nose id n > 0 stores group 1 + (n-1)/8 in bits 7-10 and the low two bits of (n-1) % 8
        // in bits 11-12; e.g. 10 gives group 2 (256) and remainder 1 (2048).
        if (type > 0) {
            int n2;
            if ((n2 = type) > 0) {
                n2 = 1 + ((n2 - 1) / 8);
                int n3;
                n3 = type;
                n |= ((n2 & 0xF) << 7);
                n |= ((n3 - 1) % 8 & 0x3) << 11;
            }
        }
        // The index argument is offset by 1000; only its group 1 + (index-1)/8 is stored, in bits
        // 13-16; e.g. 1009 becomes 9, group 2.
        if (index > 0 && (index -= 1000) > 0) n |= (1 + ((index - 1) / 8) & 0xF) << 13;
        // x and y are offset by 2000 and 3000; each stores a two-bit group at bit 17 or 21 and a
        // two-bit remainder at bit 19 or 23, e.g. 2003 gives (1 << 17) | (2 << 19); zero or values
        // at or below the offset leave those bits untouched.
        if (x > 0 && (x -= 2000) > 0) {
            int n4;
            n4 = 1 + ((x - 1) / 8);
            x = (x - 1) % 8;
            n |= (n4 & 0x3) << 17;
            n |= (x & 0x3) << 19;
        }
        if (y > 0 && (y -= 3000) > 0) {
            int n5;
            n5 = 1 + ((y - 1) / 8);
            y = (y - 1) % 8;
            n |= (n5 & 0x3) << 21;
            n |= (y & 0x3) << 23;
        }
        // Bits are only ORed in, so any already set in icon1 stay set.
        entity.setIcon1(n);
    }

    /**
     * Key codes 52 and 54 (the 4 and 6 number keys) step back and forward with wrap-around, and
     * nothing moves while pageCount is 0; key -7 drops the list, so paint skips the icons, and
     * switches to stage 20.
     */
    public static void onKey(int keyCode) {
        switch (keyCode) {
            case -7:
                icons = null;
                GameWorld.changeStage(20);
                break;
            case 52:
                if (pageCount > 0 && --pageIndex < 0) pageIndex = pageCount - 1;
                break;
            case 54:
                if (pageCount > 0 && ++pageIndex >= pageCount) pageIndex = 0;
                break;
        }

    }

    /**
     * Draws players from pageIndex * pageSize up to the end of that page or of the list; e.g. page
     * index 1 of 13 players shows entries 6 to 11.
     */
    public static void paint(Graphics graphics) {
        Config.fillBackground(graphics);
        graphics.setColor(0xFFFF00);
        graphics.drawString("按左右翻页(" + (pageIndex + 1) + "/" + pageCount + ")", 0, 0, 0);
        graphics.drawString("按右键回到游戏", GameCanvas.screenWidth, 0, 8 | 0x10);
        if (icons == null) return;
        // y starts one row below the 20-pixel header and moves down rowHeight per drawn entry;
        // that entry's text starts at y - rowHeight, top-left anchored (0x14), 15 pixels per line.
        int y = 20 + rowHeight;
        Entity entity;
        GameSprite sprite;
        for (int i = pageIndex * pageSize; i < icons.size() && i < (pageIndex + 1) * pageSize; i++) {
            // Entries without an entity or sprite are skipped without advancing y, so the next one
            // takes their row.
            if ((entity = (Entity) icons.elementAt(i)) != null && (sprite = entity.getSprite()) != null) {
                // The animation advances once per paint call.
                sprite.updateAnimation();
                sprite.draw(graphics, 0 + GameCanvas.centerX, y);
                graphics.setColor(16777215);
                int y2 = y - rowHeight;
                graphics.drawString("序号：" + entity.getId(), 0, y2, 0x14);
                graphics.drawString("icon1：" + entity.getIcon1(), 0, y2 += 15, 0x14);
                graphics.drawString("icon2：" + entity.getIcon2(), 0, y2 += 15, 0x14);
                graphics.drawString("icon3：" + entity.getIcon3(), 0, y2 + 15, 0x14);
                y += rowHeight;
            }
        }
    }
}
