/*
 * A falling game sprite that moves by its own speed, follows the world's scroll and collides with
 * the world's beam, escort and missile. Each game tick the caller sets the position and tick
 * through setPosition, then calls advance to move, update to resolve hits and render to draw. A
 * hit starts a countdown in state that ends with removal and either points or a report to the
 * world. update reads imageSource, so setImage must run before a hit can reach state 1.
 */
package beldefen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor2 implements GameObject
{

    /**
     * Keeps the world and screen size; render resets the clip to this screen size and
     * removeIfOffscreen tests against its height.
     */
    public Actor2(BeldeFenCanvas i, int width, int height)
    {
        target = null;
        world = null;
        x = 0;
        y = 50;
        tick = 0;
        screenWidth = 0;
        screenHeight = 0;
        this.height = 20;
        this.width = 20;
        frameCount = 0;
        frame = 0;
        hits = 0;
        hitCount = 0;
        state = 0;
        dx = 0;
        dy = 0;
        phase = 0;
        tickPeriod = 1;
        active = 1;
        layer = 1;
        points = 5;
        image = null;
        imageType = 0;
        world = i;
        screenWidth = width;
        screenHeight = height;
    }

    public Actor2()
    {
        target = null;
        world = null;
        x = 0;
        y = 50;
        tick = 0;
        screenWidth = 0;
        screenHeight = 0;
        height = 20;
        width = 20;
        frameCount = 0;
        frame = 0;
        hits = 0;
        hitCount = 0;
        state = 0;
        dx = 0;
        dy = 0;
        phase = 0;
        tickPeriod = 1;
        active = 1;
        layer = 1;
        points = 5;
        image = null;
        imageType = 0;
    }

    /**
     * Drops the sprite once it is more than 10 pixels below the bottom, so with a screen height of
     * 128 it goes when y passes 138.
     */
    protected void removeIfOffscreen()
    {
        if(y > screenHeight + 10)
        {
            active = 0;
            world.onSpriteDestroyed(this, 0);
        }
    }

    /**
     * Stores the wave and lets subclasses react through onPhaseChanged.
     */
    public void setWave(int wave)
    {
        phase = wave;
        onPhaseChanged();
    }

    public void update()
    {
        // Layer 1 only: the beam hits when beamPoints[0] lies strictly between x-5 and x+20 and
        // beamPoints[1] is at or above y+20. Each hit frame raises hitCount, and after five of
        // them state starts climbing.
        if(world.getThrust() == 1 && layer == 1 && x - 5 < world.beamPoints[0] && x + 20 > world.beamPoints[0] && y + 20 >= world.beamPoints[1])
        {
            hitCount++;
            if(hitCount > 5)
            {
                state++;
            }
        }
        // Contact is tested on even ticks and only while idle, so a sprite that is already
        // exploding is not hit again.
        if(tick % 2 == 0 && state == 0 && world.escort != null)
            if(world.escort.posX < x && world.escort.posX + 30 > x && world.escort.posY - 5 <= y && world.escort.posY + 20 > y)
            {
                // Layer 0 jumps to 11; the state block below then raises it to 12 in the same
                // call, so the sprite goes at once with no explosion.
                if(layer >= 1)
                    state++;
                else
                if(layer == 0)
                    state = 11;
                target = world.escort;
            } else
            if(world.missile != null && world.missile.posX < x && world.missile.posX + 25 > x && world.missile.posY <= y && world.missile.posY + 40 > y)
            {
                if(layer >= 1)
                    state++;
                else
                if(layer == 0)
                    state = 11;
                target = world.missile;
            }
        // Swaps in the six-frame 36x36 explosion from image 6 and moves the box up and left by 10
        // so it covers the old 20x20 box.
        if(state == 1 && layer >= 1)
        {
            frameCount = 6;
            image = imageSource.getImage(6);
            width = 36;
            height = 36;
            x -= 10;
            y -= 10;
            dx = 0;
            dy = 0;
            frame = 0;
        }
        // From 1 the state climbs by one per update until 12, about eleven updates of explosion.
        if(state > 0)
        {
            state++;
            if(state >= 12)
            {
                world.onSpriteDestroyed(this, 0);
                active = 0;
                // A hitCount above zero means the sprite was destroyed by thrust, which scores
                // points. Otherwise the target that was hit is reported.
                if(hitCount > 0)
                {
                    world.addPoints(points);
                    world.setAnchor(x + 25, y + 5);
                } else
                {
                    world.applyFlag(target, layer);
                }
            }
        } else
        if(state == -1)
        {
            world.applyFlag(target, layer);
            state = 0;
        }
    }

    /**
     * The image is a horizontal strip of frames; the clip shows one frame and the strip is shifted
     * left by width*frame, so with width 20 and frame 2 it is drawn at x-40.
     */
    public void render(Graphics g)
    {
        if(image != null)
        {
            g.setClip(x, y, width, height);
            int px = x - width * frame;
            g.drawImage(image, px, y, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
            // The frame advances every third tick and wraps back to 0 at frameCount.
            if(tick % 3 == 0)
                frame++;
            if(frame == frameCount)
                frame = 0;
            if(hitCount > 0)
            {
                g.setColor(255, 0, 0);
                // The red bar shortens by 3 pixels per hit: one hit leaves 12 pixels, two leave 9.
                g.fillRect(x, y - 6, 15 - 3 * hitCount, 2);
            }
        }
    }

    public int getActive()
    {
        return active;
    }

    public int getImageType()
    {
        return imageType;
    }

    public int getX()
    {
        return x;
    }

    public int getY()    {
       return y;
    }

    protected void onPhaseChanged()
    {
    }

    /**
     * points is stored and awarded on kill. initSize runs last so subclasses can
     * replace the size and frameCount.
     */
    public void reset(int startX, int startY, int dx, int dy, int tickPeriod, int width, int height, int points)
    {
        // Layer, phase, image, imageSource and target keep their values through this reset.
        x = startX;
        y = startY;
        tick = 0;
        this.width = width;
        this.height = height;
        frameCount = 0;
        frame = 0;
        hits = 0;
        hitCount = 0;
        state = 0;
        this.dx = dx;
        this.dy = dy;
        active = 1;
        this.points = points;
        this.tickPeriod = tickPeriod;
        imageType = 0;
        initSize();
    }

    protected void initSize()
    {
    }

    public void reset()
    {
    }

    /**
     * The caller's tick is taken over here, and advance, update and render all time themselves by
     * it; the world's scroll offset is added on the axis of the key.
     */
    public void setPosition(int direction, int currentTick)
    {
        tick = currentTick;
        if(direction == Canvas.LEFT || direction == Canvas.RIGHT)
            x += world.getMoveX();
        if(direction == Canvas.UP || direction == Canvas.DOWN)
            y += world.getMoveY();
    }
   

    /**
     * The frame count given here is what render wraps on until reset or an explosion changes it.
     */
    public void setImage(ImageBank i, int index, int count)
    {
        imageSource = i;
        frameCount = count;
        image = imageSource.getImage(index);
        imageType = index;
    }

    public void setSpeed(int i)
    {
    }

    /**
     * tickPeriod must not be zero, since it is used as a divisor; with 3 the sprite moves by dx
     * and dy on every third tick.
     */
    public void advance()
    {
        if(tick % tickPeriod == 0)
        {
            x += dx;
            y = y + dy;
        }
        if(tick % 10 == 0)
            removeIfOffscreen();
    }

    GameObject target;
    BeldeFenCanvas world;
    int x;
    int y;
    int tick;
    int screenWidth;
    int screenHeight;
    int height;
    int width;
    int frameCount;
    int frame;
    int hits;
    int hitCount;
    /**
     * 0 is idle, 1 to 11 exploding, 12 removed and -1 waiting to report its target.
     */
    int state;
    int dx;
    int dy;
    int phase;
    int tickPeriod;
    int active;
    int layer;
    int points;
    ImageBank imageSource;
    Image image;
    protected int imageType;
}
