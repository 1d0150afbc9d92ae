/*
 * Draws a scrolling backdrop of cloud, main image, an animated figure drifting across, falling
 * drops and fixed stars, and paints the HUD. It reuses the sprite fields for position, tick and
 * animation but has no motion or hit logic of its own. setPosition moves it only one pixel per
 * call toward the scroll, so it trails the sprites that move by the full offset.
 */
package beldefen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Background extends Actor2{
  
    /**
     * Entries 0 to 14 are drop offsets; entry 15 is the drifting figure's offset from the
     * backdrop.
     */
    int dropX[]={-10,-5,-15,110,-20,70,90,115,25,45,17,43,57,76,90,5};
    int dropY[]={10,15,85,60,100,45,20,110,120,70,13,34,47,68,115, 10};
    Image groundImage=null;
    Image cloudImage=null;
    Image spareImage=null;
    Image runnerImage=null;
    Image hudImage=null;
    
    public Background(BeldeFenCanvas w,int width,int height){
    super(w,width,height);
    groundImage=w.imageBank.getImage(9);
    cloudImage=w.imageBank.getImage(8);
    runnerImage=w.imageBank.getImage(12);
    hudImage=w.imageBank.getImage(16);
    }
    public void update(){}
    public void render(Graphics g){
    int px=0;int gh=3;
    // The figure drifts left one pixel every fourth tick and down one every eighth.
    if(tick%4==0) dropX[15]=dropX[15]-1;
    if(tick%8==0) dropY[15]=dropY[15]+1;
    int rx = x+dropX[15];int ry=y+dropY[15];
    g.drawImage(cloudImage, x-15, y+40, 20);
    g.drawImage(image, x-50, y, 20);
    if(runnerImage!=null){
      g.setClip(rx,ry,width,height);
      px = x+dropX[15]-width*(frame);
      g.drawImage(runnerImage, px, ry, 20);
      g.setClip(0,0,screenWidth,screenHeight);
      if(tick%4==0){
         frame+=1;
      }
      if(frame==frameCount){
         frame=0;
      }
    } 
    // Once the figure leaves the left edge it restarts at offset 130 and 10 above the top.
    if(dropX[15]+x<0) {dropY[15]=-10; dropX[15]=130;}
    g.setColor(255,255,255);
    for(int i=0;i<15;i++){
      gh=3;
      // The first ten drops fall by dy every tickPeriod ticks; the last five fall every frame and
      // are drawn 5 pixels wide, so they look nearer and faster.
      if(i<10){
         if(tick%tickPeriod==0) dropY[i]=dropY[i]+dy;
      }else{
         dropY[i]=dropY[i]+dy; gh=5;
      }
      g.fillArc(x+dropX[i],y+dropY[i],gh,gh,0,360);
      // A drop below 130 goes back above the top, at -20 plus world.randomInt(20).
      if(dropY[i]>130){ dropY[i]=(-20)+world.randomInt(20);}
    }
    g.fillArc(x+5,y+10,1,1,0,360);
    g.fillArc(x-40,y+70,1,1,0,360);
    g.fillArc(x+45,y+30,2,2,0,360);
    g.fillArc(x-60,y+20,3,3,0,360);
    g.fillArc(x,y+115,3,3,0,360);
    g.fillArc(x+90,y+55,2,2,0,360);
    g.fillArc(x+140,y+110,2,3,0,360);
    g.fillArc(x-15,y+35,2,2,0,360);
    g.fillArc(x+100,y+40,3,3,0,360);
    g.fillArc(x+145,y+70,2,2,0,360);
    g.fillArc(x+85,y+90,3,3,0,360);
    g.setColor(0);     
    }
    public void paintHud(Graphics g) {
        g.drawImage(groundImage, 0, 115, 20);
        g.setColor(255,200,100);
        // Energy under 100 flashes a red bar on every fourth tick, energy over 100 shows it in
        // orange, and exactly 100 shows none; the bar is 30-score*3 wide, so score 2 gives 24
        // pixels.
        if(world.getEnergy()<100 && tick%4==0){
           g.setColor(255,0,0);
           g.fillRect(99,124,30-(world.getScore() * 3),4);
        }else if(world.getEnergy()>100){
           g.fillRect(99,124,30-(world.getScore() * 3),4);
        }
        // An 18x16 clip at x=4 shows one of two icons from one image: offset 4 shows its first 18
        // columns, offset -14 its columns 18 to 35 while the missile is visible.
        int index = 4;
        if(world.missile!=null && world.missile.visible==1){
           index = -14;
        } 
        g.setClip(4,115,18,16);   
        g.drawImage(hudImage,index, 115, 20);
        g.setClip(0,0,screenWidth,screenHeight);
            
        g.setColor(0);
    }
    
    protected void onPhaseChanged() {}
    public void initSize(){
    frameCount = 5;
    width=20;
    height=20;}
    public void advance(){}
    /**
     * Only the sign of the world's scroll counts here, giving a one-pixel step and a parallax lag.
     */
    public void setPosition(int direction, int currentTick) {
    tick = currentTick;
    int i=0, j=0;
    if(direction==Canvas.LEFT || direction==Canvas.RIGHT){
     if(world.getMoveX()<0){
        i=-1;
     }else if(world.getMoveX()>0){
        i=1;
     }
     x=x+i; 
    }
    if(direction==Canvas.UP || direction==Canvas.DOWN){
     if(world.getMoveY()<0){
        j=-1;
     }else if(world.getMoveY()>0){
        j=1;
     }
     y=y+j; 
    }
    } 
    
}
