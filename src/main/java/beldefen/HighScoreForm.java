/*
 * Shows the high-score list as a form with numbered lines, built once in the constructor from
 * "name:score" strings, with a back command that returns to the game menu.
 */
package beldefen;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Oyundaki en yüksek skorları göstermek için bir görsel form.
 */
public class HighScoreForm extends Form implements CommandListener {

    private BeldeFenMIDlet midlet = null;
    private Command backCommand = new Command("GERI", Command.BACK, 2);
    private Vector scores = new Vector();

    public HighScoreForm(BeldeFenMIDlet midlet, Vector highScores) {
        super("Top Skorlar");
        this.midlet = midlet;
        scores = highScores;
        buildList();
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            // BACK leaves the form by calling showGameMenu(0, 0, 0).
            midlet.showGameMenu(0, 0, 0);
            return;
        }
    }

    protected void buildList() {
        String str;
        append("TOP Skorlar\n-----------------\n");
        int sz = scores.size();
        for (int i = 0; i < sz; i++) {
            str = (String) scores.elementAt(i);
            // Each entry must contain a colon, because indexOf would return -1 and substring would
            // throw; "ali:120" at index 0 becomes "1. ali 120".
            String msg = (i + 1) + ". " + str.substring(0, str.indexOf(":")) + " " + str.substring(str.indexOf(":") + 1) + " \n";
            append(msg);
        }
        append("-----------------");
    }
}
