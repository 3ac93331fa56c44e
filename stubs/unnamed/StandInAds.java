package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in game server (see StandInServer): the ad stand-in. It answers the ad
 * request (10012: str "WxH", i8 type, i32 client version) with one ad made on the spot: a PNG
 * picture of the size the client sent, a line of text and a link to this machine
 * (Advertisement.parseAds reads it).
 */
final class StandInAds {

    private StandInAds() {
    }

    static void register(StandInServer s) {
        s.on(MsgHandler.CMD_ADVERTISEMENT, (c, p) -> {
            String size = p.readString();
            byte type = p.readByte();
            int version = p.readInt();
            int x = size.indexOf('x');
            int width = x > 0 ? parse(size.substring(0, x)) : 0;
            int height = x > 0 ? parse(size.substring(x + 1)) : 0;
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(1);
            r.writeByte(type);
            if (width <= 0 || height <= 0 || width > 1024 || height > 1024) {
                r.writeByte((byte) -1);
                r.writeString("Kích thước quảng cáo không hợp lệ: " + size);
                c.send(r);
                return;
            }
            String text = "Quảng cáo thử " + width + "x" + height;
            String url = "http://" + c.localAddress()
                    + "/ad?size=" + size + "&v=" + version;
            r.writeByte((byte) 0);
            r.writeByte((byte) 1);
            r.writeBoolean(true);
            r.writeBytes(picture(width, height, text));
            r.writeString(text);
            r.writeString(url);
            StandInServer.log("ad of " + size + " (type " + type + ") for " + c);
            c.send(r);
        });
    }

    /** A number as typed, or 0 when the text holds none. */
    static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A banner of width x height: a gradient, a frame and the text across the middle. */
    static byte[] picture(int width, int height, String text) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Top to bottom, so that each row is one colour and the PNG stays small (a frame holds 32000
        // bytes).
        g.setPaint(new GradientPaint(0, 0, new Color(0x1c3f8a), 0, height, new Color(0x8a1c5e)));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0xffd700));
        g.drawRect(1, 1, width - 3, height - 3);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, Math.min(height / 3, 18))));
        int textWidth = g.getFontMetrics().stringWidth(text);
        g.setColor(Color.WHITE);
        g.drawString(text, Math.max(4, (width - textWidth) / 2), height / 2 + g.getFontMetrics().getAscent() / 2 - 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
