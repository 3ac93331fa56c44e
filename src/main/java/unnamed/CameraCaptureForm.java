/*
 * Shows a live camera viewfinder on a form, takes one still picture and previews it before it is
 * saved and uploaded. create picks a snapshot format from the device's supported encodings, starts
 * an MMAPI player on a capture locator and embeds its video item. State 100 is the viewfinder, and
 * onCommand moves to state 101, the preview, after a capture. captureSnapshot and getSnapshot
 * share the player and VideoControl and release them afterwards, so the camera is off once a
 * picture has been taken.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CameraCaptureForm extends InputBox
{
    /**
     * Open capture player; null whenever no camera is running.
     */
    private Player player;

    /**
     * Video control of the player, used for the viewfinder item and for snapshots; null after
     * releasePlayer.
     */
    private VideoControl videoControl;

    /**
     * 0 means no usable snapshot encoding, 1 means JPEG and 2 means PNG; set once in create and
     * passed to Photo.setData.
     */
    private byte snapshotMode;

    public CameraCaptureForm()
    {
        super(0, "");
    }

    private final void releasePlayer()
    {
        if(videoControl != null)
        {
            videoControl = null;
        }
        if(player != null)
        {
            // stop and close sit in separate try blocks so a failing stop still lets close run;
            // calling this with nothing open does nothing.
            try
            {
                player.stop();
            }
            catch(Exception exception) { }
            try
            {
                player.close();
            }
            catch(Exception exception1) { }
            player = null;
        }
    }

    private boolean startPlayer(String locator)
    {
        try
        {
            // Closes any earlier player so only one is open at a time.
            releasePlayer();
            if((player = Manager.createPlayer(locator)) == null)
                return false;
            // The player must be realized before getControl can return its VideoControl.
            player.realize();
            if((videoControl = (VideoControl)((Controllable)player).getControl("VideoControl")) == null)
            {
                releasePlayer();
                return false;
            }
            // Mode 0 is VideoControl.USE_GUI_PRIMITIVE, which yields a form Item carrying the live
            // video.
            super.append((Item)videoControl.initDisplayMode(0, null));
            // Leaves a 3-pixel margin on every side: a 240x320 form gives a 234x314 video area.
            videoControl.setDisplayLocation(3, 3);
            videoControl.setDisplaySize(super.getWidth() - 6, super.getHeight() - 6);
            player.start();
            return true;
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    private byte[] captureSnapshot()
    {
        try
        {
            String options = null;
            // Source size is read before the mode check so both size branches can orient and clamp
            // against it.
            int sourceWidth = videoControl.getSourceWidth();
            int sourceHeight = videoControl.getSourceHeight();
            // Without a known encoding no snapshot is taken; the camera is closed and null becomes
            // the photo data.
            if(snapshotMode == 0)
            {
                releasePlayer();
                return null;
            }
            if(snapshotMode == 1)
            {
                int i;
                int j;
                // Landscape sources get 288x216 and portrait sources 216x288; each side is then
                // clamped to the source on its own, so a 176x144 source gives 176x144 and a
                // 320x240 source gives 288x216.
                if(sourceWidth > sourceHeight)      { i = 0x120; j = 216; }
                else                 { i = 216;   j = 0x120; }
                if(i > sourceWidth)            i = sourceWidth;
                if(j > sourceHeight)            j = sourceHeight;
                options = (new StringBuffer()).append("encoding=jpeg&quality=80&width=").append(i).append("&height=").append(j).toString();
            }
            if(snapshotMode == 2)
            {
                int i;
                int j;
                // Same scheme for PNG at 160x120 or 120x160, with no quality setting.
                if(sourceWidth > sourceHeight)      {i = 160;j=120;}
                else                 {i = 120;j=160;}
                if(i > sourceWidth)           i = sourceWidth;
                if(j > sourceHeight)           j = sourceHeight;
                options = (new StringBuffer()).append("encoding=png&width=").append(i).append("&height=").append(j).toString();
            }
            return getSnapshot(options);
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    private byte[] getSnapshot(String imageType)
    {
        byte[] imageData = null;
        try
        {
            // After a failed snapshot Photo.enabled stays false, so later captures pass null and
            // take the device's default format.
            if(!Photo.enabled)
                imageType = null;
            imageData = videoControl.getSnapshot(imageType);
        }
        catch(Exception exception)
        {
            // On failure the user sees a ticker message and the format options are turned off for
            // the retry.
            super.setTicker(new Ticker("获取照片数据失败,已经重新初始化参数,请重试!"));
            Photo.enabled = false;
        }
        // The player is closed whether or not the snapshot worked; imageData stays null on
        // failure.
        releasePlayer();
        return imageData;
    }

    public static InputBox create()
    {
        CameraCaptureForm form = new CameraCaptureForm();
        form.state = 100;
        byte mode = 0;
        // JPEG wins over PNG when both appear; a missing property or neither encoding leaves mode
        // 0.
        String encodings = System.getProperty("video.snapshot.encodings");
        if(encodings != null)
        {
            encodings = encodings.toLowerCase();
            if(encodings.indexOf("jpeg") >= 0)      mode = 1;
            else if(encodings.indexOf("png") >= 0)   mode = 2;
        }
        form.snapshotMode = mode;
        // Tries the still-image locator first and falls back to video capture; null tells the
        // caller no camera could start.
        if(!(form.startPlayer("capture://image")||form.startPlayer("capture://video")))
            return null;
        form.showCameraForm();
        return form;
    }

    public final void onCommand()
    {
        Command cmd = super.command;
        // The pending command is cleared before handling so it is acted on once.
        super.command = null;
        if(super.state == 101)
        {
            // State 101 is the preview: save submits the photo and uploads it, back leaves the
            // form.
            if(cmd == super.saveCommand)
            {
                submitPhoto();
                if(photo != null)
                    photo.upload();
            } else
            if(cmd == super.backCommand)
                goBack();
        } else
        if(cmd == super.captureCommand)
        {
            photoData = captureSnapshot();
            photo = new Photo();
            photo.setData(snapshotMode, photoData, true);
            // Deletes from the last index down so earlier indices stay valid while the viewfinder
            // item is removed.
            for(int i = super.size() - 1; i >= 0; i--)
                delete(i);
            removeCommand(captureCommand);
            removeCommand(backCommand);
            state = 101;
            if(photo == null)
            {
                setTitle(TextFormat.format("Xem trước hình (%U)", "photo null"));
                addCommand(backCommand);
                return;
            }
            Image image = null;
            if((image = photo.image) != null)
            {
                int length = photo.getDataLength();
                // Size text is width x height, whole kilobytes and one tenths digit capped at 9:
                // 1536 bytes give 1.5K, and 2047 bytes give 1.9K because 1023/100 is 10 and is
                // capped.
                String size = (new StringBuffer()).append(image.getWidth()).append("x").append(image.getHeight()).append(",").append(length / 1024).append(".").append(Math.min(length % 1024 / 100, 9)).append("K").toString();
                setTitle((new StringBuffer()).append("(").append(size).append(")").toString());
                append(new ImageItem("", image, 0, "(Trống)"));
                // Only a decoded image offers save; otherwise back is the sole command.
                addCommand(saveCommand);
                addCommand(backCommand);
                return;
            }
            setTitle(TextFormat.format("Xem trước hình (%U)", "img null"));
            addCommand(backCommand);
            return;
        } else
        if(cmd == super.backCommand)
        {
            // Leaving the viewfinder without capturing still closes the camera.
            goBack();
            releasePlayer();
        }
    }

    /**
     * Photo built from the last capture; submitted and uploaded on save.
     */
    private Photo photo;
    /**
     * Raw bytes of the last snapshot; null when none was taken or it failed.
     */
    private byte photoData[];
}
