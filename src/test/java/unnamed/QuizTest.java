package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 29, the quiz (Player2.startQuiz, answerQuiz): the quiz master of the village asks a
 * question (11056), a right answer brings its exp (11057) and the next question follows; the quiz
 * by free ticket, with no ticket, shows the server's tip instead (11080).
 */
public class QuizTest {

    @Test
    public void rightAnswerBringsExpAndNoTicketIsRefused() throws Exception {
        Client.start();
        StandInWorld.Character ch = Client.newCharacter("khaothi", "secret", "Khaothi");
        // The quiz master stands at (12,2): talk from the cell below; his first entry, the quiz.
        Client.walkTo(12, 3);
        Client.talk(Client.UP);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the question", () -> Client.top() == 15);
        assertTrue(Client.text(UiHandler.peek().getChildById(1)).contains("Làng Tân Thủ ở phía nào của Rừng Trúc?"));

        // The right answer (2, "Phía tây"); the next question comes over the result: closed.
        Client.choose(2);
        Client.waitFor("the exp", () -> ch.exp == 50);
        Client.waitFor("the next question", () -> Client.top() == 15
                && Client.text(UiHandler.peek().getChildById(1)).contains("Ai sửa trang bị trong làng?"));
        assertEquals(50, GameWorld.currentPlayer.exp);
        // Closed (-1): the server keeps the question for later; under it, the result.
        Client.choose(-1);
        Client.waitFor("the question closed", () -> Client.top() == 7);
        assertEquals("Đã đóng câu hỏi, lúc khác hãy trả lời.", Client.message());
        Client.press(Client.BACK);
        Client.waitFor("the result", () -> Client.top() == 7 && Client.message().startsWith("Đúng rồi!"));
        Client.backToWorld();

        // The quiz by free ticket (third entry): no ticket, the server's tip.
        Client.toMap();
        Client.talk(Client.UP);
        Client.press(Client.DOWN, Client.UP, Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the tip", () -> Client.top() == 7);
        assertEquals("Mi chưa có vé trả lời miễn phí nào.", Client.message());
    }
}
