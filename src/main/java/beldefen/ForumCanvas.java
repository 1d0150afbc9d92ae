/*
 * Runs a full-screen forum browser with a title screen, a topic list, a subject list, a message
 * body view and a post-result screen. keyPressed moves through screens by changing `phase`.
 * Choosing a row clears `items` and calls scheduleRequest, whose timer task calls sendRequest and
 * then receiveResponse after four seconds. receiveResponse waits for the midlet's shared response,
 * splits it on ';' into `items` and repaints. paint draws from `state` and `items`, and `step`
 * sets how many items form one list row for both drawing and key navigation.
 */
package beldefen;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ForumCanvas extends FullCanvas {
    /**
     * Set as the graphics font only on the title screen, and it stays in effect on later paints.
     */
    private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Screen the key handler acts on: 0 is the title, 2 to 5 choose the request sendRequest
     * builds, and larger values are handled only by the soft keys.
     */
    int phase = 0;
    /**
     * Horizontal scroll of list text, changed in steps of 5; starting at 1, ten RIGHT presses
     * reach -49, after which the -45 test stops it, and LEFT stops once the value passes 1 (at 6).
     */
    int xOffset = 1;
    Image image;
    private int step;
    BeldeFenMIDlet midlet;
    /**
     * Screen y of the first list row; rows are drawn 15 pixels apart from here, so changing it
     * scrolls the whole list.
     */
    int rowY = 20;
    /**
     * Selects what paint draws: 0 title, 1 loading, 2 and 3 lists, 4 body, 5 post result, 6 to 10
     * fixed messages; sendRequest sets it to the phase it handles.
     */
    int state = 0;
    private String topicId = "1";
    private String topicTag = "0";
    private String messageId = "0";
    private String request = "";
    /**
     * Response tokens in arrival order; a list row is a run of `step` consecutive items starting
     * at a multiple of `step`.
     */
    private Vector items = new Vector();
    /**
     * Holds the pending request timer so scheduleRequest can cancel it before starting another.
     */
    private Timer timer = null;
    /**
     * Text to post; sendRequest overwrites it with its encoded form.
     */
    private String message = "";
    private String nick = "";
    /**
     * Index in `items` of the first token of the highlighted row, kept a multiple of `step`.
     */
    private int selectedIndex = 0;
    /**
     * Screen y where the highlighted row is redrawn in red; kept in step with rowY so it lines up
     * with the list.
     */
    private int selectedY = 20;

    /**
     * Starts with two items per row and the highlight on the first row; init does nothing here and
     * any exception it raises is only printed.
     */
    public ForumCanvas(Image image, BeldeFenMIDlet midlet) {
        this.step = 2;
        this.selectedY = 20;

        this.image = image;
        this.midlet = midlet;

        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the message into a single lowercase token for the request string: a space becomes
     * three characters, each listed code point or pair of code points becomes one fixed character,
     * and everything else is copied.
     */
    private String encodeText(String message) {
        // Text of 150 or more characters keeps only its first 149; a 200-character message is sent
        // as 149 characters.
        if (message.length() >= 150) {
            message = message.substring(0, 149);
        }

        int n = 0;
        // Three slots per input character cover the worst case of all spaces; slots not written
        // stay as zero characters.
        char[] encoded = new char[message.length() * 3];

        for(int index = 0; index < message.length(); ++index) {
            if (message.charAt(index) == 32) {
                encoded[n] = 37;
                encoded[n + 1] = 50;
                encoded[n + 2] = 48;
                n += 3;
            } else if (message.charAt(index) != 351 && message.charAt(index) != 350) {
                if (message.charAt(index) == 231 || message.charAt(index) == 199) {
                    encoded[n] = 99;
                    ++n;
                } else if (message.charAt(index) != 287 && message.charAt(index) != 286) {
                    if (message.charAt(index) != 305 && message.charAt(index) != 73) {
                        if (message.charAt(index) != 246 && message.charAt(index) != 214) {
                            // These four code points all map to the same replacement character, so
                            // they cannot break the ';'-separated request fields.
                            if (message.charAt(index) != 46 && message.charAt(index) != 38 && message.charAt(index) != 34 && message.charAt(index) != 44) {
                                if (message.charAt(index) != 252 && message.charAt(index) != 220) {
                                    encoded[n] = message.charAt(index);
                                    ++n;
                                } else {
                                    encoded[n] = 117;
                                    ++n;
                                }
                            } else {
                                encoded[n] = 45;
                                ++n;
                            }
                        } else {
                            encoded[n] = 111;
                            ++n;
                        }
                    } else {
                        encoded[n] = 105;
                        ++n;
                    }
                } else {
                    encoded[n] = 103;
                    ++n;
                }
            } else {
                encoded[n] = 115;
                ++n;
            }
        }

        // trim drops the unused zero characters at the end (and any leading or trailing
        // whitespace) before the text is lowercased.
        return (new String(encoded)).trim().toLowerCase();
    }

    /**
     * Builds the request for the current phase as ';'-separated fields and queues it on the
     * midlet's score handler; phases outside 2 to 5 resend the last request text and leave `state`
     * as it is.
     */
    public void sendRequest() {
        if (this.phase == 2) {
            this.state = 2;
            this.request = "forumtopic;" + this.topicId + ";BF3" + ";dummyNick;";
        } else if (this.phase == 3) {
            this.state = 3;
            this.request = "forumsubject;" + this.topicId + ";BF3" + ";dummyNick;";
        } else if (this.phase == 4) {
            this.state = 4;
            this.request = "forumbody;" + this.messageId + ";BF3" + ";dummyNick;";
        } else if (this.phase == 5) {
            this.state = 5;
            this.message = this.encodeText(this.message);
            this.request = "forumupdate;" + this.message + ";BF3" + ";" + this.nick + ";" + this.topicId;
        }

        // Subject rows hold three items and topic rows two; paint and keyPressed step through
        // `items` by this value.
        this.step = 2;
        if (this.state == 3) {
            this.step = 3;
        }

        try {
            // Failures are only printed, so the screen keeps waiting in receiveResponse for a
            // response to arrive.
            this.midlet.getScoreHandler().enqueue("r=" + this.request);
        } catch (Exception e) {
            System.out.println("Exception : " + e.toString());
        }

    }

    public void reset() {
        this.state = 0;
        this.phase = 0;
        this.xOffset = 1;
        this.rowY = 20;
        this.topicId = "1";
        this.topicTag = "0";
        this.messageId = "0";
        this.request = "";
        this.message = "";
        this.nick = "";
        this.selectedIndex = 0;
        this.step = 2;
        this.selectedY = 20;
    }

    private void init() throws Exception {
    }

    /**
     * Handles navigation keys first, then the soft keys (-6 and -7), then repaints the fixed 128
     * by 128 area.
     */
    public void keyPressed(int keyCode) {
        int action = 0;

        try {
            // getGameAction can throw for keys with no game action; `action` then stays 0 and only
            // the soft-key checks can act.
            action = this.getGameAction(keyCode);
        } catch (Exception e) {
        }

        // The left soft key is given the private code -66 so it selects a row the same way FIRE
        // does.
        if (keyCode == -6) {
            action = -66;
        }

        if (action == UP) {
            if (this.phase == 2 || this.phase == 3) {
                // Moves the highlight up one row; at the top edge (y 20) the list scrolls down
                // instead, so selectedY never goes above 20.
                if (this.selectedIndex > 0) {
                    this.selectedIndex -= this.step;
                    if (this.selectedY > 20) {
                        this.selectedY -= 15;
                    } else {
                        this.rowY += 15;
                    }
                }
            }
        } else if (action == LEFT) {
            if (this.phase == 2 || this.phase == 3) {
                if (this.xOffset <= 1) {
                    this.xOffset += 5;
                }
            }
        } else if (action == DOWN) {
            if (this.phase == 2 || this.phase == 3) {
                // With 6 items and step 2 the highlight can reach indices 0, 2 and 4; at 4 the
                // test 4 < 4 fails, so it never passes the last row.
                if (this.selectedIndex < this.items.size() - this.step) {
                    this.selectedIndex += this.step;
                    // The highlight moves down until 40 pixels above the bottom; after that the
                    // list scrolls up under it.
                    if (this.selectedY < this.getHeight() - 40) {
                        this.selectedY += 15;
                    } else {
                        this.rowY -= 15;
                    }
                }
            }
        } else if (action == RIGHT) {
            if (this.phase == 2 || this.phase == 3) {
                if (this.xOffset > -45) {
                    this.xOffset -= 5;
                }
            }
        } else if ((action == FIRE || action == -66) && this.selectedIndex + this.step <= this.items.size()) {
            if (this.phase == 2) {
                // Topic rows are (title, id), so the id is the second item of the row.
                this.topicId = (String)this.items.elementAt(this.selectedIndex + 1);
            } else if (this.phase == 3) {
                // Subject rows are three items and the message id is the third.
                this.messageId = (String)this.items.elementAt(this.selectedIndex + 2);
            }

            // Shows the loading text, moves to the next phase and empties the list, so paint
            // cannot read old rows while the timer waits to send.
            if (this.phase == 2 || this.phase == 3) {
                this.state = 1;
                ++this.phase;
                this.repaint(0, 0, 128, 128);
                this.clearItems();
                this.scheduleRequest();
            }
        }

        // The left soft key leaves the forum for the game menu only from the title or from phases
        // above 5, passing the midlet's score in the second case.
        if (keyCode == -6) {
            if (this.phase == 0) {
                this.midlet.showGameMenu(1, 0, 0);
            } else if (this.phase > 5) {
                this.midlet.showGameMenu(1, this.midlet.getScore(), 0);
            }
        } else if (keyCode == -7) {
            if (this.phase != 0) {
                // Phases 2 and 22 and the post-result state go straight back to the menu; the
                // remaining branches handle phases 3, 20 and 21.
                if (this.phase != 2 && this.state != 5 && this.phase != 22) {
                    if (this.phase == 3) {
                        // Going back from subjects reloads the topic list; `state` ends as 1 so
                        // the loading text shows until the new response arrives.
                        this.state = 2;
                        this.phase = 2;
                        this.state = 1;
                        this.clearItems();
                        this.scheduleRequest();
                    } else if (this.phase == 20) {
                        this.midlet.startSession(this.midlet.getScore(), 0);
                    } else if (this.phase == 21) {
                        this.midlet.showGameMenu(1, this.midlet.getScore(), 0);
                    }
                } else {
                    // Passes the score only when a game canvas exists; otherwise the menu gets 0.
                    if (this.midlet.getGameCanvas() != null) {
                        this.midlet.showGameMenu(1, this.midlet.getScore(), 0);
                    } else {
                        this.midlet.showGameMenu(1, 0, 0);
                    }

                    this.clearItems();
                    // Returning to phase 0 shows the title screen on the repaint below.
                    this.state = 0;
                    this.phase = 0;
                }
            } else {
                // The right soft key on the title screen leaves the application.
                BeldeFenMIDlet.exitGame();
            }
        }

        this.repaint(0, 0, 128, 128);
    }

    /**
     * Fills the background and then draws the screen chosen by `state`; list rows are read from
     * `items` in groups of `step`.
     */
    public void paint(Graphics graphics) {
        int y = this.rowY;
        String status = "";
        String column = "";
        // The title screen is white on black; every other state is black on white.
        if (this.state == 0) {
            graphics.setColor(0);
        } else {
            graphics.setColor(255, 255, 255);
        }

        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.state == 0) {
            graphics.setColor(255, 255, 255);
        } else {
            graphics.setColor(0);
        }

        // States 4 and above get soft-key labels; the options label is left out for the post
        // result and for state 10.
        if (this.state > 3) {
            if (this.state != 5 && this.state != 10) {
                graphics.drawString("Secenek", 5, 110, 20);
            }

            graphics.drawString("Geri", 100, 110, 20);
        }

        if (this.state == 0) {
            graphics.drawImage(this.image, 33, 10, 20);
            graphics.setFont(smallFont);
            graphics.drawString("BeldeFen - Deep Space", 5, 70, 20);
            graphics.drawString("(c)Kestrel - 2004", 20, 85, 20);
            graphics.drawString("Secenek", 5, 110, 20);
            graphics.drawString("Cikis", 100, 110, 20);
        } else if (this.state == 1) {
            graphics.drawString("......yukleniyor", 12, 20, 20);
            graphics.drawString("Lutfen bekleyiniz", 12, 35, 20);
        }

        // The second token doubles as a status flag: an "ERROR" or "false" response becomes
        // ";false", which splits into "" and "false", so this shows the connection error.
        if (this.items.size() != 0) {
            status = (String)this.items.elementAt(1);
        }

        if (status.equals("false")) {
            graphics.drawString("GPRS Hatasi!..", 20, 20, 20);
        }

        if ((this.state == 2 || this.state == 3) && this.items.size() > 0) {
            graphics.drawString("BeldeFen Forum", 20, 5, 20);
            graphics.drawLine(0, 17, 130, 17);
            graphics.drawString("Sec", 5, 110, 20);
            graphics.drawString("Geri", 100, 110, 20);

            // Every row advances y by 15, but only rows between y 20 and 30 pixels above the
            // bottom are drawn, which clips the scrolled list.
            for(int i = 0; i < this.items.size(); i += this.step) {
                String title = (String)this.items.elementAt(i);
                column = (String)this.items.elementAt(i + 1);
                if (y >= 20 && y <= this.getHeight() - 30) {
                    if (this.state == 2 || this.state == 3) {
                        graphics.drawString(title, this.xOffset, y, 20);
                    }

                    if (this.state == 3) {
                        graphics.drawString(column, this.xOffset + 50, y, 20);
                    }
                }

                y += 15;
            }

            // The selected row is drawn again in red at selectedY, over its black copy.
            graphics.setColor(255, 0, 0);
            graphics.drawString((String)this.items.elementAt(this.selectedIndex), this.xOffset, this.selectedY, 20);
            if (this.state == 3) {
                graphics.drawString((String)this.items.elementAt(this.selectedIndex + 1), this.xOffset + 50, this.selectedY, 20);
            }

        } else if ((this.state == 4 || this.state == 5) && this.items.size() > 0) {
            column = (String)this.items.elementAt(1);
            if (this.state == 4) {
                // The body text (second token) is handed to the midlet on every repaint while in
                // state 4.
                this.midlet.showMessage(column);
            }

            // A "true" second token means the post was accepted.
            if (this.state == 5 && column.equals("true")) {
                graphics.drawString("Mesaj kaydedildi.", 5, 20, 20);
            }
        } else if (this.state == 6) {
            graphics.drawString("Skor gonderildi.", 5, 20, 20);
        } else if (this.state == 7) {
            graphics.drawString("GPRS Hatasi!..", 20, 20, 20);
        } else if (this.state == 8) {
            graphics.drawString("Telefon bulunamadi!..", 5, 20, 20);
        } else if (this.state == 9) {
            graphics.drawString("Kullanici adiniz ?", 5, 20, 20);
        } else if (this.state == 10) {
            graphics.drawString("Cevap yazabilmek icin", 5, 20, 20);
            graphics.drawString("en az bir kez", 5, 40, 20);
            graphics.drawString("skor gondermelisin", 5, 60, 20);
        }
    }

    /**
     * Blocks the calling thread, checking the midlet's response every 3 seconds until it changes,
     * then splits it into `items` and repaints; scheduleRequest runs it on its timer thread.
     */
    public void receiveResponse() {
        // "BOS" marks that no response has arrived yet
        while (this.midlet.getResponse().equals("BOS")) {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
            }
        }

        String response = this.midlet.getResponse();
        // Failures become an empty first token and "false", which paint shows as the connection
        // error.
        if (response.equals("ERROR") || response.equals("false")) {
            response = ";false";
        }

        if (!response.equals("")) {
            String token;
            // Each loop adds the text before the next ';' and drops it from `response`; "a;1;b;2"
            // adds "a", "1" and "b", and the line below adds "2".
            for(; response.indexOf(";") != -1; this.items.addElement(token)) {
                token = response.substring(0, response.indexOf(";"));
                response = response.substring(response.indexOf(";") + 1);
            }

            // A trailing ';' leaves nothing after it, so no empty last item is added.
            if (!response.equals("")) {
                this.items.addElement(response);
            }
        }

        // Resetting the marker makes the next receiveResponse wait for a new response instead of
        // reading this one again.
        this.midlet.setResponse("BOS");
        this.repaint(0, 0, 128, 128);
    }

    /**
     * Besides emptying the list, puts the highlight on the first row and undoes scrolling, since
     * rowY and selectedY both return to 20.
     */
    public void clearItems() {
        this.items.removeAllElements();
        this.selectedIndex = 0;
        this.selectedY = 20;
        this.rowY = this.selectedY;
    }

    /**
     * Replaces any pending request timer with one that runs sendRequest and then receiveResponse
     * once, 4 seconds later.
     */
    void scheduleRequest() {
        if (this.timer != null) {
            this.timer.cancel();
        }

        this.timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // Cancelling inside the task lets its timer thread finish once receiveResponse
                // returns.
                timer.cancel();
                sendRequest();
                receiveResponse();
            }
        };
        this.timer.schedule(task, 4000L);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    /**
     * Repaints the whole canvas so a state set from outside shows at once.
     */
    public void setState(int state) {
        this.state = state;
        this.repaint();
    }
}
