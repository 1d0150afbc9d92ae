/*
 * Declares the methods a game object offers for reset, wave and speed setup, positioning,
 * per-frame update and advance, drawing and reading its state and coordinates.
 */
package beldefen;

import javax.microedition.lcdui.Graphics;

public interface GameObject {
    void reset();

    void setWave(int wave);

    void setPosition(int action, int tick);

    void update();

    void advance();

    void setSpeed(int speed);

    void render(Graphics graphics);

    int getActive();

    int getImageType();

    int getX();

    int getY();
}
