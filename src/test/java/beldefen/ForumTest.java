/*
 * Exercises the game's forum screens against the in-memory HTTP server from server(), which Phone
 * sets as the phone's proxy. The tests cover listing topics, a topic's messages and one message's
 * text, replying, and the error shown when no server answers. Each test starts its own server and
 * a new MIDlet through the Phone helpers, and stopServer stops the server after every test. The
 * expected strings are the topics and messages that the server seeds when it is created.
 */
package beldefen;

import static beldefen.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The forum client: topics, a topic's messages, a message's text, and replies. */
public class ForumTest {

    private HttpServer server;

    @After
    public void stopServer() {
        // A delay of zero stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Opens the forum from the menu and then the first topic's messages. */
    private static void firstTopic() {
        // Duyurular is topic 1, the first in the server's insertion-ordered topic map, so SELECT
        // on the first row opens it; Hosgeldiniz is its seeded message.
        select("Foruma Katil");
        awaitText("Duyurular");
        key(SELECT);
        awaitText("Hosgeldiniz");
    }

    @Test
    public void readsTopicsMessagesAndAMessagesText() throws Exception {
        server = server();
        menu();
        select("Foruma Katil");
        key(SELECT); // while the topics load, Sec does nothing
        awaitText("Ipuclari");
        // DOWN moves from Duyurular to Ipuclari, topic 2, whose only seeded message is Enerji.
        key(DOWN);
        key(SELECT);
        key(SELECT); // and while the messages load
        awaitText("Enerji");
        key(SELECT);
        Form message = await(Form.class, "Enerjin azalinca yukleme valfina yaklas.");
        assertEquals("Mesaj", message.getTitle());

        command("Geri");
        awaitText("Duyurular");
        key(SELECT); // the first row is the first topic again
        awaitText("Hosgeldiniz");
        // The first right soft key goes back to the topic list, where Sohbet is the third topic;
        // the second goes back to the main menu.
        key(RIGHT_SOFT);
        awaitText("Sohbet");
        key(RIGHT_SOFT);
        await(List.class, "Yeni Oyun");
    }

    @Test
    public void replyNeedsARegisteredUser() throws Exception {
        server = server();
        menu();
        firstTopic();
        key(SELECT);
        await(Form.class, "BeldeFen forumuna hosgeldiniz.");
        // With no nickname sent through Skor Gonder yet, Cevap Yaz shows a notice asking for a
        // score first instead of a text box.
        command("Cevap Yaz");
        awaitText("skor gondermelisin");
        key(RIGHT_SOFT);
        await(List.class, "Yeni Oyun");
    }

    @Test
    public void registeredUserPostsAReplyThatTheTopicThenLists() throws Exception {
        server = server();
        menu();
        // gameOver and register give the MIDlet a nickname, and the server's login stores it as
        // well.
        gameOver(4);
        register("ali");

        firstTopic();
        key(SELECT);
        await(Form.class, "BeldeFen forumuna hosgeldiniz.");
        command("Cevap Yaz");
        TextBox box = await(TextBox.class, null);
        box.setString("Selam, dostlar bu gece ilk kez on bir bosluklu bir mesaj yaziyorum");
        command("Gonder");
        awaitText("Mesaj kaydedildi.");
        key(RIGHT_SOFT);

        firstTopic();
        // The server keeps the first 12 decoded characters as the subject, so the expected selam-
        // dostl shows the text arriving in lowercase with a hyphen where the comma was.
        awaitText("selam- dostl");
        assertTrue(text(current()).contains("ali"));
    }

    @Test
    public void failedRequestShowsTheGprsError() throws Exception {
        server = server();
        // Stopping at once leaves the proxy port set but closed, so the forum request fails.
        server.stop(0);
        menu();
        select("Foruma Katil");
        awaitText("GPRS Hatasi!..");
        key(RIGHT_SOFT);
        await(List.class, "Yeni Oyun");
    }
}
