/*
 * Checks the purchase lock lock_gprs. On first start it stores a seven-digit lock code and an
 * unlock flag in record stores and shows a welcome form; DEVAM then asks the licence server, which
 * from server() always answers false. A false answer sets the flag to Connect and asks for the SMS
 * password, while another reply or no server keeps NotConnect and shows a connection error with a
 * retry. Each start begins with an empty in-memory record store, and stopServer stops whatever
 * server is left.
 */
package beldefen;

import static beldefen.Phone.*;
import static org.junit.Assert.*;

import java.net.InetSocketAddress;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The purchase lock, lock_gprs, the suite's MIDlet. */
public class LockTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Reads record 1 of the named store as a string in the platform charset; opening with false
     * throws if the store does not exist instead of creating it.
     */
    private static String record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        String value = new String(rs.getRecord(1));
        rs.closeRecordStore();
        return value;
    }

    /** First start, then DEVAM on the welcome form. */
    private static void devam() {
        start("beldefen.lock_gprs");
        await(Form.class, "Hosgeldiniz");
        command("DEVAM");
    }

    @Test
    public void firstStartWelcomesAndStoresALockCode() throws Exception {
        start("beldefen.lock_gprs");
        Form welcome = await(Form.class, "Hosgeldiniz");
        assertTrue(commands(welcome).containsAll(java.util.Arrays.asList("DEVAM", "CIKIS")));
        // The first start alone has written a seven-digit code, with the flag still NotConnect
        // because no server was asked.
        assertTrue(record("rms_lockCode").matches("[0-9]{7}"));
        assertEquals("NotConnect", record("rms_isUnlock"));
    }

    @Test
    public void refusalAsksForTheSmsPassword() throws Exception {
        server = server();
        devam();
        Form form = await(Form.class, "Sifreniz, oyunun ucretlendirilecegi SMS ile");
        assertTrue(commands(form).contains("Devam"));
        assertEquals("Connect", record("rms_isUnlock"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        server = server();
        devam();
        await(Form.class, "Sifre : ");
        type("1234");
        command("Devam");
        Form form = await(Form.class, "Hatali Sifre!");
        assertTrue(commands(form).contains("Tekrar dene"));
        assertEquals("Connect", record("rms_isUnlock"));
        // Neither the game canvas nor the title canvas is shown, so a wrong password does not
        // unlock the game.
        assertFalse(current() instanceof BeldeFenCanvas || current() instanceof ForumCanvas);
    }

    @Test
    public void laterStartGoesStraightToThePasswordAndCikisExits() throws Exception {
        server = server();
        devam();
        await(Form.class, "Sifre : ");
        String code = record("rms_lockCode");
        // The server is stopped and set to null so that stopServer skips it; the password form
        // must then appear with no server at all.
        server.stop(0);
        server = null;
        // restart reuses the same emulator and its in-memory record store, so the stored lock code
        // and flag carry over.
        restart();
        Form form = await(Form.class, "Sifre : ");
        assertFalse(text(form).contains("Hosgeldiniz"));
        assertEquals(code, record("rms_lockCode"));
        command("CIKIS");
        awaitTrue("exited", Phone::exited);
    }

    @Test
    public void noServerOrAnotherAnswerGivesTheConnectionError() throws Exception {
        // A server whose u2.aspx answers bakim instead of false tests a reply that is neither
        // accepted nor refused.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/u2.aspx", ex -> {
            ex.sendResponseHeaders(200, 5);
            ex.getResponseBody().write("bakim".getBytes());
            ex.close();
        });
        server.start();
        // Points the proxy at this server in place of the one server() would start.
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        devam();
        Form form = await(Form.class, "Baglanti Hatasi!");
        assertTrue(commands(form).contains("Tekrar dene"));
        assertEquals("NotConnect", record("rms_isUnlock"));

        server.stop(0);
        server = null;
        command("Tekrar dene");
        // With no server the retry fails again; the wait is for the Lutfen bekleyin message to
        // give way to the error.
        awaitTrue("error shown again", () -> !text(current()).contains("Lutfen bekleyin"));
        assertTrue(text(current()).contains("Baglanti Hatasi!"));

        // A server() that answers false lets the same retry reach the password form.
        server = server();
        command("Tekrar dene");
        await(Form.class, "Sifre : ");
    }
}
