/*
 * Collects a nickname of up to 8 characters and keeps the user in the "BF3" record store. Records
 * are nickname (1), gsm (2), id (3) and score (4). The first valid KAYIT press hands the encoded
 * name to the MIDlet, which starts a login. saveUser, loadUser and saveScore then write and read
 * those records, and hasSavedUser decides whether registration is needed.
 */
package beldefen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;

public class RegisterForm extends Form implements CommandListener
{
	private Command backCommand;
  private String gameId = "BF3";
  private String gsm = null;

  private BeldeFenMIDlet midlet;
  private TextField nameField;
  private String nickname = null;
  private SaveStore store;
  int registerStep=0;
  private Command registerCommand;
  /**
   * Cleared after the first valid name, so later KAYIT presses do nothing.
   */
  boolean registering = true;

	public RegisterForm(BeldeFenMIDlet midlet)
	{
		super("Kayit Ekrani");
		this.midlet = midlet;

		try {
			// If creating the store throws, store stays null.
			store = new SaveStore(gameId);
		} catch (Exception ex) {}

		nameField = new TextField("Kullanici Adi:", null, 8, TextField.ANY);
		registerCommand = new Command("KAYIT", Command.SCREEN, 1);
		backCommand = new Command("GERI", Command.BACK, 2);
	append(nameField);
	addCommand(registerCommand);
	addCommand(backCommand);
	setCommandListener(this);
	}
	public void commandAction(Command command, Displayable displayable)
	{
		if(command == registerCommand)
		{
			if(registering)
			{
				// Trimmed, so only spaces inside the name reach encodeName.
				nickname = nameField.getString().trim();
				if(nickname.length() > 8)
					nickname = nickname.substring(0, 8);
				// An empty name shows menu page 9 and leaves registering on, so the user can try
				// again.
				if(!nickname.equals("") && nickname != null)
				{
					registering = false;
					nickname = encodeName(nickname);
					midlet.nickname = nickname;
					midlet.submitNickname(nickname);
				} else
				{
					midlet.showMenuPage(9);
				}
			}
		} else if(command == backCommand)
			midlet.showGameMenu(0, 0, 0);
	}
	/**
	 * Appends the four records in order, using the nickname kept from commandAction and i as the
	 * score. loadUser reads them back as ids 1 to 3, so they must be the store's first records.
	 */
	void saveUser(int i, String id, String gsm)
	{
		try {
        store.addRecord(nickname);
        store.addRecord(gsm);
        store.addRecord(id+"");
		store.addRecord(Integer.toString(i));
		} catch (RecordStoreException rse) {
			System.out.println("it can't register user\nError: "+rse.toString());
		}
	}

	/**
	 * Replaces only spaces, e.g. "ali can" gives "ali%20can"; other characters pass through
	 * unchanged.
	 */
	private String encodeName(String nameString)
	{
		String ret = "";
		if(nameString != null)
		{
			int len = nameString.length();
			for(int i = 0; i < len; i++)
			{
				if(nameString.charAt(i) == ' ')
					ret = ret + "%20";
				else
					ret = ret + nameString.charAt(i);
			}

			return ret;
		} else
		{
			return ret;
		}
	}
	void loadUser()
	{
        try
        {
			String nick = store.readRecord(1);
			String gsm = store.readRecord(2);
			String id = store.readRecord(3);
			midlet.nickname = nick;
			midlet.gsm = gsm;
			midlet.playerId = id;
        }
		catch (RecordStoreException rse)
		{
			System.out.println("it can't get user info\nError: "+rse.toString());
		}
	}
	/**
	 * Opens the store and answers true when it has any record. Callers then read or write records
	 * after this.
	 */
	boolean hasSavedUser()
	{
		try
		{
			store.open();
			if(!store.isEmpty())
				return true;
			else
				return false;
		}
		catch (RecordStoreException rse)
		{
			System.out.println("it can't open db\nError: "+rse.toString());
			return false;
		}
	}
	void saveScore(int i)
	{
		try
        {
            store.writeRecord(4,Integer.toString(i));
		}
		catch (RecordStoreException rse)
		{
			System.out.println("it can't set user info\nError: "+rse.toString());
		}
	}
}
