/*
 * Moves a computer-controlled sprite relative to a target point. Each setManStatus call faces the
 * target, applies a random step from the current pattern and counts down phaseTimer; a new timer
 * and pattern are drawn once it reaches 0. Horizontal limits use the GameScreen's left and SWidth,
 * vertical limits are fixed.
 */
import java.util.Random;

// AI-controlled moving sprite for autonomous behavior
public final class MovingSprite {

    public int direction;
    /**
     * setManStatus sets this to 1 mid-phase, 0 on a phase's last call, or 6 when that call finds
     * the target vertically close.
     */
    public int manStatus;
    public int facing;
    public boolean isActivity = true;
    public int positionX;
    public int positionY;
    public int width;
    public int height;
    public boolean enemysStrikeDown;
    public int fallFrame = 0;
    public int walkFrame = 0;
    public int hurts;
    public int lieTime;
    public int lives;
    public int health;
    public int flyTime;
    public int isEnemyDie;
    /**
     * Calls left in the current phase; 0 makes the next call draw a new phase.
     */
    public int phaseTimer;
    public int pattern;
    public int comboCount;
    public int hits;
    public int weapon;

    /**
     * Every sprite starts with 3 lives, 12 health and no hits or weapon.
     */
    public MovingSprite(int positionX, int positionY, int direction, int manStatus, int width, int height, int facing) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.direction = direction;
        this.manStatus = manStatus;
        this.width = width;
        this.height = height;
        this.facing = facing;
        this.isActivity = true;
        this.lives = 3;
        this.health = 12;
        this.hits = 0;
        this.weapon = 0;
    }

    // AI movement logic: chooses random patterns
    public final void setManStatus(int targetX, int targetY, GameScreen screen) {
        // A tie in x gives facing 1.
        if (this.positionX > targetX) {
            this.facing = 0;
        } else {
            this.facing = 1;
        }

        if (this.phaseTimer == 0) {
            // randomInt(0, 5) gives 0 to 4, so a phase lasts 2 to 6 calls; pattern draws 3 to 7
            // map through % 4 to 3, 0, 1, 2, 3, making case 3 twice as likely.
            this.phaseTimer = randomInt(0, 5) + 2;  // pick random behavior
            this.pattern = randomInt(0, 5) + 3;
        }

        switch (this.pattern % 4) {
            case 0:
                // Steps right only while more than 35 pixels short of the visible right edge;
                // randomInt(0, 10) is even for 5 of its 10 results, so each extra step is a coin
                // flip.
                if (this.positionX - screen.left < screen.SWidth - 35) {
                    if (this.positionX - screen.left < screen.SWidth - 9) {
                        this.positionX += randomInt(0, 8) + 1;
                    }

                    if (this.positionX < targetX) {
                        if (randomInt(0, 10) % 2 == 0 && this.positionX - screen.left < screen.SWidth - 9) {
                            this.positionX += randomInt(0, 8) + 1;
                        }
                    } else if (randomInt(0, 10) % 2 == 0 && this.positionX - screen.left > 6) {
                        this.positionX -= randomInt(0, 5) + 1;
                    }
                }
                break;
            case 1:
                if (this.positionX - screen.left > 6) {
                    this.positionX -= randomInt(0, 5) + 1;
                }
                break;
            case 2:
                // While y is under 198, moves down 1 to 8, then 1 to 6 more if still short of the
                // target, or back 1 to 5 if past it.
                if (this.positionY < 198) {
                    this.positionY += randomInt(0, 8) + 1;
                    if (this.positionY < targetY) {
                        if (this.positionY < 188) {
                            this.positionY += randomInt(0, 6) + 1;
                        }
                    } else if (this.positionY > 150) {
                        this.positionY -= randomInt(0, 5) + 1;
                    }
                }
                break;
            case 3:
                if (this.positionY <= 134) {
                    this.positionY += randomInt(0, 8) + 1;
                }

                if (this.positionY > 152) {
                    this.positionY -= randomInt(0, 5) + 1;
                }
        }

        // manStatus is 1 while a phase runs and 0 on its last call.
        this.manStatus = 1;
        --this.phaseTimer;
        if (this.phaseTimer == 0) {
            this.manStatus = 0;
        }

        if (this.manStatus == 0) {
            // When within 3 lanes of the target at phase end, there is about an even chance of
            // manStatus 6.
            if (this.positionY - targetY > -4 && this.positionY - targetY < 4) {
                // randomInt(1, 100) yields 0 to 98, and 50 of those 99 values are even.
                if (randomInt(1, 100) % 2 == 0) {
                    this.manStatus = 6;
                } else {
                    this.manStatus = 0;
                }
            }
        }

    }

    // random value from 0 up to (max - min), exclusive
    private static int randomInt(int min, int max) {
        Random random = new Random();
        // Every call here has a span under 100, so the byte cast leaves the result unchanged.
        byte value = (byte) (Math.abs(random.nextInt()) % (max - min));
        return value;
    }
}
