package beldefen;

import javax.microedition.lcdui.Graphics;

public interface GameObject {
    void reset();

    void setFrame(int frame);

    void setPosition(int x, int y);

    void update();

    void advance();

    void setSpeed(int speed);

    void render(Graphics graphics);

    int getActive();

    int getImageType();

    int getX();

    int getY();
}
