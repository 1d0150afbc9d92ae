package beldefen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Drives a MIDlet in MicroEmulator's headless device, as its keypad and soft keys would. */
class Phone {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;

    static {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    /** Starts the stand-in server as the phone's HTTP proxy. */
    static HttpServer server() throws Exception {
        HttpServer server = StandInServer.start(0);
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        return server;
    }

    /** Starts the MIDlet in a new emulator, with an empty record store. */
    static void start(String midletClass) {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", midletClass});
    }

    /** Starts the same MIDlet again in the same emulator, as a later start on the same phone. */
    static void restart() throws Exception {
        Field instance = Common.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((Common) instance.get(null)).initMIDlet(true);
    }

    /** Starts the game and opens its menu from the title canvas. */
    static void menu() {
        start("beldefen.BeldeFenMIDlet");
        await(ForumCanvas.class, null);
        key(LEFT_SOFT);
        await(javax.microedition.lcdui.List.class, "Yeni Oyun");
    }

    static BeldeFenCanvas newGame() {
        select("Yeni Oyun");
        return await(BeldeFenCanvas.class, null);
    }

    /** Skips the intro and waits for the escort and the missile ship. */
    static BeldeFenCanvas play() {
        BeldeFenCanvas game = newGame();
        key(UP);
        awaitTrue("ships in play", () -> game.escort != null && game.missile != null);
        return game;
    }

    /** Plays until the escort is shot down, with the points given, and waits for the menu after it. */
    static javax.microedition.lcdui.List gameOver(int points) {
        return gameOver(play(), points);
    }

    /** Ends the game in play as above. */
    static javax.microedition.lcdui.List gameOver(BeldeFenCanvas game, int points) {
        game.addPoints(points);
        for (int i = 0; i < 5; i++) {
            game.applyFlag(game.escort, 1);
        }
        awaitTrue("escort destroyed", () -> game.escort == null);
        assertEquals(0, game.lives);
        return await(javax.microedition.lcdui.List.class, "Puaniniz: " + points);
    }

    /** From the menu after a game: Skor Gonder registers the nickname and sends the score. */
    static void register(String nickname) {
        select("Skor Gonder");
        await(Form.class, "Kullanici Adi:");
        type(nickname);
        command("KAYIT");
        awaitText("Skor gonderildi.");
        key(RIGHT_SOFT);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static void key(int code) {
        DisplayAccess display = display();
        display.keyPressed(code);
        display.keyReleased(code);
    }

    /** Waits until the screen shown is an instance of type and, for a Form, holds text. */
    static <T> T await(Class<T> type, String text) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            if (type.isInstance(d) && (text == null || text(d).contains(text))) {
                return type.cast(d);
            }
            sleep(100);
        }
        fail("no " + type.getSimpleName() + " with \"" + text + "\"; showing " + current() + ": " + text(current()));
        return null;
    }

    static void awaitText(String text) {
        awaitTrue("showing " + text, () -> text(current()).contains(text));
    }

    static void awaitTrue(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            sleep(50);
        }
    }

    /** The text a person reads: a form's items, a list's entries, a box's content, or what a canvas draws. */
    static String text(Displayable d) {
        final StringBuilder sb = new StringBuilder();
        if (d instanceof Form) {
            Form f = (Form) d;
            for (int i = 0; i < f.size(); i++) {
                Item item = f.get(i);
                sb.append(item instanceof StringItem ? ((StringItem) item).getText()
                        : item.getLabel() + ((TextField) item).getString()).append('\n');
            }
        } else if (d instanceof javax.microedition.lcdui.List) {
            javax.microedition.lcdui.List l = (javax.microedition.lcdui.List) d;
            for (int i = 0; i < l.size(); i++) {
                sb.append(l.getString(i)).append('\n');
            }
        } else if (d instanceof TextBox) {
            sb.append(((TextBox) d).getString());
        } else if (d instanceof ForumCanvas) {
            ((ForumCanvas) d).paint(new Graphics() {
                public void drawString(String s, int x, int y, int anchor) {
                    sb.append(s).append('\n');
                }

                public void setColor(int rgb) {
                }

                public void setColor(int r, int g, int b) {
                }

                public void fillRect(int x, int y, int w, int h) {
                }

                public void drawLine(int x1, int y1, int x2, int y2) {
                }

                public void drawImage(Image image, int x, int y, int anchor) {
                }

                public void setFont(Font font) {
                }
            });
        }
        return sb.toString();
    }

    /** Types into the first text field of the form shown. */
    static void type(String text) {
        Form f = (Form) current();
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i) instanceof TextField) {
                ((TextField) f.get(i)).setString(text);
                return;
            }
        }
        fail("no text field");
    }

    static List<String> commands(Displayable d) {
        List<String> labels = new ArrayList<String>();
        for (Object c : commandVector(d)) {
            labels.add(((Command) c).getLabel());
        }
        return labels;
    }

    /** Chooses a soft-key command by its label. */
    static void command(String label) {
        Displayable d = current();
        for (Object c : commandVector(d)) {
            if (((Command) c).getLabel().equals(label)) {
                display().commandAction((Command) c, d);
                return;
            }
        }
        fail("no command " + label + " on " + d + ": " + commands(d));
    }

    /** Selects a list entry by its text. */
    static void select(String entry) {
        javax.microedition.lcdui.List l = await(javax.microedition.lcdui.List.class, entry);
        for (int i = 0; i < l.size(); i++) {
            if (l.getString(i).equals(entry)) {
                l.setSelectedIndex(i, true);
                display().commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, l);
                return;
            }
        }
    }

    private static Vector<?> commandVector(Displayable d) {
        try {
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            return (Vector<?>) m.invoke(d);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static boolean exited() {
        return !(MIDletBridge.getCurrentMIDlet() instanceof BeldeFenMIDlet);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
