/*
 * A stand-in camera for the emulated phone (see Manager): a Player whose VideoControl shows a
 * viewfinder and takes snapshots of a picture it draws on the spot (a sky, a hill and the time
 * taken), encoded as the options ask (PNG or JPEG, width and height).
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.control.VideoControl;

final class StandInCamera implements Player, VideoControl {
    private static final int SOURCE_WIDTH = 320;
    private static final int SOURCE_HEIGHT = 240;

    private int state = UNREALIZED;

    /** Sets the properties of a phone with a camera that takes PNG and JPEG pictures. */
    static void announce() {
        if (System.getProperty("supports.video.capture") == null) {
            System.setProperty("supports.video.capture", "true");
        }
        if (System.getProperty("video.snapshot.encodings") == null) {
            System.setProperty("video.snapshot.encodings", "encoding=png encoding=jpeg");
        }
    }

    // ------------------------------------------------------------------ Player

    public void realize() {
        state = REALIZED;
    }

    public void prefetch() {
        state = PREFETCHED;
    }

    public void start() {
        state = STARTED;
    }

    public void stop() {
        state = PREFETCHED;
    }

    public void deallocate() {
        state = REALIZED;
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "image/png";
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Control getControl(String type) {
        return type != null && type.endsWith("VideoControl") ? this : null;
    }

    // ------------------------------------------------------------------ VideoControl

    /** The viewfinder: what the camera sees now, as an item of a form. */
    public Object initDisplayMode(int mode, Object arg) {
        byte[] png = picture(160, 120, "png");
        return new ImageItem("Máy ảnh", Image.createImage(png, 0, png.length), ImageItem.LAYOUT_CENTER, "");
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) {
    }

    public int getSourceWidth() {
        return SOURCE_WIDTH;
    }

    public int getSourceHeight() {
        return SOURCE_HEIGHT;
    }

    /** "encoding=png&width=160&height=120" and the like; null takes a PNG of the source size. */
    public byte[] getSnapshot(String imageType) throws MediaException {
        if (state == CLOSED) {
            throw new MediaException("camera closed");
        }
        String encoding = "png";
        int width = SOURCE_WIDTH;
        int height = SOURCE_HEIGHT;
        if (imageType != null) {
            for (String part : imageType.split("&")) {
                String[] kv = part.split("=", 2);
                if (kv.length < 2) {
                    continue;
                }
                if (kv[0].equals("encoding")) {
                    encoding = kv[1].startsWith("jp") ? "jpg" : "png";
                } else if (kv[0].equals("width")) {
                    width = Integer.parseInt(kv[1]);
                } else if (kv[0].equals("height")) {
                    height = Integer.parseInt(kv[1]);
                }
            }
        }
        return picture(width, height, encoding);
    }

    /** A picture drawn now: a sky, a hill and the time, in the encoding asked. */
    private static byte[] picture(int width, int height, String encoding) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(0x4a90d9), 0, height, new Color(0xd8f0ff)));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0x3c8a3c));
        g.fillOval(-width / 4, height * 2 / 3, width * 3 / 2, height);
        g.setColor(new Color(0xffe066));
        g.fillOval(width * 3 / 4, height / 8, width / 8, width / 8);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, height / 10)));
        g.drawString(new SimpleDateFormat("HH:mm:ss").format(new Date()), 6, height - 8);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, encoding, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
