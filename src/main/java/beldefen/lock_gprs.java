/*
 * Gates the game behind an unlock step run from startApp. If the stored flag reads "true" it
 * starts the game through the parent class; otherwise it shows a form. A lock code is made from a
 * fixed prefix and the last three digits of the clock, scrambled by convertCode and stored. The
 * player can ask for a code over the network, whose reply proccessMsg handles, or type one that
 * checkUnlockCode tests against the lock code. Two record stores hold the flag ("true", "Connect"
 * or "NotConnect") and the lock code, and each is opened before a single read or write.
 */
package beldefen;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class lock_gprs extends BeldeFenMIDlet implements CommandListener {
    /**
     * Set by initScreen; the form is shown only while the game is locked.
     */
    public static Display m_display;
    private Form fmMain;
    private Command cmdExit;
    private Command cmdUnlock;
    private Command cmdConnect;
    private TextField tfUnlockKey;
    private static final String CONST_LOCKID = "465";
    private static final String CONST_APPNAME = "deepspace";
    private static final String CONST_SERVICE_NUMBER = "3846";
    /**
     * Shared by proccess (which creates or loads it), checkUnlockCode and the network request
     * started from commandAction.
     */
    private static String lockCode;
    private static String generatedLockCode;
    private static String unlockCode;
    /**
     * Record store names; the static block sets them.
     */
    private static String rms_isUnlock;
    private static String rms_lockCode;
    private RecordStore rs;
    /**
     * Once true, commandAction ignores every command.
     */
    private boolean unlock;
    private int digit;

    public lock_gprs() {
        this.unlock = false;
    }

    /**
     * Builds the locked-state form with an exit command (type 7 is Command.EXIT) and shows it.
     */
    private void initScreen() {
        m_display = Display.getDisplay(this);
        this.fmMain = new Form(" LUNAMO ");
        this.cmdExit = new Command("CIKIS", 7, 0);
        this.fmMain.addCommand(this.cmdExit);
        this.fmMain.setCommandListener(this);
        m_display.setCurrent(this.fmMain);
    }

    /**
     * Treats the last three digits as a key: each earlier digit is shifted by a key digit mod 10,
     * the last digit is moved to the front, and a checksum replaces the final digit. For "465123":
     * key 1, 2, 3 shifts 4, 6, 5 to 5, 8, 8, giving "3588123", whose checksum gives "3588127".
     */
    private String convertCode(String code) {
        String result = "";

        try {
            // Called from proccess with "465" plus three digits, so the prefix always has three
            // digits there; a prefix longer than three leaves `result` empty, the substring below
            // throws, and "" is returned.
            int split = code.length() - 3;
            String prefix = code.substring(0, split);
            String suffix = code.substring(split);
            int last = Integer.parseInt(suffix.substring(suffix.length() - 1));
            int middle = Integer.parseInt(suffix.substring(suffix.length() - 2, suffix.length() - 1));
            int first = Integer.parseInt(suffix.substring(suffix.length() - 3, suffix.length() - 2));
            if (prefix.length() == 1) {
                int shifted = (Integer.parseInt(prefix) + last) % 10;
                result = result + last + shifted + suffix;
            } else if (prefix.length() == 2) {
                int prefixFirst = Integer.parseInt(prefix.substring(0, 1));
                int prefixSecond = Integer.parseInt(prefix.substring(1));
                int shiftedFirst = (prefixFirst + middle) % 10;
                int shiftedSecond = (prefixSecond + last) % 10;
                result = result + last + shiftedFirst + shiftedSecond + suffix;
            } else if (prefix.length() == 3) {
                int prefixFirst = Integer.parseInt(prefix.substring(0, 1));
                int prefixSecond = Integer.parseInt(prefix.substring(1, 2));
                int prefixThird = Integer.parseInt(prefix.substring(2));
                int shiftedFirst = (prefixFirst + first) % 10;
                int shiftedSecond = (prefixSecond + middle) % 10;
                int shiftedThird = (prefixThird + last) % 10;
                result = result + last + shiftedFirst + shiftedSecond + shiftedThird + suffix;
            }

            // the last digit is replaced by a checksum of the others
            result = result.substring(0, result.length() - 1);
            int sum = 0;

            // In the example the digits 3, 5, 8, 8, 1 and 2 add up to 27, so the checksum digit is
            // 7.
            for(int index = 0; index < result.length(); ++index) {
                sum += Integer.parseInt("" + result.charAt(index));
            }

            int checksum = sum % 10;
            result = result + checksum;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * The modulus is 10 to the power of the lock code's length (a 7-digit code gives 10000000);
     * any entry that fails to parse returns false.
     */
    private boolean checkUnlockCode(String code) {
        try {
            int entered = Integer.parseInt(code);
            String currentLockCode = lockCode;
            int length = currentLockCode.length();
            int modulus = 1;

            for(int i = 0; i < length; ++i) {
                modulus *= 10;
            }

            return (Long.parseLong(currentLockCode) * 10421L + 1L) % (long)modulus == (long)entered;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the unlock flag: "true" starts the game; "Connect" with a stored lock code asks for
     * the code again; anything else starts over with a new lock code and the welcome screen.
     */
    private void proccess() {
        try {
            this.openRecStore(rms_isUnlock);
            String status = this.readRecord();
            if (status.equals("true")) {
                this.unlock = true;
                super.startApp();
            } else {
                this.initScreen();
                this.openRecStore(rms_lockCode);
                lockCode = this.readRecord();
                if (status.equals("Connect") && lockCode.length() > 0) {
                    this.buildScreen(false);
                } else {
                    try {
                        this.openRecStore(rms_isUnlock);
                        this.writeRecord("NotConnect");
                    } catch (Exception e) {
                    }

                    // A new lock code is made on every fresh start, so a code requested earlier no
                    // longer matches.
                    lockCode = this.convertCode("465" + this.getMilliSecond(3));

                    try {
                        this.openRecStore(rms_lockCode);
                        this.writeRecord(lockCode);
                    } catch (Exception e) {
                    }

                    while(this.fmMain.size() > 0) {
                        this.fmMain.delete(0);
                    }

                    this.fmMain.append("deepspace");
                    this.cmdConnect = new Command("DEVAM", 1, 1);
                    this.fmMain.append("Hosgeldiniz.");
                    this.fmMain.append("\nOyununuz, Lunamo Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
                    this.fmMain.append("\nDetayli bilgi: www.lunamo.example");
                    this.fmMain.addCommand(this.cmdExit);
                    this.fmMain.addCommand(this.cmdConnect);
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }

    /**
     * Returns the last `digits` characters of the current time in milliseconds; 1700000000123 with
     * 3 gives "123".
     */
    private String getMilliSecond(int digits) {
        String millis = "";
        millis = Long.toString((new Date()).getTime());
        millis = millis.substring(millis.length() - digits);
        return millis;
    }

    /**
     * Shown while the network request runs, replacing the form's items.
     */
    private void buildConnectingScreen() {
        while(this.fmMain.size() > 0) {
            this.fmMain.delete(0);
        }

        this.fmMain.append("deepspace");
        this.fmMain.append("\nOyununuzun kurulum islemleri gerceklestiriliyor.\n");
        this.fmMain.append("\nLutfen bekleyin...");
    }

    /**
     * Rebuilds the code-entry form; removal failures are ignored so it also works when the
     * commands were never made.
     */
    private void buildScreen(boolean wrongCode) {
        while(this.fmMain.size() > 0) {
            this.fmMain.delete(0);
        }

        try {
            this.fmMain.removeCommand(this.cmdUnlock);
        } catch (Exception e) {
        }

        try {
            this.fmMain.removeCommand(this.cmdConnect);
        } catch (Exception e) {
        }

        try {
            this.fmMain.removeCommand(this.cmdExit);
        } catch (Exception e) {
        }

        if (wrongCode) {
            this.fmMain.append("Hatali Sifre!\nLutfen tekrar deneyin.\n");
            this.cmdUnlock = new Command("Tekrar dene", 1, 0);
        } else {
            this.fmMain.append("Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. Lutfen sifrenizi girerek islemlerinizi tamamlayin.");
            this.cmdUnlock = new Command("Devam", 1, 0);
        }

        // Accepts up to 10 characters with the NUMERIC constraint (2), which matches the int parse
        // in checkUnlockCode.
        this.tfUnlockKey = new TextField("Sifre : ", "", 10, 2);
        this.fmMain.append(this.tfUnlockKey);
        this.cmdConnect = new Command("Yeni sifre al", 1, 1);
        this.cmdExit = new Command("CIKIS", 1, 2);
        this.fmMain.addCommand(this.cmdUnlock);
        this.fmMain.addCommand(this.cmdConnect);
        this.fmMain.addCommand(this.cmdExit);
    }

    private void buildScreenFinal() {
        while(this.fmMain.size() > 0) {
            this.fmMain.delete(0);
        }

        try {
            this.fmMain.removeCommand(this.cmdUnlock);
        } catch (Exception e) {
        }

        try {
            this.fmMain.removeCommand(this.cmdConnect);
        } catch (Exception e) {
        }

        try {
            this.fmMain.removeCommand(this.cmdExit);
        } catch (Exception e) {
        }

        this.fmMain.append("Oyununuzun kurulum islemi basariyla tamamlandi. Baslamak icin lutfen bu sayfadan cikip uygulamayi tekrar baslatin.");
        this.cmdExit = new Command("CIKIS", 1, 2);
        this.fmMain.addCommand(this.cmdExit);
    }

    /**
     * "true" stores the unlock and asks for a restart, "false" stores "Connect" so the next start
     * goes straight to code entry, and any other reply stores "NotConnect" and shows the error
     * screen.
     */
    public void proccessMsg(String msg) {
        if (msg.equals("true")) {
            try {
                this.openRecStore(rms_isUnlock);
                this.writeRecord("true");
            } catch (Exception e) {
            }

            this.unlock = true;

            try {
                this.buildScreenFinal();
            } catch (Exception e) {
            }
        } else if (msg.equals("false")) {
            try {
                this.openRecStore(rms_isUnlock);
                this.writeRecord("Connect");
            } catch (Exception e) {
            }

            this.buildScreen(false);
        } else {
            try {
                this.openRecStore(rms_isUnlock);
                this.writeRecord("NotConnect");
            } catch (Exception e) {
            }

            this.errorScreen();
        }

    }

    /**
     * Runs on every start or resume and re-reads the stored flag.
     */
    public void startApp() {
        this.proccess();
    }

    public void pauseApp() {
        try {
            super.pauseApp();
        } catch (Exception e) {
        }

    }

    public void destroyApp(boolean unconditional) {
        try {
            super.destroyApp(unconditional);
        } catch (Exception e) {
        }

    }

    /**
     * Lets the parent clean up before the application is destroyed.
     */
    public void exitMidlet() {
        this.destroyApp(true);
        this.notifyDestroyed();
    }

    /**
     * Handles exit, code entry and code request while locked; a correct code stores "true" and
     * starts the game at once.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (!this.unlock) {
            if (command == this.cmdExit) {
                this.exitMidlet();
            } else if (command == this.cmdUnlock) {
                unlockCode = this.tfUnlockKey.getString();
                if (this.checkUnlockCode(unlockCode)) {
                    try {
                        this.openRecStore(rms_isUnlock);
                        this.writeRecord("true");
                    } catch (Exception e) {
                    }

                    this.unlock = true;

                    try {
                        super.startApp();
                    } catch (Exception e) {
                    }
                } else {
                    this.buildScreen(true);
                }
            } else if (command == this.cmdConnect) {
                this.buildConnectingScreen();
                // Passes the current lock code to the network request.
                new connect(this, lockCode);
            }
        }

    }

    /**
     * The retry command replaces cmdConnect, so pressing it sends the request again.
     */
    public void errorScreen() {
        while(this.fmMain.size() > 0) {
            this.fmMain.delete(0);
        }

        this.fmMain.append("deepspace");
        this.fmMain.append("\nBaglanti Hatasi!\n");
        this.fmMain.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");

        try {
            this.fmMain.removeCommand(this.cmdConnect);
        } catch (Exception e) {
        }

        this.cmdConnect = new Command("Tekrar dene", 1, 1);
        this.fmMain.addCommand(this.cmdConnect);
    }

    /**
     * Creates the store if missing; on failure `rs` keeps the previous store.
     */
    private void openRecStore(String name) {
        try {
            this.rs = RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
        }

    }

    /**
     * A store holds a single value: record 1 is replaced if present, otherwise added. The store is
     * closed afterwards, so each write needs a new openRecStore.
     */
    private boolean writeRecord(String value) throws Exception {
        boolean written = true;
        byte[] bytes = value.getBytes();
        if (this.rs.getNumRecords() > 0) {
            this.rs.setRecord(1, bytes, 0, bytes.length);
        } else {
            this.rs.addRecord(bytes, 0, bytes.length);
        }

        this.closeRecords();
        return written;
    }

    /**
     * Joins every record into one string, each read into a 100-byte buffer; the store is closed
     * only when it is empty.
     */
    private String readRecord() throws Exception {
        String value = "";
        byte[] buffer = new byte[100];

        if (this.rs.getNumRecords() > 0) {
            for(int recordId = 1; recordId <= this.rs.getNumRecords(); ++recordId) {
                int length = this.rs.getRecord(recordId, buffer, 0);
                value = value + new String(buffer, 0, length);
            }
            return value;
        }

        this.closeRecords();
        return value;
    }

    private void closeRecords() {
        try {
            this.rs.closeRecordStore();
        } catch (Exception e) {
        }

    }

    static {
        // Both names are set when the class loads, before startApp can use them.
        rms_isUnlock = "rms_isUnlock";
        rms_lockCode = "rms_lockCode";
    }
}
