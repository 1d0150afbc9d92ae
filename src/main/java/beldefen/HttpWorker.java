/*
 * Runs HTTP GET requests on one background thread in FIFO order. enqueue adds a parameter string
 * and wakes the thread, and run takes one entry at a time under the lock. fetch appends the string
 * to the base URL, reads the whole body and hands it to the MIDlet through setResponse. Any
 * exception while opening, reading or closing is reported as the text "false".
 */
package beldefen;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sunucu istekleri için basit bir arka plan thread'i.
 */
public class HttpWorker implements Runnable {

    private String url;
    private Vector queue = new Vector();
    private volatile boolean stopped = false;
    BeldeFenMIDlet midlet;

    public HttpWorker(String url, BeldeFenMIDlet midlet) {
        this.url = url;
        this.midlet = midlet;
        // The thread starts inside the constructor, so enqueue can be used as soon as the object
        // exists.
        new Thread(this).start();
    }

    /**
     * Verilen parametrelerle sunucuya istek gönderir ve yanıtı MIDlet'e iletir.
     */
    private void fetch(String parameters) {
        HttpConnection conn = null;
        InputStream in = null;
        String responseData = null;
        try {
            conn = (HttpConnection) Connector.open(url + "?" + parameters);
            in = conn.openInputStream();
            long buffLen = conn.getLength();
            StringBuffer buff;
            // getLength returns -1 when the server sends no length, so the buffer then starts at
            // its default size.
            if (buffLen <= 0)
                buff = new StringBuffer();
            else
                buff = new StringBuffer((int) buffLen);
            int data;
            while ((data = in.read()) != -1)
                buff.append((char) data);
            responseData = buff.toString();
        } catch (Exception e) {
            // Any failure, including one while closing, replaces the body with "false", and
            // setResponse is still called afterwards.
            responseData = "false";
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (Exception e) {
                    responseData = "false";
                }
            if (conn != null)
                try {
                    conn.close();
                } catch (Exception e) {
                    responseData = "false";
                }
        }
        midlet.setResponse(responseData);
    }

    public void run() {
        while (!stopped) {
            String message;
            synchronized (this) {
                // The queue is checked again after each wait, so a wakeup that finds it empty
                // waits again.
                while (queue.size() == 0) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                    }
                    if (stopped) {
                        return;
                    }
                }
                message = (String) queue.elementAt(0);
                queue.removeElementAt(0);
            }
            // fetch runs outside the lock, so enqueue is not blocked during network I/O.
            fetch(message);
        }
    }

    /**
     * Appends the message and wakes the waiting thread, which takes entries from the front of the
     * queue.
     */
    public synchronized void enqueue(String message) throws IOException {
        queue.addElement(message);
        notify();
    }
}
