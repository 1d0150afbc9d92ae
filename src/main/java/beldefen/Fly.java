/*
 * An enemy plane that sets its frame size and registers itself with the game as target 2. While
 * the game's fire flag is on it draws two flickering beam strips below itself and writes the
 * beam's start point into beamPoints[2] and [3]. Its steering switches to a second pattern when
 * thrust is on and goes back after 200 moves.
 */
package beldefen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Fly extends EnemyPlane{
    
    public Fly(BeldeFenCanvas i,int x,int y){
        super(i,x,y);
        init(1);
    }
    /**
     * The two strips at +12 and +20 are drawn only on even ticks, so the beam flickers.
     */
    public void drawOverlay(Graphics g){
        if(game.getFire()==1){
             g.setColor(255,125,0);
             if(tick%2==0){
              g.fillRect(posX+20,posY+25,2,35);
              g.fillRect(posX+12,posY+25,2,35);
             }
        }
    }
    protected void setupDefaults(){
        frameWidth=36;
        frameHeight=30;
        game.setTarget(this,2);
        if(game.getState()>0){
           game.setMessage(1);
        }
    }
    public void move(int d){
        visible=3;
        if(d==Canvas.LEFT || d==Canvas.RIGHT) 
          posX=posX+game.getMoveX(); 
        if(d==Canvas.UP || d==Canvas.DOWN) 
          posY=posY+game.getMoveY(); 
        // Thrust forces the second pattern, and modeTimer returns it to the first after 200 moves.
        if(game.getThrust()==1){
           moveMode=2;
        }
        if(moveMode==1){
           stepX=3;
           if(tick%50==0) moveState=Canvas.DOWN;
           if(tick%75==0) moveState=Canvas.RIGHT;
           if(tick%120==0) moveState=Canvas.LEFT;
        }else if(moveMode==2){
           stepX=2;
           // The else-if chain lets lower multiples win: tick 50 turns left, tick 75 turns right.
           if(tick%10==0) moveState=Canvas.LEFT; 
           else if(tick%25==0) moveState=Canvas.RIGHT; 
           else if(tick%70==0) moveState=Canvas.UP; 
           else if(tick%90==0) moveState=Canvas.DOWN; 
           modeTimer++; 
           if(modeTimer==200){
              moveMode=1;  
              modeTimer=0;
           } 
        }
        // Every 50 ticks shooting turns on only when the plane is level with or above the escort.
        if(tick%50==0){
          if(game.escort!=null){
            if(posY>game.escort.posY){
               shooting=0;
            }else{
               shooting=1;
            }         
          }
        }
    }
    /**
     * The beam starts at (18,40) from the plane, between the two drawn strips and below them.
     */
    public void updateTarget(){
         if(game.getFire()==1){
           game.beamPoints[2]=posX+18;
           game.beamPoints[3]=posY+40;
         }
    }    
    
}
