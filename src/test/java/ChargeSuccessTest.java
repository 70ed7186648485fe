/*
 * Checks the paid path of the activation prompt. Pressing the left soft key and then marking the
 * SMS as sent brings play back unpaused and counts one charge. The charge count is stored in
 * "charge", and the game's level and lives are stored in "mpp".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class ChargeSuccessTest {
    @Test
    public void aSentSmsIsCountedSavesProgressAndResumesPlay() throws IOException {
        Game game = Game.toMenu();
        // An earlier run left level 2 saved; this run's new game saves over it, in record 1.
        game.savedProgress(2, 2);
        ChargeCanvas overlay = ChargeTest.activationPrompt(game);
        // The host sends no SMS; this test's own call makes the send succeed, as a phone would.
        game.serially(() -> {
            overlay.keyPressed(-6);
            // The status is set in the same serial call as the key press, so no frame runs between
            // the send and its success.
            overlay.smsStatus = 1;
        });
        Game.waitFor("发送成功 and play", 2000, () -> game.current() == game.canvas);
        assertEquals(11, game.canvas.state);
        assertFalse(ChargeCanvas.paused);
        assertEquals(1, overlay.chargeCount);
        int[] record = ChargeTest.chargeRecord(game);
        assertEquals(1, record[0]);
        assertEquals(-1, record[1]);
        // Level 0 and 3 lives from the new game replace the level 2 and 2 lives stored above.
        assertEquals("[0, 3]", Arrays.toString(game.record("mpp")));
        // Paid for this level, play goes on without the prompt.
        game.frames(5);
        assertEquals(11, game.canvas.state);
        assertEquals(game.canvas, game.current());
    }
}
