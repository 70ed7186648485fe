/*
 * Holds the position, facing and state of one enemy and drives it with a random choice each
 * update. updateChase and updateAttack both test whether the target lies in a box around the
 * enemy; inside it they pick state 6 or 0, outside it they face the target and sometimes step
 * through move. updateAttack steps toward the target less often than updateChase. Every draw comes
 * from randomInt, which builds a new Random per call.
 */
import java.util.Random;

public final class Enemy {
    public int x;
    public int y;
    public int type;
    public int state;
    public int width;
    public int height;
    public int facing;
    public boolean stunned;
    public int frame = 0;
    public int reach;
    public boolean alive = true;
    public int lives;
    public int weapon;
    public int health;
    public int jumpHeight;
    public int hitsTaken;
    public int active;

    /**
     * Types 1 to 4 pick a reach; any other type leaves reach at 0.
     */
    public Enemy(int x, int y, int type, int state, int width, int height, int facing) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.state = state;
        this.width = width;
        this.height = height;
        this.facing = facing;
        this.alive = true;
        this.lives = 3;
        this.health = 12;
        if (type == 1) {
            this.reach = 23;
            return;
        }
        if (type == 2) {
            this.reach = 33;
            return;
        }
        if (type == 3) {
            this.reach = 34;
            return;
        }
        if (type == 4) {
            this.reach = 41;
            return;
        }
    }

    public final void updateChase(int targetX, int targetY, int leftReach, int verticalReach, int rightReach, int verticalExtra) {
        // Inside means dx in [-leftReach, rightReach] and the target at or above the enemy by up
        // to verticalReach + verticalExtra; e.g. enemy (50,110), target (60,100), reaches 20 and
        // 15+0: dx 10, dy -10, so inside.
        if (targetX - this.x <= rightReach && targetX - this.x >= -leftReach && targetY - this.y <= 0 && targetY - this.y >= -(verticalReach + verticalExtra)) {
            // Values 0 to 29, half of them even, so state 6 is chosen about half the time.
            if (Enemy.randomInt(0, 30) % 2 == 0) {
                this.state = 6;
                System.out.println("println.....chuquanle  ");
                return;
            }
            this.state = 0;
            return;
        }
        if (this.x > targetX) {
            this.facing = 0;
            // Of the 40 values, 7 (2, 8, ..., 38) leave % 6 == 2, so the enemy stops about one
            // time in six.
            if (Enemy.randomInt(0, 40) % 6 == 2) {
                this.state = 0;
                return;
            }
            // A second draw; when it misses, only facing changes and state stays as before.
            if (Enemy.randomInt(0, 40) % 2 == 1) {
                this.state = 1;
                this.move(targetY);
                return;
            }
        } else {
            this.facing = 1;
            if (Enemy.randomInt(0, 40) % 6 == 2) {
                this.state = 0;
                return;
            }
            if (Enemy.randomInt(0, 40) % 2 == 0) {
                this.state = 1;
                this.move(targetY);
                return;
            }
        }
    }

    public final void updateAttack(int targetX, int targetY, int leftReach, int verticalReach, int rightReach, int verticalExtra) {
        if (targetX - this.x <= rightReach && targetX - this.x >= -leftReach && targetY - this.y <= 0 && targetY - this.y >= -(verticalReach + verticalExtra)) {
            // State 0 is set first so a missed draw still leaves the enemy standing.
            this.state = 0;
            if (Enemy.randomInt(0, 10) % 2 == 0) {
                this.state = 6;
                System.out.println("println.....chuquanle  ");
                return;
            }
        } else if (this.x > targetX) {
            this.facing = 0;
            if (Enemy.randomInt(0, 40) % 6 == 2) {
                this.state = 0;
                return;
            }
            // Again 7 of 40 values (3, 9, ..., 39), so an attacker steps much less often than a
            // chaser.
            if (Enemy.randomInt(0, 40) % 6 == 3) {
                this.state = 1;
                this.move(targetY);
                return;
            }
        } else {
            this.facing = 1;
            if (Enemy.randomInt(0, 40) % 6 == 2) {
                this.state = 0;
                return;
            }
            if (Enemy.randomInt(0, 40) % 6 == 3) {
                this.state = 1;
                this.move(targetY);
                return;
            }
        }
    }

    private void move(int targetY) {
        if (this.facing == 0) {
            // Each test draws afresh, so the branches are not equal thirds.
            if (Enemy.randomInt(0, 20) % 3 == 1) {
                this.x -= 5;
                return;
            }
            if (Enemy.randomInt(0, 20) % 3 == 2) {
                // Vertical steps happen only inside the y band above 98 and move the enemy 4
                // pixels toward the target's y.
                if (this.y > 98 && this.y < 124 && this.y < targetY) {
                    this.y += 4;
                    return;
                }
            } else if (Enemy.randomInt(0, 20) % 3 == 1) {
                if (this.y > 98 && this.y < 128 && this.y >= targetY) {
                    this.y -= 4;
                    return;
                }
            } else if (Enemy.randomInt(0, 20) % 5 == 3) {
                this.x += 5;
                return;
            }
        } else if (this.facing == 1) {
            // Facing right always steps 5 pixels right with no draw.
            this.x += 5;
            return;
        }
    }

    // Returns a value in [0, max - min), truncated to a byte
    private static int randomInt(int min, int max) {
        return (byte)(Math.abs(new Random().nextInt()) % (max - min));
    }
}
