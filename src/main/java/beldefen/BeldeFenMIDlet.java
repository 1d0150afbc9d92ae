/*
 * Runs the game's screen flow and its score-server exchanges from one MIDlet. Screens come from
 * direct calls: the menu canvas, the game menu, the game canvas, and forms built on demand. A
 * score request is set up by a call to setState (1 top scores, 2 login, 3 update) and
 * scheduleStateTimer, which runs handleState on a timer thread four seconds later. Each request
 * enqueues a query on scoreClient and then polls the shared response field until it stops being
 * "BOS". It acts on the reply and puts "BOS" back. The score, nickname, gsm and playerId fields
 * are shared between these requests, RegisterForm and the command handler.
 */
package beldefen;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

/**
 * Entry MIDlet. It switches between the menu canvas, the game menu, the game canvas and the
 * forms. Score server requests are driven by a state number that a one-shot timer hands to
 * handleState.
 */
public class BeldeFenMIDlet extends MIDlet implements CommandListener
{
	Command helpBackCommand, messageBackCommand;
	private BeldeFenCanvas game;
	Command cheatCommand;
	private int state;
	private Display display;
	private GameMenu gameMenu;
	HttpWorker scoreClient;
	HttpWorker scoreHandler;
	public String playerId;
	private static BeldeFenMIDlet instance;
	String pendingText;
	String nickname;
	String gsm;
	TextBox answerBox;
	RegisterForm registerForm;
	Command replyCommand;
	public String serverMessage;
	public String response;
	private int pendingState = 0;
	private int score;
	Command sendCommand;
	ForumCanvas menu;
	Timer timer;

	public BeldeFenMIDlet() {
		state = 0;
		score = 0;
		playerId = "";
		// "BOS" means no reply has arrived yet. The polling loops wait while response holds it,
		// and reset it afterwards so the next request waits again.
		response = "BOS";
		serverMessage = "";
		scoreClient = null;
		scoreHandler = null;
		pendingText = "";
		timer = null;
		gsm = "";
		nickname = "";
		registerForm = null;
		// loadPlayerId returns 0 when the record store can't be read, so playerId is then "0".
		playerId = loadPlayerId()+"";
		display = Display.getDisplay(this);

		scoreClient = new HttpWorker("http://wap.scores.example/cep/servlet/ScoreMaster1",this);
		scoreHandler =  new HttpWorker("http://wap.scores.example/cep/servlet/ScoreHandler21",this);
		registerForm = new RegisterForm(this);
		// The static exitGame works through this reference, so it is only usable after
		// construction.
		instance = this;
		menu = new ForumCanvas(new ImageBank().getImage(21),this);
	}

	public void startApp()
	{
		Display.getDisplay(this).setCurrent(menu);
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
	}

	public void showGameMenu(int menuState, int points, int stage)
	{
		// The game menu is built once; later calls reuse it and only pass the new state, points
		// and stage through setState.
		if(gameMenu == null)
		{
			gameMenu = new GameMenu(this, menuState, points, stage);
		}

		gameMenu.setState(menuState, points, stage);

		Display.getDisplay(this).setCurrent(gameMenu);
	}

