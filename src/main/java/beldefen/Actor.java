/*
 * Base behaviour for the game's on-screen sprites, driven by the canvas each tick. setPosition
 * runs the subclass move hook and then applies the current action. The sprite moves inside the
 * screen, and at an edge it reports dx/dy so the scene scrolls, while lastX/lastY track the world
 * position. update runs updateTarget and then updatePhase, which turns a positive phase into an
 * explosion countdown that ends by reporting the sprite as destroyed. render draws one clipped
 * slice of a frame strip plus a health bar that shrinks with hits.
 */
package beldefen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 
 * Ekranda hareket eden tüm nesnelerin temel sınıfı.
 */
public class Actor implements GameObject {

    protected BeldeFenCanvas game = null;
    int screenWidth;
    int screenHeight;
    int startY = 0;

    /**
     * Bounds are copied from the canvas: minX and maxLastX limit lastX, maxX is the right screen
     * limit for posX, and minLastY and maxLastY limit lastY.
     */
    int minX = 0;
    int maxLastX = 0;
    int maxX = 0;
    int minLastY = 0;
    int maxLastY = 0;
    protected int action = 0;

    protected int timer = 0;
    protected int posX = 40;
    /**
     * lastX and lastY change on every step, including steps that scroll the scene instead of
     * moving posX or posY.
     */
    protected int lastX = 0;
    protected int posY = 0;
    protected int lastY = 0;
    protected int dx;
    protected int dy;
    protected int frameWidth = 20;
    protected int frameHeight = 20;
    /**
     * At 1, setPosition applies the action; at 0 it clears any direction action.
     */
    protected int visible;
    /**
     * A phase of 0 means flying; any positive value is a destruction countdown advanced by
     * updatePhase.
     */
    protected int phase = 0;
    protected int health = 0;
    protected int hits;
    int frameCount = 0;
    int stepX;
    int stepY;
    ImageBank spriteSheet;
    Image pic;
    Image sheetImage;
    // İlk karedeki görüntü ve diğerleri bir şerit oluşturur, 
    // karakterin uçarkenki simülasyonu için kırpma işlemiyle oynanır
    int layer;
    protected int points = 0;
    int alive = 1;
    //Uçağın hala hayatta olduğunu kontrol etmek için
    int animFrame = 0;
    protected BeldeFenMIDlet midlet = null;
    protected int mode = 0;
    int tick = 0;

    /**
     * lastX starts from the default posX of 40, and posY starts at the canvas startY.
     */
    public Actor(BeldeFenCanvas canvas, int w, int h) {
        screenWidth = w;
        screenHeight = h;
        phase = 0;
        hits = 0;
        visible = 0;
        frameCount = 0;
        layer = 0;
        animFrame = 0;
        alive = 1;
        stepX = 0;
        stepY = 0;
        points = 0;
        game = canvas;
        startY = game.startY;
        minX = game.minX;
        maxLastX = game.maxLastX;
        maxX = game.maxX;
        posY = startY;
        lastX = posX;
        minLastY = game.minLastY;
        maxLastY = game.maxLastY;
        lastY = posY;

    }

    public Actor() {
    }

    public void setWave(int wave) {
        layer = wave;
    }

    /**
     * Hedef bilgisini ve yok olma aşamasını günceller.
     */
    public void update() {
        updateTarget();
        updatePhase();
    }

    /**
     * Grafik nesnesine uygun karesini çizer.
     */
    public void render(Graphics g) {
        // sheetImage is a strip of frames, and the clip at posX shows one frameWidth slice. With
        // frameWidth 20, action RIGHT draws at posX-40 and shows strip pixels 40..59.
        int x = posX - frameWidth;
        int y = posY;
        // At phase 0 the facing picks the slice: LEFT shows the first 20px, no action the second,
        // RIGHT the third; UP and DOWN keep the default middle slice.
        if (action == Canvas.LEFT && phase == 0) {
            x = posX;
        } else if (action == Canvas.RIGHT && phase == 0) {
            x = posX - 2 * frameWidth;
        } else if (action == 0 && phase == 0) {
            x = posX - frameWidth;
        } else if (phase > 1) {
            // During the explosion one frame is shown per two tick values, wrapping at frameCount;
            // with 6 frames of 36px, animFrame 3 draws at posX-108.
            x = posX - (frameWidth) * animFrame;
            if (tick%2 == 0) {
                animFrame += 1;
            }
            if (animFrame == frameCount) {
                animFrame = 0;
            }
        }
        g.setClip(posX, posY, frameWidth, frameHeight);
        // The anchor 20 is Graphics.TOP | Graphics.LEFT, so (x, y) is the strip's top-left corner.
        g.drawImage(sheetImage, x, y, 20);
        g.setClip(0, 0, screenWidth, screenHeight);
        drawOverlay(g);
        g.setColor(255, 0, 0);
        // The bar loses 3px per hit: 15px wide at 0 hits and 0px at 5.
        g.fillRect(posX, posY - 6, 15 - 3 * hits, 2);
        drawExtra(g);
    }

