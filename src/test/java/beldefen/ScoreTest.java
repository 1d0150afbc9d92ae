/*
 * Tests the score screens against the in-memory server from server(). Skorlari Gor shows a top-ten
 * form padded with "-" and 0 rows, and Skor Gonder registers a nickname on the first send and
 * sends updates afterward. A request that fails shows the GPRS error. The MIDlet keeps the
 * nickname for later sends, which the tests check by choosing Skor Gonder again without any form.
 */
package beldefen;

import static beldefen.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The score server client: Skorlari Gor and Skor Gonder. */
public class ScoreTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static void topTen() {
        await(List.class, "Skorlari Gor");
        select("Skorlari Gor");
        // The loading text is checked at once, while the top10 request is still pending.
        assertTrue(text(await(ForumCanvas.class, null)).contains("yukleniyor"));
    }

    @Test
    public void skorlariGorShowsTheTopTen() throws Exception {
        server = server();
        menu();
        topTen();
        // With no scores yet, the server fills all ten rows with -:0, shown as "n. - 0".
        Form form = await(HighScoreForm.class, "10. - 0");
        assertTrue(text(form).contains("1. - 0 \n"));
        command("GERI");
        await(List.class, "Skorlari Gor");
    }

    @Test
    public void failedRequestShowsTheGprsError() throws Exception {
        server = server();
        server.stop(0);
        server = null;
        menu();
        topTen();
        awaitText("GPRS Hatasi!..");
        key(RIGHT_SOFT);
        await(List.class, "Yeni Oyun");
    }

    @Test
    public void skorGonderRegistersThenSendsUpdates() throws Exception {
        server = server();
        menu();
        gameOver(7);
        select("Skor Gonder");
        Form register = await(Form.class, "Kullanici Adi:");
        // KAYIT with an empty field shows a prompt, and RIGHT_SOFT must bring back the same
        // register form, checked with assertSame.
        command("KAYIT");
        awaitText("Kullanici adiniz ?");
        key(RIGHT_SOFT);
        assertSame(register, await(Form.class, "Kullanici Adi:"));
        type("ali veli");
        command("KAYIT");
        awaitText("Skor gonderildi.");
        key(RIGHT_SOFT);

        // The second game's 12 beats 7, and the server keeps the best score per nickname, so ali
        // veli leads with 12 and the other nine rows stay empty.
        gameOver(12);
        select("Skor Gonder");
        awaitText("Skor gonderildi.");
        key(RIGHT_SOFT);
        topTen();
        Form form = await(HighScoreForm.class, "1. ali veli 12 \n");
        assertTrue(text(form).contains("2. - 0 \n"));
    }

    @Test
    public void aNicknameWithTurkishLettersIsStoredWholeForTheNextSend() throws Exception {
        server = server();
        menu();
        gameOver(3);
        register("g\u00fcl");
        gameOver(5);
        select("Skor Gonder");
        awaitText("Skor gonderildi.");
    }

    @Test
    public void afterAPauseTheScorePageGeriOpensTheFiveItemMainMenu() throws Exception {
        server = server();
        menu();
        BeldeFenCanvas game = play();
        key(RIGHT_SOFT);
        select("Oyuna Don");
        assertSame(game, await(BeldeFenCanvas.class, null));
        gameOver(game, 7);
        register("ali");
        // The RIGHT_SOFT in register must lead to the five-item main menu, not to the pause menu
        // with Oyuna Don.
        List menu = await(List.class, "Yeni Oyun");
        assertEquals("Seciniz  \nYeni Oyun\nSkorlari Gor\nForuma Katil\nYardim\n", text(menu));
    }

    @Test
    public void updateForANicknameTheServerDoesNotKnowShowsTheGprsError() throws Exception {
        server = server();
        menu();
        gameOver(3);
        register("ayse");

        // A new server starts with no scores, so the update for ayse gets false, which the MIDlet
        // shows as the GPRS error.
        server.stop(0);
        server = server();
        gameOver(5);
        select("Skor Gonder");
        awaitText("GPRS Hatasi!..");
    }
}
