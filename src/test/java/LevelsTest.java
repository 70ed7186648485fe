/*
 * Starts saved levels to check how each level loads and to test the boss. playSavedLevel first
 * asserts that the level's images are not loaded yet, then continues from a stored record. It
 * checks that every object map row and every non-zero sprite type match the level's kind. The test
 * also checks that moving to a level of another kind frees the previous kind's images, and that
 * beating the boss ends the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LevelsTest {
    private final Game game = Game.toMenu();
    private final GameCanvas canvas = game.canvas;

    private void playSavedLevel(int level, int kind, Image background, Image sheet) {
        // The images are passed in before the level starts, so these asserts see the fields as the
        // previous level left them.
        assertNull(background);
        assertNull(sheet);
        game.savedProgress(level, 3);
        game.choose(canvas.mainMenu, 1);
        Game.waitFor("play on level " + level, 5000, () -> canvas.state == 11 && canvas.levelInit && canvas.enemiesSorted);
        assertEquals(level, canvas.level);
        for (int[] row : canvas.objectMap) {
            assertEquals(kind, row[2]);
        }
        int enemies = 0;
        for (Object sprite : canvas.sprites) {
            int type = ((Enemy) sprite).type;
            assertTrue(type == 0 || type == kind);
            enemies += type == kind ? 1 : 0;
        }
        assertTrue(enemies > 0);
    }

    private void backToMenu() {
        game.inPlayMenu(2);
        game.waitForMenu();
    }

    @Test
    public void eachLevelLoadsItsOwnMapAndSheetsAndTheBossEndsTheGame() {
        playSavedLevel(1, 2, canvas.backImage2, canvas.enemyImage2);
        assertNotNull(canvas.backImage2);
        assertNotNull(canvas.enemyImage2);
        assertEquals(3, canvas.level1Map.length);
        backToMenu();
        playSavedLevel(2, 3, canvas.backImage3, canvas.enemyImage3);
        assertNotNull(canvas.backImage3);
        assertNotNull(canvas.enemyImage3);
        // Loading a kind-3 level has released the kind-2 background.
        assertNull(canvas.backImage2);
        assertEquals(6, canvas.level1Map.length);
        backToMenu();
        playSavedLevel(3, 2, canvas.backImage2, canvas.enemyImage2);
        assertNotNull(canvas.backImage2);
        assertNull(canvas.backImage3);
        backToMenu();
        playSavedLevel(4, 4, canvas.backImage4, canvas.bossImage);
        assertNotNull(canvas.backImage4);
        assertNotNull(canvas.bossImage);
        assertEquals(7, canvas.level1Map.length);
        // The boss level holds only the boss and the type 0 sprite.
        assertEquals(2, canvas.sprites.size());

        // The boss fights back; on this level every fourth blow he lands knocks the player down,
        // with no revive prompt.
        Enemy player = canvas.player;
        Game.waitFor("the boss to knock the player down", 20000, () -> {
            game.standInReach();
            return player.state == 9;
        });
        assertEquals(canvas, game.current());
        assertEquals(3, player.lives);
        Game.waitFor("the player to get up", 5000, () -> player.state != 9);

        // The boss takes a hundred blows; this one has taken nearly all of them. Once beaten he
        // lies there a while, then the game ends and the main menu comes back.
        Enemy boss = game.nearestEnemy();
        assertEquals(4, boss.type);
        // With frame already at 96 of the hundred blows, only about four more are needed.
        boss.frame = 96;
        game.defeat(boss, 25000);
        assertEquals(11, canvas.state);
        // For twenty frames, about 3 s, the beaten boss lies there and play continues.
        game.frames(20);
        assertEquals(11, canvas.state);
        // State 88 is the end of the game, shown before the main menu comes back.
        Game.waitFor("the end of the game", 10000, () -> canvas.state == 88);
        game.waitForMenu();
    }
}
