/*
 * Plays BeldeFenMIDlet through the Phone helpers, checking the title canvas and menu, the intro,
 * ship movement and the beam, waves, ship swapping, pausing, the cheat code, help and exit. The
 * tests read the canvas's fields directly (tick, wave, escort, missile, beamPoints, spare). They
 * poll with awaitTrue rather than asserting right after a key, because those fields change after
 * the key call returns. No test here starts the HTTP server.
 */
package beldefen;

import static beldefen.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** The game, BeldeFenMIDlet, started by class name as the unlocked suite would start it. */
public class GameTest {

    /**
     * Keeps the key down for ms milliseconds, unlike key(), which releases it straight after
     * pressing.
     */
    private static void hold(int key, long ms) {
        display().keyPressed(key);
        sleep(ms);
        display().keyReleased(key);
    }

    /**
     * Shows the game thread is ticking by waiting, for up to awaitTrue's 30 seconds, for tick to
     * differ from the value read on entry.
     */
    private static void assertRunning(BeldeFenCanvas game) {
        int tick = game.tick;
        awaitTrue("game runs", () -> game.tick != tick);
    }

    @Test
    public void titleSecenekOpensTheMenuAndCikisExits() {
        start("beldefen.BeldeFenMIDlet");
        ForumCanvas title = await(ForumCanvas.class, null);
        assertTrue(text(title).contains("Secenek") && text(title).contains("Cikis"));
        key(LEFT_SOFT);
        List menu = await(List.class, "Yeni Oyun");
        // The first entry is the header Seciniz with two spaces, and the four choices follow it;
        // any change in order or spacing breaks this exact match.
        assertEquals("Seciniz  \nYeni Oyun\nSkorlari Gor\nForuma Katil\nYardim\n", text(menu));

        // A second start makes a new headless emulator, so the exit is checked from the title
        // canvas rather than the menu.
        start("beldefen.BeldeFenMIDlet");
        await(ForumCanvas.class, null);
        key(RIGHT_SOFT);
        awaitTrue("exited", Phone::exited);
    }

    @Test
    public void newGameRunsTheIntroThenPlay() {
        menu();
        BeldeFenCanvas game = newGame();
        // Wave 99 is what the game holds during the intro; UP skips it and wave becomes 1.
        assertEquals(99, game.wave);
        assertRunning(game);
        key(UP);
        awaitTrue("intro skipped", () -> game.wave == 1);
        awaitTrue("ships in play", () -> game.escort != null && game.missile != null);
        assertEquals(5, game.lives);

        int x = game.escort.posX;
        hold(RIGHT, 500);
        awaitTrue("escort moves right", () -> game.escort.posX > x);

        // SELECT is held rather than tapped so the beam can be checked while it is down: thrust 1,
        // and energy fallen below 500.
        display().keyPressed(SELECT);
        awaitTrue("beam fired", () -> game.getThrust() == 1 && game.getEnergy() < 500);
        // The single beam's far end sits 40 pixels above the escort, against 60 for the double
        // beam in the cheat test.
        assertEquals(game.escort.posY - 40, game.beamPoints[1]);
        display().keyReleased(SELECT);
        awaitTrue("beam stops", () -> game.getThrust() == 0);

        awaitTrue("asteroid spawned", () -> game.spare != null && game.spare.active == 1);
        Actor2 asteroid = game.spare;
        int y = asteroid.y;
        awaitTrue("asteroid falls", () -> asteroid.y > y);
    }

    @Test
    public void pointsAdvanceTheWaveAndKeyOneSwitchesShip() {
        menu();
        BeldeFenCanvas game = play();
        // 51 points take wave 1 to 2; the wave-five test adds 51 four times from zero (51, 102,
        // 153, 204) to reach wave 5.
        game.addPoints(51);
        assertEquals(2, game.wave);
        assertEquals(51, game.getPoints());
        awaitTrue("enemy plane on even wave", () -> game.bonus != null && game.getState() == 2);
        // Key code 49 is the ASCII '1' key; it switches to the missile ship, which the game
        // reports as state 1.
        key(49);
        awaitTrue("switched to the missile ship", () -> game.getState() == 1);
        assertEquals(0, game.escort.visible);
        assertEquals(1, game.missile.visible);
    }

