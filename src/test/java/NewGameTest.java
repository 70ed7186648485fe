/*
 * Drives a new game from the main menu and checks level 0 once play begins. The level-number state
 * comes first, then the canvas shows. Only after enemies are sorted does the test compare sprites,
 * waiting enemies, the object map and the player's counters.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void newGameShowsTheLevelNumberThenPlaysLevel0WithItsEnemies() {
        Game game = Game.toMenu();
        // Item 0 of the main menu is 开始游戏, as StartTest finds.
        game.choose(game.canvas.mainMenu, 0);
        Game.waitFor("the level number", 2000, () -> game.canvas.state == 10);
        assertEquals(0, game.canvas.level);
        Game.waitFor("the canvas to show", 1000, () -> game.current() == game.canvas);
        // The sprite and enemy checks below rely on enemiesSorted, so the wait holds out for it as
        // well as for state 11.
        Game.waitFor("play", 3000, () -> game.canvas.state == 11 && game.canvas.enemiesSorted);
        // ogre0 holds four enemies of kind 1; the two of the first section (x below 176) are in
        // play, the two of the last section wait.
        ArrayList<Integer> types = new ArrayList<>();
        for (Object sprite : game.canvas.sprites) {
            types.add(((Enemy) sprite).type);
        }
        // Sorting makes the check independent of sprite order: one kind-0 sprite plus the two
        // kind-1 enemies in play give [0, 1, 1].
        types.sort(null);
        assertEquals("[0, 1, 1]", types.toString());
        assertEquals(2, game.canvas.enemies.size());
        for (Object waiting : game.canvas.enemies) {
            assertEquals(1, ((Enemy) waiting).type);
            assertTrue(((Enemy) waiting).x >= 512);
        }
        // Column 2 holds 1 here and 2 on level 1 (ShopTest), so it reads as the level number plus
        // one.
        assertEquals(4, game.canvas.objectMap.length);
        for (int[] row : game.canvas.objectMap) {
            assertEquals(1, row[2]);
        }
        assertEquals(3, game.canvas.player.lives);
        assertEquals(12, game.canvas.player.health);
        assertEquals(0, game.canvas.money);
    }
}