    protected void drawExtra(Graphics g) {
    }

    public void drawOverlay(Graphics g) {
    }

    public int getActive() {
        return alive;
    }

    public int getImageType() {
        return points;
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    /**
     * Phase 1 swaps in the 6-frame, 36x36 explosion strip and stops stepping; each call then
     * counts phase up, so the eleventh call from phase 1 reaches 12 and removes the actor.
     */
    public void updatePhase() {
        if (phase == 1) {
            frameCount = 6;
            sheetImage = spriteSheet.getImage(6);
            frameWidth = 36;
            frameHeight = 36;
            stepX = 0;
            stepY = 0;
        }
        if (phase > 0) {
            phase++;
            if (phase >= 12) {
                game.onSpriteDestroyed(this, 1);
                alive = 0;
                // Only an actor that took hits sets the anchor at posX+40, posY+5 and runs
                // onDeath.
                if (hits > 0) {
                    game.setAnchor(posX + 40, posY + 5);
                    onDeath();
                }
            }
        }
    }

    public void move(int actionType) {
    }

    public void updateTarget() {
    }

    /**
     * Game objesinin temel konumunu günceller
     */
    public void setPosition(int actionDirection, int ticker) {
        dx = 0;
        dy = 0;
        tick = ticker;
        move(actionDirection);
        if (visible == 1) {
            if (action == Canvas.UP) {
                // Below y 20 the sprite itself climbs; at or above it, while lastY is above
                // minLastY, dy is set so the scene scrolls by stepY instead.
                if (posY > 20) {
                    posY -= stepY;
                    lastY -= stepY;
                }
                if (posY <= 20 && lastY > minLastY) {
                    dy = stepY;
                    lastY -= stepY;
                }
            } else if (action == Canvas.DOWN) {
                if (posY < startY) {
                    posY += stepY;
                    lastY += stepY;
                }
                if (posY >= startY && lastY < maxLastY) {
                    dy = -stepY;
                    lastY += stepY;
                }
            } else if (action == Canvas.LEFT) {
                // Horizontal moves follow the same rule: the sprite moves until posX reaches 0 or
                // maxX, then dx scrolls the scene while lastX stays within minX and maxLastX.
                if (posX > 0) {
                    posX -= stepX;
                    lastX -= stepX;
                    dx = 0;
                } else if (posX <= 0 && lastX > minX) {
                    dx = stepX;
                    lastX -= stepX;
                }
            } else if (action == Canvas.RIGHT) {
                if (posX < maxX) {
                    posX += stepX;
                    lastX += stepX;
                    dx = 0;
                } else if (posX >= maxX && lastX < maxLastX) {
                    dx = -stepX;
                    lastX += stepX;
                }
            } else if (action == Canvas.FIRE) {
                // Thrust starts only with more than 1 energy and only when game.escort is an
                // instance of this actor's class.
                if (game.getEnergy() > 1 && this.getClass().isInstance(game.escort)) {
                    game.setThrust(1);
                }
            }
            afterAction();
        } else if (visible == 0) {
            // A hidden actor drops any direction action, while FIRE is kept.
            if (action == Canvas.LEFT || action == Canvas.RIGHT) {
                action = 0;
            }
            if (action == Canvas.UP || action == Canvas.DOWN) {
                action = 0;
            }
        }
    }

    public void setAction(int actionType) {
        action = actionType;
    }

    public void setImage(ImageBank sheet, int kind, int amount) {
        spriteSheet = sheet;
        frameCount = amount;
        sheetImage = spriteSheet.getImage(kind);
    }

    protected void onDeath() {
    }

    /**
     * Speed 0 adds a hit only in mode 0, speed 1 clears the hits, and other values change nothing.
     */
    public void setSpeed(int speed) {
        if (speed == 0 && mode == 0) {
            hits++;
        } else if (speed == 1) {
            hits = 0;
        }
    }

    public void afterAction() {
    }

    public void advance() {
    }

    public void reset() {
    }
}
