/*
 * An Actor drawn with image 17 that counts hits from the beam target point and refills energy
 * while the escort sits over it. Its state field drives a reload animation (image 14) and the game
 * message. drawExtra moves the state between 0 and 1 by energy level, and update moves it between
 * 1 and 2 by the escort's position.
 */
package beldefen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Mine extends Actor {

	Image image = null;
	int frame = 0;
	int reloadWidth = 13;
	int reloadHeight = 26;
	/**
	 * 0 is idle, 1 means energy is below 100, 2 means the escort is over this actor and energy is
	 * being added.
	 */
	int state = 0;

	public Mine(BeldeFenCanvas game, int posX, int posY) {
		super(game,posX,posY);
		setupMine();
	}

	public Mine()
	{
		setupMine();
	}

  public void update()
  {
	  if (game.getFire() == 1) {
		  // beamPoints[2] and [3] hold the target point written by EnemyPlane.updateTarget. A hit
		  // counts on every other tick while that point is inside this box; phase rises while hits
		  // equals 5.
		  if (posX < game.beamPoints[2] && posX + 20 > game.beamPoints[2] && posY + 40 >= game.beamPoints[3] && posY <= game.beamPoints[3]) {
			  if (tick % 2 == 0)
				  hits++;
		  }
	  }

	  if (hits == 5)
		  phase++;

	  // Skipped in state 0; only drawExtra leaves state 0, once energy drops below 100.
	  if (game.escort != null && state > 0) {
		  // The escort's point (posX + 15, posY) must lie inside this actor's box. E.g. at posX
		  // 50, posY 100 the escort needs posX between 40 and 60 and posY between 120 and 145,
		  // both exclusive.
		  if(posX + 5 < game.escort.posX + 15 && posX + 25 > game.escort.posX + 15 && posY + 20 < game.escort.posY &&
			 posY + 45 > game.escort.posY) {
			  state = 2;
			  // Called on every update while the escort overlaps, so energy keeps rising for as
			  // long as it stays.
			  game.adjustEnergy(1,1);
		  } else if(game.getEnergy() < 100)
			  state = 1;
		  else
			  state = 0;
	  }

	  updatePhase();
  }

  protected void drawExtra(Graphics g) {

	// Energy below 100 wakes state 0 into 1, and energy of 500 or more resets to 0. Values in
	// between leave the state unchanged.
	if(game.getEnergy() < 100) {
		if(state == 0)
			state = 1;
	} else if (game.getEnergy() >= 500)
		state = 0;

	  if(state > 0) {
		  g.setFont(game.messageFont);
		  int textx = posX + 13;
		  int texty = posY + 20;

		  if (image != null) {
			  g.setClip(textx, texty, reloadWidth, reloadHeight);
			  // The reload image is a strip of frames reloadWidth wide. The clip shows one frame,
			  // and shifting the image left selects it, e.g. frame 2 draws from posX + 13 - 26.
			  // frame cycles 0, 1, 2, moving on every 4 ticks.
			  int startx = posX + 13 - reloadWidth * frame;
			  g.drawImage(image, startx, texty, Graphics.TOP | Graphics.LEFT);
			  g.setClip(0, 0, screenWidth, screenHeight);

			  if(state == 1)
				  game.setMessage(3);
			  else if(state == 2)
				  game.setMessage(4);

			  if (tick % 4 == 0)
				  frame++;

			  if (frame == 3)
				  frame = 0;
		  }
	  }
  }

public void drawOverlay(Graphics g)
  {
    if(visible == 1) {
      // With a 12 by 10 clip at posX + 13, drawing at posX + 13 shows image columns 0 to 11.
      // Drawing at posX + 1 shows columns 12 to 23, so the two parts alternate by tick.
      g.setClip(posX + 13, posY + 35, 12, 10);

      if(tick % 2 == 0)
        g.drawImage(pic, posX + 13, posY + 35, Graphics.TOP | Graphics.LEFT);
      else
        g.drawImage(pic, posX + 1, posY + 35, Graphics.TOP | Graphics.LEFT);

      g.setClip(0, 0, screenWidth, screenHeight);
    }
  }

protected void setupMine()
  {
	  posX = 50;   //the initial starting position
	  posY = (startY - 30);
	  action = 0;  //action code
	  frameWidth = 37;
	  frameHeight = 40;
	  visible = 0;
	  pic = game.imageBank.getImage(17);
	  stepX = 4;
	  stepY = 2;
	  image = game.imageBank.getImage(14);
  }

  public void move(int act)
  {
    action = act;
  }

  public void updateTarget()
  {
  }

  /**
   * When shown, the step dx/dy moves the escort and is reported to the game through
   * setMoveX/setMoveY.
   */
  public void afterAction()
  {
    if(visible == 1) {
      if(action == Canvas.LEFT || action == Canvas.RIGHT)  //am I moving left or right?
      {
        if(game.escort != null)
          game.escort.posX += dx;

        game.setMoveX(dx);
	  }
      if(action == Canvas.UP || action == Canvas.DOWN)  //am I moving up or down?
      {
        if(game.escort != null)
          game.escort.posY += dy;

        game.setMoveY(dy);
      }
    }
  }
}
