package beldefen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Enemy that follows the missile, bounces inside its bounds, and drives the game's fire flag.
 */
public class EnemyPlane extends Actor {

	int moveMode;
	int modeTimer;
	int moveState = Canvas.DOWN;
	int shooting = 0;
	int shootEnabled = 0;

	public EnemyPlane(BeldeFenCanvas game, int posX, int posY)
	{
		super(game,posX,posY);
		modeTimer = 0;
		moveMode = 1;
		init(3);
	}

	public EnemyPlane()
	{
		modeTimer = 0;
		moveMode = 1;
	}

  public void update()
  {
	  if (game.getThrust() == 1)
	  	if (posX < game.beamPoints[0] && posX + 45 > game.beamPoints[0] && posY + 30 >= game.beamPoints[1]) {
			if (tick % 6 == 0)
				hits++;

			if (hits == 5)
				phase++;
	  	}

	  updatePhase();
	  updateTarget();
  }

  //Draw the fire beam, if we're firing
  public void drawOverlay(Graphics g)
  {
    if(game.getFire() == 1)
	{
      g.setColor(255,125,0);

      if(tick % 2 == 0)
        g.fillRect(posX + 13, posY - 25, 2, 35);
    }
  }

  /**
		* Nesnenin parametrelerini belirliyor, bulundugu duruma gore parametlerini degistirebiliyor
		* @param modeValue Modla ilgili bilgi verecek parametre...
	  **/

  public void init(int modeValue)
  {
		timer = 1;    //starting tick
		posX = 80;   //the initial starting position
		posY = 10;
		action = 0;  //action code
		frameWidth = 30;
		frameHeight = 30;
		visible = 3;
		stepX = 2; //number of pixels to move on x for each tick
		stepY = 1;
		minX = game.minX;
		maxLastX = game.maxLastX;
		alive = 1;
		moveState = Canvas.DOWN;
		modeTimer = 0;
		moveMode = modeValue;
		phase = 0;
		hits = 0;
		// Lowers startY by 20 on each call, so repeated init calls add up.
		startY -= 20;
		setupDefaults();
  }

	protected void setupDefaults()
	{
  	}

  public void move(int act)
  {
	visible = 3;

    if(act == Canvas.LEFT || act == Canvas.RIGHT) {  //am I moving left or right?
		posX += game.getMoveX();

    }

    if(act == Canvas.UP || act == Canvas.DOWN) {//am I moving up or down?
		posY += game.getMoveY();
    }

    if(game.getThrust() == 1)
	{
      moveMode = 1;//go into moveState mode
      modeTimer = 0;
    }

	if(moveMode == 1)
	{
		stepX = 4;

		// Every 20 ticks it picks a vertical direction toward the missile, and every 25 ticks a
		// horizontal one. At tick 100 both run and the horizontal choice wins.
		if(game.missile != null && tick % 20 == 0) {
			if(posY < (game.missile.posY + 40)) {
				moveState = Canvas.DOWN;
			} else {
				moveState = Canvas.UP;
			}
		}

		if(game.missile != null && tick % 25 == 0) {
			if(game.missile.posX > posX - 10) {
				moveState = Canvas.RIGHT;
			} else {
		moveState = Canvas.LEFT;
    		}
		}

		shootEnabled = 1;
		modeTimer++;

		// Counter wraps to 0 at 500; moveMode stays 1.
		if(modeTimer == 500)
		{
			moveMode = 1;
			modeTimer = 0;
		}
	}

	shooting = shootEnabled;

	// Every 50 ticks, shooting is held off while this plane is above the escort.
	if(tick % 50 == 0)
		if(game.escort != null)
			if(posY < game.escort.posY)
				shooting = 0;
  }

  public void updateTarget()
  {
    if(game.getFire() == 1)
    {
      // Target point read by Mine.update.
      game.beamPoints[2] = posX + 20;
      game.beamPoints[3] = posY - 40;
    }
  }

  public void setPosition(int act, int tic)
  {
    tick = tic;
    move(act);

    // Bounces: UP moves up to 0, DOWN moves down to startY + 40, LEFT moves left to minX, and
    // RIGHT moves right to maxLastX.
    if(moveState == Canvas.UP) {
		if(posY > 0)
			posY -= stepY;
		else
			moveState = Canvas.DOWN;
	}

    else if(moveState == Canvas.DOWN) {
		if(posY < startY + 40)
			posY += stepY;
		else
			moveState = Canvas.UP;
	}

    else if(moveState == Canvas.LEFT) {
		if(posX > minX)
			posX -= stepX;
		else
			moveState = Canvas.RIGHT;
	}

    else if(moveState == Canvas.RIGHT) {
		if(posX < maxLastX)
			posX += stepX;
		else
			moveState = Canvas.LEFT;
	}

    // The game's fire flag is rewritten on every call.
    if(shooting == 1)
      game.setFire(1);
    else
      game.setFire(0);

    setAction(moveState);
  }

  public void onDeath() {
   game.addPoints(20);
  }

}