	public void endGame(int points)
	{
		// The stored score is what sendLogin and sendUpdate upload, and what the help screen's
		// back command shows again.
		score = points;

		if(game != null)
		{
			game.stopGame();
			game = null;
			System.gc();
		}

		try {
			showGameMenu(3, points, 0);
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	public BeldeFenCanvas getGameCanvas()
	{
		return game;
	}

	/**
	 * With a saved user, loads the stored nickname, gsm and id before opening the reply box;
	 * otherwise the menu shows phase 22 on page 10.
	 */
	public void sendReply() {
		if(registerForm.hasSavedUser()) {
			registerForm.loadUser();
			menu.setNick(nickname);
			showTextBox(0);
		} else {
			menu.setPhase(22);
			showMenuPage(10);
		}
	}

	public void showForum() {
		menu.reset();
		menu.clearItems();
		menu.state = 1;
		menu.setPhase(2);
		Display.getDisplay(this).setCurrent(menu);
		menu.scheduleRequest();
	}

	/**
	 * Reads record 1 of the "rms_lockCode" store as a decimal long; a record store failure leaves
	 * the result at 0.
	 */
	public long loadPlayerId() {

        // open the RecordStore
        long id = 0;
        SaveStore l_store = new SaveStore("rms_lockCode");
        try {

            l_store.open();
            String s = l_store.readRecord(1);
            id = Long.parseLong(s);

        } catch (RecordStoreException e) {
          System.out.println("it can't get id values in db\nError: "+e.toString());
        } finally {
            // done reading, or failed: the store is closed either way
            try { l_store.close(); } catch (RecordStoreException e) {}
        }

       return id;
    }

	public HttpWorker getScoreHandler() {
        return scoreHandler;
    }

	/**
	 * Both parameters are unused; the score sent is the field set by endGame.
	 */
	public void startSession(int points, int score) {
		// A saved user goes straight to an update request (state 3). Otherwise the register form
		// is shown, and its KAYIT command leads to submitNickname and a login request (state 2).
		if(registerForm.hasSavedUser()) {
			registerForm.loadUser();
			showMenuPage(1);
			setState(3);
			scheduleStateTimer();
		} else {
			menu.setPhase(20);
			Display.getDisplay(this).setCurrent(registerForm);
		}
	}

	/**
	 * Runs on the timer thread started by scheduleStateTimer, so the polling waits below block
	 * that thread and not the UI.
	 */
	public void handleState()
	{
		Vector resultList;
		String control = "";

		if(state == 1) {
			resultList = fetchTopScores();

			if(resultList.size() != 0) {
				// Element 1 is the second ';' field. An "ERROR" or "false" reply becomes ";false"
				// in fetchTopScores, which splits into "" and "false", so the check below catches
				// it.
				control = (String) resultList.elementAt(1);
			}

			if(control.equals("false") || resultList.size() == 0) {
				menu.setPhase(21);
				showMenuPage(7);
			} else {
				HighScoreForm form = new HighScoreForm(this, resultList);
				Display.getDisplay(this).setCurrent(form);
			}
		} else {
			if(state == 2) {
				sendLogin();
			} else {
				if(state == 3) {
					sendUpdate();
				}
			}
		}
	}

	public void setResponse(String text)
	{
		response = text;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public String getResponse()
	{
		return response;
	}

	public int getScore()
	{
		return score;
	}

	/**
	 * Splits the reply on ';' in order, e.g. "a;b;c" gives "a", "b", "c". An empty reply gives an
	 * empty Vector.
	 */
	private Vector fetchTopScores() {
		Vector ret = new Vector();
		String item = "";

		try {
			scoreClient.enqueue("command=top10&game=BF3");
		} catch (Exception ex) {
		}

		// Checks every 5 seconds and waits for as long as response stays "BOS".
		while(true) {
			if(!response.equals("BOS")) {
				break;
			} else {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException ite) {}
			}
		}

		if(response.equals("ERROR") || response.equals("false")) {
			response = ";false";
		}

		if(!response.equals("")) {
			while(response.indexOf(";") != -1) {
				item = response.substring(0,response.indexOf(";"));
				response = response.substring(response.indexOf(";") + 1);
				ret.addElement(item);
			}

			ret.addElement(response);
		}

		response = "BOS";
		return ret;
	}

	public void showHelp()
	{
		StringItem si = new StringItem("", "Ucagini komuta edebilmek icin NaviKey veya 4,6,2,8 tuslarini kullan. " +
				"Yerdeki askeri hedefleri vurmak icin en ustteki sol tusu kullan, " +
				"Ileri seviyelerde dusman ucaklarini dusurmelisin, " +
				"9. seviyeden sonra vurdugun ucaklardan cikan can lari topla, " +
				"zevkli oyunlar...Tum haklari saklidir. Examplesoft 2003 BeldeFen-2 Versiyon 2.0.0");

		helpBackCommand = new Command("Geri", Command.BACK, 1);
		Form helpForm = new Form("Yardim");
		helpForm.append(si);
		helpForm.addCommand(helpBackCommand);
		helpForm.setCommandListener(this);
		display.setCurrent(helpForm);
	}

	public void loadGame()
	{
	}

	public void saveGame(int menuState, int points, int stage)
	{
	}

	public void startNewGame() {
		if(game != null)
		{
			game.stopGame();
			game = null;
			System.gc();
		}

		game = new BeldeFenCanvas(this);
		game.resetLevel();
		Display.getDisplay(this).setCurrent(game);
		game.startGame();
	}

	public void resumeGame() {
		Display.getDisplay(this).setCurrent(game);
		game.startGame();
	}

	public static void exitGame()
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	void sendLogin() {
		// The nickname already has spaces as "%20" when it came through RegisterForm.encodeName.
		String temp = "command=login&game=BF3&nickname=" + nickname + "&gsm=" + gsm + "&score=" + score + "&id=" + playerId + "&model=n";

		try {
			scoreClient.enqueue(temp);
		} catch (Exception ex) {
		}

		while(true) {
			if(!response.equals("BOS")) {
				break;
			} else {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException ite) {}
			}
		}

		// A "false" reply shows page 7, "ERROR" shows page 8, and a reply starting with "OK" saves
		// the user and shows page 6. Any other reply leaves the current screen as it is.
		if(response.equals("false")) {
			menu.setPhase(21);
			showMenuPage(7);
		} else if(response.equals("ERROR")) {
			menu.setPhase(21);
			showMenuPage(8);
		} else if(response.startsWith("OK")) {
			// Drops the first three characters, "OK" and one separator, e.g. "OK;12345" gives
			// "12345".
			gsm = response.substring(3);
			registerForm.saveUser(score,playerId,gsm);
			menu.setPhase(21);
			showMenuPage(6);
		}

		response = "BOS";
	}

	public void submitNickname(String nameString) {
		nickname = nameString;
		showMenuPage(1);
		setState(2);
		scheduleStateTimer();
	}

	/**
	 * Type 0 builds the 90-character reply box; it reuses the Geri command made by showMessage.
	 * Any other type builds the 9-character cheat box.
	 */
	public void showTextBox(int type) {

		if(type == 0) {
			answerBox = new TextBox("Cevap Gonder","", 90, TextField.ANY);
			sendCommand = new Command("Gonder", Command.SCREEN, 1);
			answerBox.addCommand(sendCommand);
			answerBox.addCommand(messageBackCommand);
		} else {
			answerBox = new TextBox("Cheat Code","", 9, TextField.ANY);
			cheatCommand = new Command("Hile Yap", Command.SCREEN, 1);
			answerBox.addCommand(cheatCommand);
		}

		answerBox.setCommandListener(this);
		Display.getDisplay(this).setCurrent(answerBox);
	}

	public void showMessage(String message) {
		StringItem si = new StringItem("", message);
		replyCommand = new Command("Cevap Yaz", Command.SCREEN, 1);
		messageBackCommand = new Command("Geri", Command.SCREEN, 2);
		Form messageForm = new Form("Mesaj");
		messageForm.append(si);
		messageForm.addCommand(replyCommand);
		messageForm.addCommand(messageBackCommand);
		messageForm.setCommandListener(this);
		Display.getDisplay(this).setCurrent(messageForm);
	}

	/**
	 * Commands are matched by identity against the fields. Each screen rebuild replaces those
	 * fields, so only the latest instance of each command matches.
	 */
	public void commandAction(Command c, Displayable d)
	{
		if(c == helpBackCommand)
		{
			showGameMenu(3, score, 0);
		}
		else if(c == replyCommand)
		{
			sendReply();
		}
		else if(c == sendCommand)
		{
			// The typed reply goes to the menu canvas, which is set to state 1, phase 5, and then
			// sends it through scheduleRequest.
			menu.setMessage(answerBox.getString());
			menu.setState(1);
			menu.setPhase(5);
			Display.getDisplay(this).setCurrent(menu);
			menu.clearItems();
			menu.scheduleRequest();
		}
		else if(c == messageBackCommand)
		{
			showForum();
		}
		else if(c == cheatCommand) {
			// Without a running game the cheat command does nothing and the box stays on screen.
			if(game != null) {
				// Typed text is lowercased and compared with a fixed code. A match sets
				// escort.doubleShot to 1, and the game resumes either way.
				if(answerBox.getString().toLowerCase().equals("qax3377eg")) {
					game.escort.doubleShot = 1;
				}

				game.setPaused(0);
				Display.getDisplay(this).setCurrent(game);
			}
		}
	}

	void sendUpdate() {
		String temp = "command=update&game=BF3&nickname=" + nickname + "&gsm=" + gsm + "&score=" + score + "&id=" + playerId + "&model=n";

		try {
			scoreClient.enqueue(temp);
		} catch (Exception ex) {
		}

		while(true) {
			if(!response.equals("BOS")) {
				break;
			} else {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException ite) {}
			}
		}

		// Unlike sendLogin, any reply that is neither "false" nor starts with "OK" shows page 8,
		// with no phase change.
		if(response.equals("false")) {
			menu.setPhase(21);
			showMenuPage(7);
		} else if(response.startsWith("OK")) {
			// Overwrites only the stored score (record 4); nickname, gsm and id stay as
			// registered.
			registerForm.saveScore(score);
			menu.setPhase(21);
			showMenuPage(6);
		} else {
			showMenuPage(8);
		}

		response = "BOS";
	}

	public void showMenuPage(int pageID)
	{
		menu.setState(pageID);
		Display.getDisplay(this).setCurrent(menu);
	}

	/**
	 * Shows the waiting page, then asks handleState to fetch the top scores.
	 */
	public void waitForResult() {
		showMenuPage(1);
		setState(1);
		scheduleStateTimer();
	}

	/**
	 * Cancels any pending run so only one request is scheduled. A new Timer is made each time
	 * because a cancelled Timer can't schedule again.
	 */
	public void scheduleStateTimer() {
        if(timer != null) {
			timer.cancel();
        }

        timer = new Timer();

        TimerTask t = new TimerTask() {
            public void run() {
                // Cancelling inside the task ends the timer thread after this run; handleState
                // still runs, on this thread.
                timer.cancel();
                handleState();
            }
        };
		timer.schedule(t,4000);
	}
}
