package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hz.GameMIDlet;

import org.junit.Test;

/**
 * Jobs 30 and 23 (photos): anna takes a picture with the phone's camera (the device stand-in)
 * and saves it; it goes over HTTP to the photo host that the login reply named. She opens her
 * album and looks at it; binh (a second link) comments on it and likes it, and anna reads the
 * comment, then deletes the photo. A comment with no text is refused.
 */
public class PhotoTest {

    @Test
    public void takeUploadViewCommentDelete() throws Exception {
        Client.start();
        StandInWorld.Character anna = Client.newCharacter("anna", "secret", "anna");
        Client.Link binh = Client.secondCharacter("binh", "secret", "binh");
        StandInPhotos photos = Client.server.world.photos;

        // The camera: take a picture, then save it.
        Client.systemMenu(11257);
        Client.waitFor("the camera", () -> GameMIDlet.display.getCurrent() instanceof CameraCaptureForm);
        CameraCaptureForm camera = (CameraCaptureForm) GameMIDlet.display.getCurrent();
        camera.commandAction(camera.captureCommand, camera);
        Client.waitFor("the preview", () -> camera.state == 101);
        camera.commandAction(camera.saveCommand, camera);
        Client.waitFor("the upload", () -> "Hình đã upload thành công!".equals(Client.message()));
        assertEquals(1, photos.pictures.size());
        StandInPhotos.Picture taken = photos.pictures.get(0);
        assertEquals(anna.id, taken.owner);
        // A JPEG, the encoding the form prefers, from the camera stand-in.
        assertEquals((byte) 0xFF, taken.data[0]);
        assertEquals((byte) 0xD8, taken.data[1]);

        // The album shows it.
        Client.back(211);
        Client.systemMenu(11267);
        Client.waitFor("the album", () -> Client.top() == 86);
        Photo shown = (Photo) UiHandler.peek().getMenuAt(8602).getChild(0).getUserData();
        assertNotNull(shown);
        assertNotNull("the picture arrived with the list", shown.image);
        assertEquals(taken.data.length, shown.getDataLength());

        // binh comments on the album and likes it; anna reads the comment.
        PacketBuffer comment = new PacketBuffer(MsgHandler.CMD_PHOTO_CONTENT);
        comment.writeInt(anna.id);
        comment.writeString("Ảnh đẹp quá!");
        binh.call(comment);
        PacketBuffer like = new PacketBuffer(MsgHandler.CMD_PHOTO_UP_DOWN);
        like.writeInt(anna.id);
        like.writeByte((byte) 1);
        binh.call(like);
        assertEquals(1, photos.album(anna.id).likes);
        Client.touch(UiHandler.peek().getChildById(11035));
        Client.waitFor("the comments", () -> Client.top() == 83);
        Client.touch(((Menu) UiHandler.peek().getMenuAt(8303).getChild(0)).findChild(8302));
        Client.waitFor("the comment", () -> Client.top() == 7);
        assertEquals("Ảnh đẹp quá!", Client.message());

        // Look at the photo large, and delete it there.
        Client.press(Client.BACK, Client.BACK);
        Client.waitFor("the album", () -> Client.top() == 86);
        Client.touch(UiHandler.peek().getChildById(11030));
        Client.waitFor("the photo", () -> Client.top() == 85);
        Client.touch(UiHandler.peek().getChildById(11029));
        Client.waitFor("the photo deleted", () -> photos.pictures.isEmpty());

        // Refused: a comment with no text.
        PacketBuffer empty = new PacketBuffer(MsgHandler.CMD_PHOTO_CONTENT);
        empty.writeInt(anna.id);
        empty.writeString(" ");
        try {
            binh.call(empty);
            throw new IllegalStateException("an empty comment was kept");
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Nội dung không thể trống"));
        }
    }
}
