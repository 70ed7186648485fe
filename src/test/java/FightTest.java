/*
 * Drives one fight from the first blow to the coin. An enemy wears down the player, who stands
 * still; the player then knocks that enemy down with six hits, picks up a coin exactly once, and
 * finally lands a kick to the left. A watcher thread samples the enemy's fields every 2 ms,
 * because the hurt and down states can come and go between two of the test's own checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightTest {
    @Test
    public void enemiesHitBackAndTheSixthHitKnocksOneDownForACoin() {
        Game game = Game.toMenu();
        game.newGame();
        Enemy player = game.canvas.player;

        // An enemy in reach strikes the player, who stands still: every fourth hurt frame costs
        // a point of health.
        Game.waitFor("an enemy to cost health", 20000, () -> {
            game.standInReach();
            return player.health < 12;
        });
        assertEquals(11, player.health);
        assertTrue(player.frame >= 4);

        // Each hit puts the enemy in its hurt state; the sixth knocks it down, and it leaves play.
        Enemy enemy = game.nearestEnemy();
        StringBuilder seen = new StringBuilder();
        // A one-slot array, because the lambda cannot assign to a local variable.
        boolean[] hurt = new boolean[1];
        Thread watcher = new Thread(() -> {
            int hits = 0;
            boolean down = false;
            while (enemy.alive) {
                hurt[0] |= enemy.state == 12;
                // Each change of hitsTaken is recorded as it happens, so a skipped or repeated
                // count would show up in the string.
                if (enemy.hitsTaken != hits) {
                    hits = enemy.hitsTaken;
                    seen.append("hit").append(hits).append(' ');
                }
                if (enemy.state == 14 && !down) {
                    down = true;
                    seen.append("down ");
                }
                Game.sleep(2);
            }
        });
        watcher.start();
        game.defeat(enemy, 20000);
        assertTrue(hurt[0]);
        assertEquals("hit1 hit2 hit3 hit4 hit5 hit6 down", seen.toString().trim());
        // Two frames give the game time to drop the fallen enemy from sprites.
        game.frames(2);
        assertFalse(game.canvas.sprites.contains(enemy));

        // Half of the defeated enemies drop a coin where they fell; where this one dropped none,
        // one lies there as it would. Walking over it adds 50, once.
        if (game.canvas.bloodSpots.isEmpty()) {
            // The fields are x, y and a taken flag; 0 means the coin still lies there, and the
            // loop below waits for it to become 1.
            game.canvas.bloodSpots.addElement(new int[] {enemy.x, enemy.y, 0});
        }
        int[] coin = (int[]) game.canvas.bloodSpots.elementAt(0);
        Game.waitFor("the coin to be picked up", 15000, () -> {
            // Depth is lined up first. For example, with the coin at y 110 and the player at y
            // 100, 110 + 6 - 100 = 16 > 4, so key 8 moves the player down. The walk along x starts
            // only once this difference is within 4 px.
            if (coin[1] + 6 - player.y > 4) {
                game.hold(GameCanvas.KEY_NUM8, 1);
            } else if (coin[1] + 6 - player.y < -4) {
                game.hold(GameCanvas.KEY_NUM2, 1);
            } else {
                game.hold(coin[0] > player.x ? GameCanvas.KEY_NUM6 : GameCanvas.KEY_NUM4, 1);
            }
            return coin[2] == 1;
        });
        assertEquals(50, game.canvas.money);
        // Walking back and forth across the spot must not pay a second time.
        game.hold(coin[0] > player.x ? GameCanvas.KEY_NUM6 : GameCanvas.KEY_NUM4, 2);
        game.hold(coin[0] > player.x ? GameCanvas.KEY_NUM6 : GameCanvas.KEY_NUM4, 2);
        assertEquals(50, game.canvas.money);

        // Facing left, a kick hurts an enemy 6 to 22 px left of the player. A tap of 4, released
        // before the next frame, turns the player round without a step.
        Enemy next = game.nearestEnemy();
        int hits = next.hitsTaken;
        Game.waitFor("a kick to the left to hit", 20000, () -> {
            int dx = player.x - next.x;
            int dy = next.y - player.y;
            // Depth must be within 6 px either way for the kick; outside that band, key 2 or 8
            // closes the gap.
            if (dy < -6 || dy > 6) {
                game.hold(dy < 0 ? GameCanvas.KEY_NUM2 : GameCanvas.KEY_NUM8, 1);
            } else if (dx < 6 || dx > 22) {
                game.hold(dx < 6 ? GameCanvas.KEY_NUM6 : GameCanvas.KEY_NUM4, 1);
            } else if (player.facing == 0) {
                game.press(GameCanvas.KEY_NUM4);
                game.release(GameCanvas.KEY_NUM4);
                game.frames(1);
            } else {
                // Key 3 kicks; two frames give the kick time to land before hitsTaken is read
                // again.
                game.press(GameCanvas.KEY_NUM3);
                game.frames(2);
            }
            return next.hitsTaken > hits;
        });
    }
}
