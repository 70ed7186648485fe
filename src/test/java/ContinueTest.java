/*
 * Checks the main menu's continue item, index 1. When no level above 0 is stored, it shows the
 * 没有纪录! state (31) and then returns to the menu. When level 2 is stored, it resumes play on that
 * level.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {
    @Test
    public void continueSaysNoRecordUntilALevelIsSavedThenResumesThere() {
        Game game = Game.toMenu();
        GameCanvas canvas = game.canvas;
        game.choose(canvas.mainMenu, 1);
        Game.waitFor("没有纪录!", 2000, () -> canvas.state == 31);
        game.waitForMenu();
        assertEquals(4, canvas.state);

        // A saved level 0 counts as no progress.
        game.savedProgress(0, 3);
        game.choose(canvas.mainMenu, 1);
        Game.waitFor("没有纪录!", 2000, () -> canvas.state == 31);
        game.waitForMenu();

        game.savedProgress(2, 2);
        game.choose(canvas.mainMenu, 1);
        Game.waitFor("the level number", 2000, () -> canvas.state == 10);
        Game.waitFor("play", 3000, () -> canvas.state == 11 && canvas.levelInit);
        assertEquals(2, canvas.level);
        // Lives come from the record, while health starts full at 12 and money at 0.
        assertEquals(2, canvas.player.lives);
        assertEquals(12, canvas.player.health);
        assertEquals(0, canvas.money);
    }
}
