/*
 * Runs a sprite game on a full-screen canvas. A dedicated thread requests a repaint about every 45
 * ms, and each paint advances the game by one frame. updateAndDraw first lets drawMessage play the
 * intro and spawn or recycle enemies for the current wave. It then walks the sprites Vector in
 * order, moving and rendering each sprite, and finally draws the HUD and floating messages on top.
 * Sprites report back through onSpriteDestroyed, addPoints, adjustEnergy and sendLifeLost, which
 * change wave, score, lives and the game-over flag that run watches. resetLevel must be called
 * before painting starts, and stopGame ends the loop by clearing gameThread.
 */
package beldefen;

import com.nokia.mid.ui.FullCanvas;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BeldeFenCanvas extends FullCanvas implements Runnable {

    /**
     * Starts at 5 and is decremented by sendLifeLost; the call made when it is already 0 sets
     * gameOver.
     */
    int lives;
    /**
     * 0 at start; setTarget and the 1 key move it between 1 and 2, and KEY_NUM1 acts only while it
     * is 2.
     */
    private int state;
    /**
     * Holds the MIDP game action of the last pressed key, -77 for the left soft key, or 0 after
     * release; it is passed to every sprite each frame.
     */
    int keyAction;
    public int actionCount;
    private int fire, thrust;
    /**
     * Points drive wave progress in addPoints, while score is changed only by adjustEnergy.
     */
    private int points;
    private int score;
    /**
     * Bounded by the checks in adjustEnergy to move down only while above 1 and up only while
     * below 500, starting at 500.
     */
    private int energy;
    /**
     * 99 marks the intro sequence; play runs from 1 up, and reaching 25 ends the game.
     */
    public int wave;
    int fuel;
    /**
     * The wave advances once points exceed 50 times this value.
     */
    public int stage;
    public int[] beamPoints;
    private int anchorX;
    private int anchorY;
    /**
     * 1 stops run from repainting, which freezes both drawing and game logic.
     */
    private int paused = 0;
    private int moveX;
    private int moveY;
    Background background;
    private GameObject activeSprite;
    ImageBank imageBank;
    EnemyPlane drone;
    EnemyPlane target;
    Chaser escort;
    Fly bonus;
    Mine missile;
    Actor2 bomb;
    Actor2 gust;
    Actor2 stream;
    Actor2 spare;
    /**
     * Six formation slots filled by drawMessage; a slot stays null until its first spawn.
     */
    TimedEntity[] enemies;
    TimedEntity bomber;
    /**
     * Counts frames since the current wave began; spawn rules fire on exact values such as 5, 10,
     * 15 and 75, so each fires once per wave.
     */
    private int waveTimer;
    /**
     * Frame counter that wraps to 0 at 1500. Since 50, 100 and 500 all divide 1500, the periodic
     * spawns keep an even cadence across the wrap.
     */
    int tick;
    private Random random;
    private Vector sprites;
    /**
     * Counts frames after game over, before the menu is left.
     */
    private int idleCounter;
    Image textImage;
    /**
     * Shared by the intro in drawMessage and the floating messages in drawLevelInfo; both advance
     * it every frame while active.
     */
    private int messageTimer;
    private int messageType;
    private boolean gameOver;
    /**
     * Read at the top of each loop pass in run; changing or clearing it makes an older thread
     * leave its loop.
     */
    private volatile Thread gameThread = null;
    final static Font messageFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public final int startY = 92;
    /**
     * Evaluates to -66.
     */
    public final int minX = 128 - 194;
    public final int maxLastX = 192;
    public final int maxX = 96;
    public final int maxLastY = 192;
    public final int minLastY = -64;
    public int difficulty;
    public BeldeFenMIDlet midlet;
    boolean keyConsumed;

    public BeldeFenCanvas(BeldeFenMIDlet midlet) {

        idleCounter = 0;
        messageTimer = 0;
        messageType = 0;
        score = 0;
        gameOver = false;
        wave = 0;
        thrust = 0;
        fire = 0;
        moveX = 0;
        moveY = 0;
        energy = 500;
        waveTimer = 0;
        escort = null;
        missile = null;
        target = null;
        bonus = null;
        stream = null;
        gust = null;
        spare = null;
        bomb = null;
        enemies = new TimedEntity[6];
        bomber = null;
        background = null;
        points = 0;
        anchorX = 0;
        state = 0;
        anchorY = 0;
        beamPoints = new int[4];
        actionCount = 0;
        stage = 1;
        difficulty = 1;
        textImage = null;
        keyAction = 0;
        tick = 0;
        fuel = 85;
        keyConsumed = false;
        lives = 5;

        // Only the image bank and random source are built here; sprites and background stay null
        // until resetLevel.
        try {
            initObjects();
            this.midlet = midlet;
            // Clears all four beam coordinates; onSpriteDestroyed later writes -99 into the last
            // two.
            for (int i = 0; i < 4; i++) {
                beamPoints[i] = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }


    }

    private void initObjects() {
        // Any exception from creating the image bank or Random is caught and ignored here, so the
        // fields keep whatever value they had.
        try {

            imageBank = new ImageBank();
            random = new Random();
        } catch (Exception exception) {
        }
    }

    /**
     * d chooses which 10-pixel band of the text image shows through the clip at y 80. d=50
     * shows image rows 30..39, and d=80 shows rows 0..9.
     */
    public void drawLevelInfo(Graphics g) {
        g.setColor(255, 200, 100);
        int d = 80;
        // Type 2 sets nothing, so it shows the same band as type 1.
        if (messageType == 1) {
            d = 80;
        } else if (messageType == 2) {
        } else if (messageType == 3) {
            d = 50;
        } else if (messageType == 4) {
            d = 60;
        } else if (messageType == 5) {
            d = 70;
        } else if (messageType == 6) {
            // The points popup is drawn at the anchor set by setAnchor and slides down 1 pixel per
            // frame because anchorY is bumped each call.
            g.drawString("* " + getPoints(), anchorX, anchorY, Graphics.TOP | Graphics.LEFT);
            anchorY++;
        } else if (messageType == 7) {
            g.drawString("Level " + wave, 40, 60, Graphics.TOP | Graphics.LEFT);
        }

        // Each message lasts until messageTimer passes 50. Starting from 0 that is 51 frames;
        // addPoints starts it at 30, giving 21 frames.
        if (messageType > 0) {
            messageTimer++;

            if (messageType != 6) {
                g.setClip(20, 80, 84, 10);
                g.drawImage(textImage, 20, d, Graphics.TOP | Graphics.LEFT);
                // Restores a clip covering the 128 by 128 play area so later drawing is not cut to
                // the text band.
                g.setClip(0, 0, 128, 128);
            }

            if (messageTimer > 50) {
                messageTimer = 0;
                messageType = 0;
            }
        }
    }

    public int getEnergy() {
        return energy;
    }

    public int getState() {
        return state;
    }

    public int getFire() {
        return fire;
    }

    public EnemyPlane getBonus() {
        return bonus;
    }

    public ImageBank getImageBank() {
        return imageBank;
    }

    public int getMoveX() {
        return moveX;
    }

    public int getMoveY() {
        return moveY;
    }

    public int getPoints() {
        return points;
    }

    public int getThrust() {
        return thrust;
    }

    public int getScore() {
        return score;
    }

    protected void drawMessage(Graphics g) {
        int spawned = 0;
        g.setColor(255, 0, 0);
        g.setFont(messageFont);

        // While wave is 99, messageTimer steps through 50-frame captions. After frame 450 the game
        // enters wave 1 with a fresh waveTimer, unless a key press in keyPressed skipped ahead.
        if (wave == 99) {
            if (messageTimer < 50) {
                g.drawString("Yil 2578", 45, 100, Graphics.TOP | Graphics.LEFT);
            } else if (messageTimer > 50 && messageTimer < 100) {
                g.drawString("Yildiz Gemisi :", 2, 80, Graphics.TOP | Graphics.LEFT);
                g.drawString("Kargo77 Cyborg ", 2, 90, Graphics.TOP | Graphics.LEFT);
                g.drawString("bolgesindeyiz", 2, 100, Graphics.TOP | Graphics.LEFT);
            } else if (messageTimer > 100 && messageTimer < 150) {
                g.drawString("Sizi koruyacagim", 2, 90, Graphics.TOP | Graphics.LEFT);
                g.drawString("Bize yakin gidin", 2, 100, Graphics.TOP | Graphics.LEFT);
            } else if (messageTimer > 150 && messageTimer < 200) {
                g.drawString("Kargo77 :", 2, 90, Graphics.TOP | Graphics.LEFT);
                g.drawString("Anlasildi.", 2, 100, Graphics.TOP | Graphics.LEFT);
            } else if (messageTimer > 200 && messageTimer < 250) {
                g.drawString("Cephaneniz biterse", 2, 90, Graphics.TOP | Graphics.LEFT);
                g.drawString("yukleme valflari acilacak", 2, 100, Graphics.TOP | Graphics.LEFT);
            } else if (messageTimer > 250 && messageTimer < 300) {
                g.drawString("Yildiz Gemisi :", 5, 90, Graphics.TOP | Graphics.LEFT);
                g.drawString("Anlasildi.Tesekkurler", 5, 100, Graphics.TOP | Graphics.LEFT);
            } else if (messageTimer > 300 && messageTimer < 400) {
                g.drawString("Cyborg Bolgesi", 26, 90, Graphics.TOP | Graphics.LEFT);
                g.drawString("Deep Space", 35, 100, Graphics.TOP | Graphics.LEFT);
            } else if (messageTimer > 400 && messageTimer < 450) {
                g.drawString("Gemi degistirmek icin", 6, 90, Graphics.TOP | Graphics.LEFT);
                g.drawString("Ust sol tusa bas", 6, 100, Graphics.TOP | Graphics.LEFT);
            }
            messageTimer++;

            if (messageTimer > 450) {
                messageTimer = 0;
                wave = 1;
                waveTimer = 0;
            }
        }


        // Waves 1, 5, 10, 15 and 20 get an escort at waveTimer 10 and a missile at 15, but only
        // when the previous one is gone (field is null).
        if ((wave == 1 || wave % 5 == 0)) {

            try {
                if (waveTimer == 10 && escort == null) {
                    escort = new Chaser(this, getWidth(), getHeight());
                    escort.setImage(getImageBank(), 1, 1);
                    sprites.addElement(escort);
                    spawned = 1;
                }

                if (waveTimer == 15 && missile == null) {
                    missile = new Mine(this, getWidth(), getHeight());
                    missile.setImage(imageBank, 7, 1);
                    sprites.addElement(missile);
                    spawned = 1;
                }


            } catch (Exception exception) {
            }
        }

        // Wave 99 also satisfies wave >= 4, so streams already appear during the intro. An
        // existing stream whose x is 0 is reset and appended again instead of allocating a new
        // one.
        if (wave >= 4 && tick % 50 == 0) {

            if (stream == null) {
                stream = new Actor2(this, getWidth(), getHeight());
                stream.reset(10 + randomInt(80), -5 + randomInt(15), 0, difficulty + randomInt(2), 1 + randomInt(1), 20, 40, 5);
                stream.setImage(getImageBank(), 11, 6);
                sprites.addElement(stream);
                spawned = 1;
            } else if (stream.x == 0) {
                stream.reset(10 + randomInt(80), -5 + randomInt(15), 0, difficulty + randomInt(2), 1 + randomInt(1), 20, 40, 5);
                stream.setImage(getImageBank(), 11, 6);
                sprites.addElement(stream);
                spawned = 1;
            }
        }

        // Waves divisible by 4 create the drone once at waveTimer 10; the field is never cleared
        // in the code here, so later waves reuse nothing and spawn no second drone.
        if (((wave % 4 == 0) && waveTimer == 10) && drone == null) {
            drone = new EnemyPlane(this, getWidth(), getHeight());
            drone.setImage(imageBank, 2, 1);
            sprites.addElement(drone);
            spawned = 1;
        }

        // Even waves add a bonus at waveTimer 10 when none exists; onSpriteDestroyed nulls the
        // field so a later even wave can spawn another.
        if (((wave % 2 == 0) && waveTimer == 10) && bonus == null) {
            bonus = new Fly(this, getWidth(), getHeight());
            bonus.setImage(imageBank, 13, 1);
            sprites.addElement(bonus);
            spawned = 1;
        }


        // Waves 5 and 10 lay out six formation ships at waveTimer 5. For wave 5 each slot steps 25
        // right and 25 up: (-10,0), (15,-25) up to (115,-125). For wave 10 the positions are
        // (-10,0), (15,0), (40,0), (65,0), (90,-25) and (140,-25), because slotY is zeroed only
        // after slot 5 is placed.
        if (wave % 5 == 0 && waveTimer == 5 && wave < 15) {
            int slotX = -10;
            int slotY = 0;
            for (int slot = 0; slot < 6; slot++) {
                if (enemies[slot] == null) {
                    enemies[slot] = new TimedEntity(this, getWidth(), getHeight(), 2);
                    enemies[slot].reset(slotX, slotY, 0, 1, 10, 30, 30, 0);
                    enemies[slot].setImage(getImageBank(), 3, 2);
                    sprites.addElement(enemies[slot]);
                } else if (enemies[slot] != null && enemies[slot].x == 0) {
                    if (tick % 500 == 0) {
                        enemies[slot].reset(slotX, slotY, 0, 1, 10, 30, 30, 0);
                        enemies[slot].setImage(getImageBank(), 3, 2);
                        sprites.addElement(enemies[slot]);

                    }
                }

                if ((wave % 10 == 0)) {
                    if (slot < 3) {
                        slotX += 25;
                    } else if (slot == 3) {
                        slotX += 25;
                        slotY -= 25;
                    } else if (slot == 4) {
                        slotX += 50;
                    } else if (slot > 4) {
                        slotY = 0;
                        slotX += 25;
                    }
                } else {
                    slotX += 25;
                    slotY -= 25;
                }

                spawned = 1;

            }
        }


        // At wave 15 the formation is cleared. Each ship goes through the gone == 0 path, so with
        // wave at least 5 it may still drop a bomb or bomber as it is removed.
        if ((wave == 15 && waveTimer == 5)) {
            for (int slot = 0; slot < 6; slot++) {
                if (enemies[slot] != null) {
                    onSpriteDestroyed(enemies[slot], 0);
                    enemies[slot] = null;
                }
            }
        }

        // Waves divisible by 4 release the bomber from the top at waveTimer 75 when it is idle (x
        // is 0).
        if (wave % 4 == 0 && waveTimer == 75 && bomber.x == 0) {
            bomber.reset(15, 0, 2, 1, 2, 12, 12, 5);

            bomber.setImage(imageBank, 15, 3);
            sprites.addElement(bomber);
            spawned = 1;
        }

        // Even waves reuse one gust object every 100 frames; unlike spare, its vertical speed
        // argument here is fixed at 2.
        if (wave % 2 == 0 && tick % 100 == 0) {
            if (gust == null) {
                gust = new Actor2(this, getWidth(), getHeight());
                gust.reset(10 + randomInt(40), -15 + randomInt(15), 0, difficulty + randomInt(1), 2, 30, 30, 10);
                gust.setImage(getImageBank(), 4, 4);
                sprites.addElement(gust);
                spawned = 1;
            } else if (gust.x == 0) {
                gust.reset(10 + randomInt(40), -15 + randomInt(15), 0, difficulty + randomInt(1), 2, 30, 30, 10);
                gust.setImage(getImageBank(), 4, 4);
                sprites.addElement(gust);
                spawned = 1;
            }
        }

        // Every 50 frames in any wave a spare enemy appears at a random x of 10 to 89 and a y of
        // -15 to -1.
        if (tick % 50 == 0) {
            if (spare == null) {
                spare = new Actor2(this, getWidth(), getHeight());
                spare.reset(10 + randomInt(80), -15 + randomInt(15), -1 + randomInt(2), difficulty + randomInt(2), 2, 16, 23, 5);
                spare.setImage(getImageBank(), 5, 5);
                sprites.addElement(spare);

                spawned = 1;
            } else if (spare.x == 0) {
                spare.reset(10 + randomInt(80), -15 + randomInt(15), -1 + randomInt(2), difficulty + randomInt(2), 1 + randomInt(1), 16, 23, 5);
                spare.setImage(getImageBank(), 5, 5);
                sprites.addElement(spare);
                spawned = 1;
            }
        }

        // keep the escort drawn on top of newly added sprites
        if (spawned == 1 && escort != null) {
            // Sprites render in Vector order, so moving the escort to the end makes it paint last,
            // above anything just spawned.
            if (sprites.lastElement() != escort) {
                sprites.removeElement(escort);
                sprites.addElement(escort);
            }
        }

        // Reaching wave 25 ends the game; run then freezes the screen and hands the final points
        // to the midlet.
        if (wave == 25) {
            gameOver = true;
        }

    }

    /**
     * This must run before the first paint, because it creates the sprite Vector and background.
     * background is added first, so it is drawn beneath everything else. bomb and bomber are
     * created here but join the sprites only when spawned.
     */
    public void resetLevel() {
        paused = 0;
        lives = 5;
        idleCounter = 0;
        gameOver = false;
        keyAction = 0;

        tick = 0;
        fuel = 85;
        keyConsumed = false;
        // Wave 99 starts the intro captions in drawMessage.
        wave = 99;

        tick = 0;
        sprites = new Vector();
        background = new Background(this, getWidth(), getHeight());
        background.setImage(imageBank, 10, 1);
        background.reset(60, 10, 0, 1, 2, 16, 23, 5);

        energy = 500;

        sprites.addElement(background);

        waveTimer = 0;
        stage = 1;

        // Image 18 holds the message bands that drawLevelInfo clips by messageType.
        textImage = imageBank.getImage(18);
        bomb = new Actor2(this, getWidth(), getHeight());
        bomber = new TimedEntity(this, getWidth(), getHeight(), 0);

    }

    public void keyPressed(int key) {
        // getGameAction may throw IllegalArgumentException for key codes that map to no key, such
        // as the soft keys, so failures leave keyAction as it was.
        try {
            keyAction = getGameAction(key);
        } catch (Exception error) {
        }
        moveY = 0;

        // -7 and -6 are the right and left soft keys of FullCanvas.
        if (key == -7) {
            setPaused(1);
            midlet.showGameMenu(2, points, lives);
        } else if (key == -6) {
            // The left soft key is tagged -77 so the check below counts it as a fire press rather
            // than a game action.
            keyAction = -77;
        } else if (key == KEY_NUM1) {
            // Pressing 1 while state is 2 swaps to the missile: it shows the missile, hides the
            // escort, aims the escort at a live target if any, and drops state to 1.
            if (state == 2) {
                if (missile != null) {
                    missile.visible = 1;
                }
                if (escort != null) {
                    escort.visible = 0;
                }

                if (target != null && target.alive != 0) {
                    if (escort != null) {
                        escort.setTarget(1, target);
                        setMessage(2);
                    }
                }

                state = 1;

            }
        } else if (key == KEY_NUM9) {

            setPaused(1);
            // Pausing before showing the text box stops run from repainting behind it.
            midlet.showTextBox(1);
        }


        // Any other key resets actionCount, so handleFire only ever sees the count from the
        // current soft-key press.
        if (keyAction == -77) {
            actionCount++;
            handleFire();
        } else {
            actionCount = 0;
        }

        // Any key with a positive game action during the intro jumps straight to wave 1.
        if (wave == 99 && keyAction > 0) {
            wave = 1;
            messageTimer = 0;
            waveTimer = 0;
        }

        keyConsumed = false;

    }

    public void keyReleased(int key) {
        // Releasing any key clears all held input, so sprites stop moving, thrusting or firing
        // until the next press.
        keyAction = 0;
        moveY = 0;
        thrust = 0;
        fire = 0;
    }

    private void updateAndDraw(Graphics g) {
        // Both counters advance once per painted frame; waveTimer is reset only by a wave change,
        // not by the tick wrap.
        tick++;
        waveTimer++;
        if (tick == 1500) {
            tick = 0;
        }

        // Spawning runs before the sprite pass, so sprites added this frame are moved and drawn in
        // the same frame.
        drawMessage(g);
        if (sprites.size() != 0) {
            Enumeration e = sprites.elements();
            while (e.hasMoreElements()) {
                activeSprite = (GameObject) e.nextElement();
                if (activeSprite == null) {
                    continue;
                }
                // Per sprite the order is input and tick, then the wave every 100 frames, then
                // update, advance and render.
                activeSprite.setPosition(keyAction, tick);


                if (tick % 100 == 0) {
                    activeSprite.setWave(wave);
                }

                activeSprite.update();
                activeSprite.advance();
                activeSprite.render(g);

            }
        }

        // The HUD and messages are drawn after every sprite so they stay on top.
        background.paintHud(g);
        drawLevelInfo(g);

    }

    protected void paint(Graphics g) {
        g.setColor(0);
        // Clears a 180 by 210 area, more than the 128-pixel play area, before the frame is built.
        g.fillRect(0, 0, 180, 210);
        updateAndDraw(g);

        // The game-over text is drawn over the final frame, which stays visible because run stops
        // repainting.
        if (gameOver) {
            g.drawString("O Y U N   S O N U", 20, 40, Graphics.TOP | Graphics.LEFT);
            g.drawString("www.gamesite.example", 5, 60, Graphics.TOP | Graphics.LEFT);
            g.drawString("Ipuclari icin,", 5, 80, Graphics.TOP | Graphics.LEFT);
            g.drawString("...foruma katil", 25, 100, Graphics.TOP | Graphics.LEFT);


        }

    }

    // non-negative random number below the given bound
    public int randomInt(int integer) {
        // Shifting left then unsigned-right by one clears the sign bit, so the dividend is never
        // negative. For example, -1 becomes 2147483647, and with bound 8 this gives 7. A bound of
        // 1 always yields 0, and a bound of 0 throws ArithmeticException.
        return (random.nextInt() << 1 >>> 1) % integer;
    }

    // gone == 1: the sprite is gone for good; gone == 0: it may drop a bonus item
    public void onSpriteDestroyed(GameObject sprite, int gone) {
        // The sprite is removed from drawing in both cases.
        sprites.removeElement(sprite);
        if (gone == 1) {



            // Matching is by class: isInstance returns false for a null field, so only a live
            // missile, bomber, escort or bonus can match, checked in that order.
            if (sprite.getClass().isInstance(missile)) {
                setMessage(5);

                if (escort != null) {
                    escort.visible = 1;
                }



                missile = null;

                if (missile == null) {
                    System.out.println("tds removed...");
                }

            } else if (sprite.getClass().isInstance(bomber)) {
                bomber = null;

            } else if (sprite.getClass().isInstance(escort)) {
                escort = null;
                // Zeroing lives before sendLifeLost makes the escort's loss end the game at once.
                lives = 0;
                sendLifeLost();

            } else if (sprite.getClass().isInstance(bonus)) {

                bonus = null;
                fire = 0;
                // -99 marks the second beam point as unset.
                beamPoints[2] = -99;
                beamPoints[3] = -99;
                // Setting actionCount to 1 lets handleFire toggle the escort and missile, but only
                // in state 1 with no missile left.
                actionCount = 1;

                if (state == 1) {
                    if (missile == null) {
                        handleFire();
                    }
                }
            }

            System.gc();

        } else if (gone == 0) {


            // From wave 5, a destroyed sprite may leave something behind, unless it is itself a
            // bomb (image 19) or bomber (image 15), which prevents chain drops.
            if (wave >= 5 && sprite != null) {
                if (sprite.getImageType() != 19 && sprite.getImageType() != 15) {

                    // With v from 0 to 7, values 0 to 2 (3 in 8) drop a bomb from an active
                    // sprite, 3 (1 in 8) sends the bomber down from the sprite's position, and 4
                    // to 7 drop nothing.
                    int v = randomInt(8);

                    if (v <= 2) {
                        if (bomb != null) {
                            if (sprite.getActive() == 1) {
                                bomb.reset(sprite.getX() + 5, sprite.getY() + 10, -2 + randomInt(4), 6, 2, 14, 14, 10);
                                bomb.setImage(imageBank, 19, 2);
                                sprites.addElement(bomb);
                            }
                        }
                    } else if (v == 3) {
                        bomber.reset(sprite.getX() + 5, sprite.getY() + 10, 4, 2, 2, 12, 12, 5);
                        bomber.setImage(imageBank, 15, 3);
                        sprites.addElement(bomber);
                    }
                }

            }
        }

    }

    public void run() {
        Thread current = Thread.currentThread();
        int frameTime = 45;
        try {
            // The loop ends when stopGame clears gameThread or startGame replaces it, since this
            // thread then no longer matches.
            while (current == gameThread) {
                long start = System.currentTimeMillis();

                // After game over, repaint stops and the last frame stays on screen. endGame is
                // reached only after 160 more loops, about 7.2 s at 45 ms each.
                if (gameOver) {
                    setPaused(1);
                    idleCounter++;
                    // The menu call repeats on every later frame, as idleCounter keeps rising past
                    // 160.
                    if (idleCounter >= 160) {
                        midlet.endGame(points);
                    }

                }
                if (paused != 1) {
                    // serviceRepaints blocks until paint finishes, so the frame's logic is done
                    // before the timing below is measured.
                    repaint(0, 0, getWidth(), getHeight());
                    serviceRepaints();
                }
                long elapsed = System.currentTimeMillis() - start;
                // Waiting only for the rest of 45 ms keeps frames near 22 per second; a slow frame
                // is not made up.
                if (elapsed < frameTime) {
                    synchronized (this) {
                        wait(frameTime - elapsed);
                    }
                }

            }

        } catch (InterruptedException e) {
        }

    }

    /**
     * Energy changes by value times m. Score changes by minus value whenever the new energy is a
     * multiple of 50: from 60 with m 2 and value -5, energy becomes 50 and score gains 5. A gain
     * in energy that lands on a multiple of 50 lowers score. The guards check energy before the
     * change, so one step can cross 1 or 500.
     */
    public void adjustEnergy(int m, int value) {
        if (value < 0 && energy > 1) {
            energy = energy + (value * m);
            if (energy % 50 == 0) {
                score = score + (-1 * value);
            }

        } else if (value > 0 && energy < 500) {
            energy = energy + (value * m);
            if (energy % 50 == 0) {
                score = score + (-1 * value);
            }

        }
    }

    /**
     * Stores the state that KEY_NUM1 and onSpriteDestroyed test, along with the plane the escort
     * will be aimed at.
     */
    public void setTarget(EnemyPlane target, int state) {
        this.state = state;
        this.target = target;
    }

    public void setFire(int state) {
        this.fire = state;
    }

    public void setMoveX(int m) {
        this.moveX = m;
    }

    public void setMoveY(int m) {
        this.moveY = m;
    }

    public void setPaused(int b) {
        this.paused = b;
    }

    /**
     * Every gain shows the points popup for 21 frames. Crossing 50 times stage advances the wave:
     * at stage 1, reaching 51 points moves to the next wave and stage 2, whose threshold is 100.
     */
    public void addPoints(int m) {
        this.points = this.points + m;
        setMessage(6);
        messageTimer = 30;
        if (points > (50 * stage)) {
            wave = wave + 1;
            waveTimer = 0;
            stage = stage + 1;
            setMessage(7);
            // Difficulty rises on waves 5, 10, 15 and 20, raising the base speed given to newly
            // reset enemies.
            if (wave % 5 == 0) {
                difficulty++;
            }
        }
    }

    public void setAnchor(int x, int y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    public void applyFlag(GameObject sprite, int flag) {
        // A flag of 1 or more stops the sprite, 0 restores speed 1, and negative flags leave it
        // unchanged.
        if (flag >= 1) {
            sprite.setSpeed(0);
        } else if (flag == 0) {
            sprite.setSpeed(1);
        }
    }

    public void setMessage(int messageType) {
        this.messageType = messageType;
    }

    public void sendLifeLost() {
        // With 5 lives, five calls count down to 0 and the sixth ends the game.
        if (lives > 0) {
            lives--;
        } else if (lives <= 0) {
            gameOver = true;
        }

    }

    public void setThrust(int m) {
        this.thrust = m;
    }

    synchronized void startGame() {
        // Calling this again starts a new thread; the older one sees gameThread changed at its
        // next loop check and exits.
        gameThread = new Thread(this);
        gameThread.start();
    }

    synchronized void stopGame() {
        gameThread = null;
    }

    public void handleFire() {
        // keyPressed increments actionCount from 0 and this method always resets it, so every left
        // soft-key press arrives here with a count of 1 and toggles between escort and missile.
        if (actionCount == 1) {
            if (escort != null) {
                if (escort.visible == 1) {
                    escort.visible = 0;
                    if (missile != null) {
                        missile.visible = 1;
                    }

                } else if (escort.visible == 0) {
                    escort.visible = 1;
                    if (missile != null) {
                        missile.visible = 0;
                    }

                    // Returning the escort to mode 0 restores its default behaviour when it is
                    // shown again.
                    escort.mode = 0;
                    onSpriteDestroyed(null, 0);
                }
            }
        }

        actionCount = 0;
    }

}
