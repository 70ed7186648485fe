/*
 * Plays level 0 to its end and works the shop in state 32. It moves between rows, is refused for
 * too few coins (33), confirms or cancels in state 29, and is refused a second weapon (34). The
 * right soft key then moves on to level 1, whose sheets and state replace level 0's. The game and
 * canvas fields are made fresh for each test method.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopTest {
    private final Game game = Game.toMenu();
    private final GameCanvas canvas = game.canvas;

    /** The left soft key on the current row; the state that answers it. */
    private int buy() {
        game.press(-6);
        return canvas.state;
    }

    /**
     * States 33 and 34 fall back to 32 without a key, so the test waits up to 5 s rather than
     * pressing anything.
     */
    private void waitForShop() {
        Game.waitFor("the shop", 5000, () -> canvas.state == 32);
    }

    @Test
    public void theShopSellsFoodAndOneWeaponThenTheNextLevelLoads() {
        game.newGame();
        game.clearLevel();
        assertEquals(32, canvas.state);

        // Up and down choose a row, wrapping round the four.
        game.press(-2);
        assertEquals(1, canvas.shopIndex);
        game.press(-1);
        assertEquals(0, canvas.shopIndex);
        // -2 took the row down to 1 and -1 brought it back up. KEY_NUM2 also steps up, so from row
        // 0 it wraps to row 3.
        game.press(GameCanvas.KEY_NUM2);
        assertEquals(3, canvas.shopIndex);
        game.press(-2);
        assertEquals(0, canvas.shopIndex);

        // Food costs 10: with 5 coins the shop says 金币不够! and comes back.
        canvas.money = 5;
        // No confirmation state 29 comes first: a short purse is answered at once.
        assertEquals(33, buy());
        waitForShop();
        assertEquals(5, canvas.money);

        // With 100, key 2 at the confirmation goes back unpaid; key 1 pays and feeds 10 health.
        canvas.money = 100;
        int health = canvas.player.health;
        assertEquals(29, buy());
        game.press(GameCanvas.KEY_NUM2);
        assertEquals(32, canvas.state);
        assertEquals(100, canvas.money);
        assertEquals(29, buy());
        game.press(GameCanvas.KEY_NUM1);
        assertEquals(32, canvas.state);
        assertEquals(90, canvas.money);
        // 100 - 10 = 90 coins for 10 health.
        assertEquals(health + 10, canvas.player.health);

        // Row 3 equips weapon 3 for 5; key 2 there leaves it for sale, and once bought a second
        // weapon is refused with 武器已经购买!.
        game.press(-1);
        assertEquals(29, buy());
        game.press(GameCanvas.KEY_NUM2);
        assertEquals(29, buy());
        game.press(GameCanvas.KEY_NUM1);
        // 90 - 5 = 85.
        assertEquals(85, canvas.money);
        assertEquals(3, canvas.player.weapon);
        // Two steps down wrap 3 to 0 to 1. Row 1 also sells a weapon, so buying answers 34 at once
        // and keeps 85 coins and weapon 3.
        game.press(-2);
        game.press(-2);
        assertEquals(34, buy());
        waitForShop();
        assertEquals(85, canvas.money);
        assertEquals(3, canvas.player.weapon);

        // The right soft key goes on to level 1, with its own map and sheets. A coin left lying on
        // level 0 (one is put there) is not found on level 1.
        game.serially(() -> canvas.bloodSpots.addElement(new int[] {100, 110, 0}));
        game.press(-7);
        assertEquals(10, canvas.state);
        assertEquals(1, canvas.level);
        // The checks below need levelInit and enemiesSorted as well as play state 11.
        Game.waitFor("play on level 1", 3000, () -> canvas.state == 11 && canvas.levelInit && canvas.enemiesSorted);
        assertEquals(10, canvas.player.x);
        assertEquals(0, canvas.cameraX);
        for (int[] row : canvas.objectMap) {
            assertEquals(2, row[2]);
        }
        // Level 1 keeps only its own sheets, suffixed 2; level 0's, suffixed 1, are set to null.
        assertNotNull(canvas.backImage2);
        assertNotNull(canvas.enemyImage2);
        assertNull(canvas.backImage1);
        assertNull(canvas.enemyImage1);
        assertTrue(canvas.bloodSpots.isEmpty());
        // Weapon 3 reaches 30 px.
        assertEquals(30, canvas.player.reach);
    }
}