    /**
     * Starts with the escort shown and toggles twice with LEFT_SOFT, checking both visible flags
     * after each toggle, so the pair ends as it began.
     */
    private static void swapShipsTwice(BeldeFenCanvas game) {
        assertEquals(1, game.escort.visible);
        key(LEFT_SOFT);
        awaitTrue("missile ship shown", () -> game.escort.visible == 0 && game.missile.visible == 1);
        key(LEFT_SOFT);
        awaitTrue("escort shown", () -> game.escort.visible == 1 && game.missile.visible == 0);
    }

    @Test
    public void leftSoftKeySwapsEscortAndMissileShip() {
        menu();
        swapShipsTwice(play());
    }

    @Test
    public void fromWaveFiveTheSwapBackToTheEscortKeepsTheGameAnswering() {
        menu();
        BeldeFenCanvas game = play();
        for (int i = 0; i < 4; i++) {
            game.addPoints(51);
        }
        assertEquals(5, game.wave);
        swapShipsTwice(game);
        // RIGHT_SOFT must still open the pause menu after the two swaps, which shows the game
        // still answers keys.
        key(RIGHT_SOFT);
        await(List.class, "Oyuna Don");
    }

    @Test
    public void losingTheEscortEndsTheGameWithTheScoreInTheMenu() {
        menu();
        // gameOver adds 7 points, flags the escort five times until it is gone, and waits for the
        // menu holding Puaniniz: 7.
        List menu = gameOver(7);
        assertTrue(text(menu).contains("Skor Gonder"));
    }

    @Test
    public void rightSoftKeyPausesAndOyunaDonResumesTheSameGame() {
        menu();
        BeldeFenCanvas game = play();
        key(RIGHT_SOFT);
        List menu = await(List.class, "Oyuna Don");
        // The score is 0 because play() adds no points.
        assertTrue(text(menu).startsWith("Puaniniz: 0\n"));
        // An unchanged tick after 300 ms shows the game does not advance while the pause menu is
        // up.
        int tick = game.tick;
        sleep(300);
        assertEquals(tick, game.tick);
        select("Oyuna Don");
        // assertSame shows that resuming brings back the paused canvas rather than a new game.
        assertSame(game, await(BeldeFenCanvas.class, null));
        assertRunning(game);
    }

    @Test
    public void cheatCodeGivesTheEscortItsDoubleBeam() {
        menu();
        BeldeFenCanvas game = play();
        // Key code 57 is the ASCII '9' key, which opens the cheat text box.
        key(57);
        TextBox box = await(TextBox.class, null);
        // A wrong code returns to the same running game with doubleShot still 0.
        box.setString("wrong");
        command("Hile Yap");
        assertSame(game, await(BeldeFenCanvas.class, null));
        assertEquals(0, game.escort.doubleShot);
        assertRunning(game);

        key(57);
        // Only this code sets doubleShot to 1, after which the beam reaches 60 pixels above the
        // escort.
        await(TextBox.class, null).setString("QAX3377EG");
        command("Hile Yap");
        await(BeldeFenCanvas.class, null);
        assertEquals(1, game.escort.doubleShot);
        display().keyPressed(SELECT);
        awaitTrue("double beam reaches further", () -> game.beamPoints[1] == game.escort.posY - 60);
        display().keyReleased(SELECT);
    }

    @Test
    public void helpFormGeriReturnsToTheMenu() {
        menu();
        select("Yardim");
        Form help = await(Form.class, "4,6,2,8 tuslarini kullan");
        assertEquals("Yardim", help.getTitle());
        command("Geri");
        await(List.class, "Yeni Oyun");
    }

    @Test
    public void menuCikisExits() {
        menu();
        // exited() is true once the current MIDlet is no longer a BeldeFenMIDlet.
        command("CIKIS");
        awaitTrue("exited", Phone::exited);
    }
}
