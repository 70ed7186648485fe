import java.util.Random;

// AI-controlled moving sprite for autonomous behavior
public final class MovingSprite {

    public int limitX;
    public int moveState;
    public int direction;
    public boolean active = true;
    public int pos;
    public int lane;
    public int spanA;
    public int spanB;
    public boolean hit;
    public int hitCount = 0;
    public int missCount = 0;
    public int hp;
    public int rest;
    public int life;
    public int cooldown;
    public int ticks;
    public int phase;
    public int phaseTimer;
    public int pattern;
    public int tmp;
    public int hits;
    public int misses;

    public MovingSprite(int pos, int lane, int limitX, int moveState, int spanA, int spanB, int direction) {
        this.pos = pos;
        this.lane = lane;
        this.limitX = limitX;
        this.moveState = moveState;
        this.spanA = spanA;
        this.spanB = spanB;
        this.direction = direction;
        this.active = true;
        this.life = 3;
        this.cooldown = 12;
        this.hits = 0;
        this.misses = 0;
    }

    // AI movement logic: chooses random patterns
    public final void move(int targetX, int targetY, GameScreen screen) {
        if (this.pos > targetX) {
            // 0 faces toward smaller x, 1 toward larger x, based only on where the target is.
            this.direction = 0;
        } else {
            this.direction = 1;
        }

        if (this.phaseTimer == 0) {
            // A phase lasts 2 to 6 calls; pattern is 3 to 7, so pattern % 4 can pick any of the
            // four cases.
            this.phaseTimer = randomInt(0, 5) + 2;  // pick random behavior
            this.pattern = randomInt(0, 5) + 3;
        }

        switch (this.pattern % 4) {
            case 0:
                // Moves only while more than 35 px from the right edge of the view; 9 and 6 px
                // margins keep it inside the screen.
                if (this.pos - screen.cameraX < screen.screenWidth - 35) {
                    if (this.pos - screen.cameraX < screen.screenWidth - 9) {
                        this.pos += randomInt(0, 8) + 1;
                    }

                    if (this.pos < targetX) {
                        if (randomInt(0, 10) % 2 == 0 && this.pos - screen.cameraX < screen.screenWidth - 9) {
                            this.pos += randomInt(0, 8) + 1;
                        }
                    } else if (randomInt(0, 10) % 2 == 0 && this.pos - screen.cameraX > 6) {
                        this.pos -= randomInt(0, 5) + 1;
                    }
                }
                break;
            case 1:
                if (this.pos - screen.cameraX > 6) {
                    this.pos -= randomInt(0, 5) + 1;
                }
                break;
            case 2:
                // Lane moves stay roughly between 134 and 198, the band the sprite can walk in.
                if (this.lane < 198) {
                    this.lane += randomInt(0, 8) + 1;
                    if (this.lane < targetY) {
                        if (this.lane < 188) {
                            this.lane += randomInt(0, 6) + 1;
                        }
                    } else if (this.lane > 150) {
                        this.lane -= randomInt(0, 5) + 1;
                    }
                }
                break;
            case 3:
                if (this.lane <= 134) {
                    this.lane += randomInt(0, 8) + 1;
                }

                if (this.lane > 152) {
                    this.lane -= randomInt(0, 5) + 1;
                }
        }

        // moveState is 1 while a phase runs and 0 on its last call.
        this.moveState = 1;
        --this.phaseTimer;
        if (this.phaseTimer == 0) {
            this.moveState = 0;
        }

        if (this.moveState == 0) {
            // When within 3 lanes of the target at phase end, there is about an even chance of
            // moveState 6.
            if (this.lane - targetY > -4 && this.lane - targetY < 4) {
                if (randomInt(1, 100) % 2 == 0) {
                    this.moveState = 6;
                } else {
                    this.moveState = 0;
                }
            }
        }

    }

    // random value from 0 up to (max - min), exclusive
    private static int randomInt(int min, int max) {
        Random random = new Random();
        // Every caller passes a span under 128, so the byte cast keeps the value unchanged.
        byte value = (byte) (Math.abs(random.nextInt()) % (max - min));
        return value;
    }
}
