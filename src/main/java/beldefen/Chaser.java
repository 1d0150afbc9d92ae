/*
 * Moves the player's beam-firing plane, which can also steer itself when given a target. In mode 0
 * it is driven by actions. The beam end point it shares with the canvas in beamPoints can hurt it,
 * and five hits start the explosion. In mode 1, move keeps thrust on and steers toward the target
 * while a bonus exists. updateTarget writes the beam origin and drains energy whenever thrust is
 * on. afterAction passes edge scrolling to the canvas and shifts the missile by the same amount.
 */
package beldefen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Chaser extends Actor {

    /**
     * These are autopilot direction flags for mode 1: moveRight 1 steps right and moveDown 1 steps
     * down, 2px per move call.
     */
    int moveRight = 0;
    int moveDown = 0;
    /**
     * At 0 the short single beam is used; any other value gives the taller twin beam, both when
     * drawing and when setting the beam origin.
     */
    int doubleShot = 0;
    private EnemyPlane target = null;

    public Chaser() {

    }

    public Chaser(BeldeFenCanvas game, int width, int height) {
        super(game, width, height);
        init();
    }

    @Override
    public void update() {
        updateTarget();
        if (game.getFire() == 1) {
            // beamPoints[2] and beamPoints[3] are tested as a point. A hit needs it strictly within
            // 20px right of posX and between posY-10 and posY+40.
            if (posX < game.beamPoints[2] && posX + 20 > game.beamPoints[2]) {
                if (posY + 40 >= game.beamPoints[3] && posY - 10 <= game.beamPoints[3]) {
                    // Only in mode 0, and only on ticks divisible by 10, so standing in the beam
                    // adds at most one hit per ten tick values.
                    if (mode == 0 &&  tick%10 == 0) {
                        hits++;
                    }
                }
            }
        }
        // Exactly five hits start the countdown that updatePhase runs.
        if (hits == 5) {
            phase++;
        }
        updatePhase();
    }

    public void drawOverlay(Graphics g) {
        if (game.getThrust() == 1) {
            g.setColor(255, 0, 0);
            if (doubleShot == 0) {
                if (tick%2 ==0) {
                    g.fillRect(posX + 17, posY - 25, 2, 35);
                }
            } else {
                if (tick%2 == 0) {
                    g.fillRect(posX + 12, posY - 45, 2, 45);
                    g.fillRect(posX + 22, posY - 45, 2, 45);
                }
            }
        }
        if (visible == 1) {
            // The 12x10 clip below the plane shows one half of pic at a time; drawing at posX+1
            // shifts the picture left by 12px, so the two halves alternate each tick as a flame.
            g.setClip(posX + 13, posY + 30, 12, 10);
            if (tick%2 == 0) {
                g.drawImage(pic, posX + 13, posY + 30, 20);
            } else {
                g.drawImage(pic, posX + 1, posY + 30, 20);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    private void init() {
        posX = 50;
        posY = startY - 10;
        action = 0;
        dx = posX;
        frameWidth = 36;
        frameHeight = 30;
        visible = 1;
        stepX = 6;
        stepY = 4;
        pic = game.imageBank.getImage(17);
        doubleShot = 0;
    }

    public void move(int actionType) {
        action = actionType;
        if (mode == 1) {
            if (game.getEnergy() > 1) {
                game.setThrust(1);
            }
            // The horizontal direction is chosen every second tick and the vertical one every
            // tenth tick.
            if (tick%2 == 0 && game.getBonus() != null) {
                if (target.posX > posX) {
                    moveRight = 1;
                } else {
                    moveRight = 0;
                }
            }
            if (tick%10 == 0 && target != null) {
                // A target more than 40px above the plane sends it up; otherwise it heads down.
                if (target.posY + 40 < posY) {
                    moveDown = 0;
                } else {
                    moveDown = 1;
                }
            }
            if (game.getBonus() != null) {
                if (moveRight == 1) {
                    posX += 2;
                    lastX += 2;
                } else {
                    posX -= 2;
                    lastX -= 2;
                }
                if (moveDown == 0) {
                    posY -= 2;
                    lastY -= 2;
                } else {
                    posY += 2;
                    lastY += 2;
                }
            } else {
                // Without a bonus the autopilot turns thrust off and does not move.
                game.setThrust(0);
            }
        }
    }

    public void updateTarget() {
        if (game.getThrust() == 1) {
            // Each call with thrust on costs energy, and the beam origin sits 15px right of posX
            // and 40px above posY, or 60px for the twin beam.
            game.adjustEnergy(1, -1);
            game.beamPoints[0] = posX + 15;
            if (doubleShot == 0) {
                game.beamPoints[1] = posY - 40;
            } else {
                game.beamPoints[1] = posY - 60;
            }
        }
    }

    public void setTarget(int id, EnemyPlane enemy) {
        mode = id;
        target = enemy;
    }

    /**
     * When the plane is at a screen edge, dx/dy carry the scroll, so the missile is shifted with
     * the scene and the canvas is told the same offset.
     */
    public void afterAction() {
        if (visible == 1) {
            if (action == Canvas.LEFT || action == Canvas.RIGHT) {
                if (game.missile != null) {
                    game.missile.posX += dx;
                }
                game.setMoveX(dx);
            }
            if (action == Canvas.UP || action == Canvas.DOWN) {
                if (game.missile != null) {
                    game.missile.posY += dy;
                }
                game.setMoveY(dy);
            }
        }
    }
}
