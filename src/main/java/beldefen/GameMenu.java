/*
 * An implicit menu list whose items change with the game's state and whose selection is dispatched
 * to the MIDlet. setState rewrites the labels in place: state 1 gives the starting items, state 2
 * shows the score and a resume item, state 3 shows the score and a score-sending item.
 * commandAction matches the selected label text, so labels here and in setState must stay
 * identical.
 */
package beldefen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class GameMenu extends List implements CommandListener {
    
        private Command exitCommand; 
	private int stage;
        BeldeFenMIDlet midlet;
        private int score;
        private int state;  
        
	/**
	 * buildItems ends with setState(1,0,0), so the state, score and stage passed here are
	 * overwritten.
	 */
	public GameMenu(BeldeFenMIDlet m,int s,int sc,int stg) {
		super("Oyun Secenekleri", List.IMPLICIT); 
		try {
	        this.midlet = m;
                this.state=s;
                this.score=sc;
                this.stage=stg;
		    buildItems();
		}catch(Exception e) {
		    e.printStackTrace();	
		}	
	}
	
 
         public void commandAction(Command c,Displayable d) 
    	{
       		if(c == exitCommand) {
	    		BeldeFenMIDlet.exitGame();	
		}else{
		   // The selected label picks the action; item 0, the header or score line, matches
		   // nothing and does nothing.
		   String s=this.getString(this.getSelectedIndex());
		   if(s.equals("Yeni Oyun")){
		       midlet.startNewGame();
		   }else if(s.equals("Skorlari Gor")){
                       midlet.waitForResult();
                   }else if(s.equals("Skor Gonder")){
                       midlet.startSession(100,0);
                   }else if(s.equals("Yardim")){
                       midlet.showHelp();
                   }else if(s.equals("Yukle")){
                       midlet.loadGame();
                   }else if(s.equals("Oyuna Don")){
                       midlet.getGameCanvas().setPaused(0);
                       midlet.resumeGame();
                   }else if(s.equals("Kaydet")){
                       // Saves the state, score and stage from the last setState call.
                       midlet.saveGame(state,score,stage);
                   }else if(s.equals("Foruma Katil")){
                        midlet.showForum();
                   }
		
		}                     
        }

	private void buildItems() throws Exception {	
		this.append("Seciniz  ", null); 
		this.append("Yeni Oyun", null); 
                this.append("Skorlari Gor", null);
                this.append("Foruma Katil",null);
		this.append("Yardim", null);
		exitCommand = new Command("CIKIS", Command.BACK, 1);
		this.addCommand(exitCommand); 
		this.setCommandListener(this);
                setState(1,0,0);	
        } 
        public void setState(int s,int sc,int stg){
        this.state=s;
        this.score=sc;
        this.stage=stg;
        if(this.state==1){
          // A state-2 list has only four items, so one is appended first, else set(4) would be out
          // of range.
          if(this.size()==4) this.append("Yardim", null);
          this.set(0, "Seciniz  ", null);
          this.set(1, "Yeni Oyun", null);
          this.set(2, "Skorlari Gor", null);
          this.set(3,"Foruma Katil",null);
          this.set(4, "Yardim", null);
          // A list with a sixth item is cut back to five.
          if(this.size()==6){
             this.delete(5);
          }
        }else if(this.state==2){
           // From five items this leaves score, "Yeni Oyun", "Oyuna Don", "Yardim"; four items, so
           // nothing is appended.
           this.set(0, "Puaniniz: "+this.score, null);
           this.set(2, "Oyuna Don", null);
           this.delete(3);
           if(this.size()<=3) this.append("Yardim", null);
        }else if(this.state==3){
           // From five items this gives score, "Yeni Oyun", "Skor Gonder", "Foruma Katil",
           // "Yardim".
           this.set(0, "Puaniniz: "+this.score, null);
           this.set(2, "Skor Gonder", null);
           if(this.size()<=3) this.append("Yardim", null);
       }
       
    }  
}
