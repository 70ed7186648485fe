/*
 * Tests the activation prompt that comes once 45 s of a game have passed, along with its failing
 * and declining paths. The shared helpers read record store "charge" as two ints and drive a new
 * game to the prompt. On the way they check that the overlay is shown with the game paused in
 * state 22. ChargeSuccessTest reuses these helpers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

public class ChargeTest {
    /** The charge count and the overlay's state, as record store "charge" keeps them. */
    static int[] chargeRecord(Game game) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(game.record("charge")));
        return new int[] {in.readInt(), in.readInt()};
    }

    /** Plays a new game until 45 s have passed since it began, and waits for the activation prompt. */
    static ChargeCanvas activationPrompt(Game game) {
        game.newGame();
        // Moving lastInputTime 45000 ms into the past stands for 45 s of play, so the test does
        // not have to wait them out.
        game.canvas.lastInputTime -= 45000;
        return prompt(game);
    }

    static ChargeCanvas prompt(Game game) {
        ChargeCanvas overlay = game.canvas.overlay;
        // The prompt appears on a later frame, so this polls until the overlay becomes the current
        // screen.
        Game.waitFor("the activation prompt", 3000, () -> game.current() == overlay);
        assertEquals(0, overlay.subState);
        assertEquals(10, overlay.screenState);
        assertTrue(ChargeCanvas.paused);
        assertEquals(22, game.canvas.state);
        return overlay;
    }

    @Test
    public void fortyFiveSecondsInTheGameAsksForAnSmsThatFailsHereAndNoLeadsToTheMenu() throws IOException {
        Game game = Game.toMenu();
        game.newGame();
        game.frames(5);
        assertEquals(game.canvas, game.current());
        game.canvas.lastInputTime -= 45000;
        ChargeCanvas overlay = prompt(game);
        // The stored overlay state is 2 while the prompt waits for an answer; a paid send stores
        // -1 instead.
        assertEquals(2, chargeRecord(game)[1]);

        // 是 sends the SMS, which fails here: 发送失败, and 是 tries again.
        game.serially(() -> overlay.keyPressed(-6));
        Game.waitFor("发送失败", 2000, () -> overlay.screenState == 20);
        game.serially(() -> overlay.keyPressed(-6));
        Game.waitFor("发送失败 again", 2000, () -> overlay.screenState == 20);
        // 否 goes to the main menu, unpaid.
        game.serially(() -> overlay.keyPressed(-7));
        game.waitForMenu();
        assertEquals(0, overlay.chargeCount);

        // The prompt now comes at once in every game, and 否 there leads to the menu too.
        game.choose(game.canvas.mainMenu, 0);
        prompt(game);
        game.serially(() -> overlay.keyPressed(-7));
        game.waitForMenu();
        // The declined prompts left the stored charge count at 0 as well.
        assertEquals(0, chargeRecord(game)[0]);
    }
}
