/*
 * Pauses the game behind a full-screen 128-pixel canvas that asks the player to confirm a paid
 * text message, sends it, and on success applies the bought effect and hands the display back to
 * the game canvas. screenState picks the page (10 prompt, 20 send failed, 30 sent, 40 leaving, 50
 * sending), while subState picks which purchase the prompt is for. keyPressed moves between pages,
 * and paint both draws and advances the machine: it turns smsStatus into the success or failure
 * page, and runs finishPurchase or confirmChoice. show does not reset subState, so subState must
 * already hold the wanted purchase when show is called.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class ChargeCanvas extends Canvas {
    public BloodMid game;
    public Display display;
    /**
     * Page code read by paint and keyPressed: 10, 20, 30, 40 or 50; any other value draws only the
     * black background.
     */
    public byte screenState;
    /**
     * Which purchase is in progress: 0 and 1 are direct prompts, 2 is the purchaseOptions menu, 3
     * is the prompt reached from that menu, and -1 is set after a completed purchase.
     */
    public int subState;
    /**
     * Index into purchaseOptions that is drawn in red; up and down wrap it within 0 to length - 1.
     */
    public int selectedOption;
    /**
     * Second int written beside the count in each record; finishPurchase sets it to -1 before
     * writing.
     */
    public int recordExtra;
    /**
     * Number of completed subState 0 charges, loaded from or created in the "charge" record store
     * by the constructor.
     */
    public int chargeCount = 0;
    /**
     * Result of the last send: 0 means none yet, 1 sent, 2 failed; paint consumes it and puts it
     * back to 0.
     */
    public byte smsStatus = 0;
    /**
     * Text sent as the message body.
     */
    public String shortCode = "SMS_CODE_PLACEHOLDER";
    /**
     * Destination number, used as the address in sendSms.
     */
    public String phoneNumber = "000000";
    public String[] purchaseOptions = new String[]{"购买血量加满", "购买能量加满", "购买保存当前关卡", "进入下关并保存"};
    /**
     * Static so other code can see that the charge screen is up; true from show until
     * returnToGame.
     */
    public static boolean paused = false;
    /**
     * Left at -1 until a revive prompt ends: 0 when the player declines, 1 after a successful
     * send.
     */
    public int pendingAction = -1;

    public ChargeCanvas(BloodMid game, Display display) {
        this.game = game;
        this.display = display;
        // A fresh store gets record 1 here with the in-memory count of 0, so that updateRecord's
        // setRecord(1) later has a record to overwrite.
        if (!ChargeCanvas.hasRecords()) {
            saveRecord(this.chargeCount);
        } else {
            loadRecord();
        }
        // After this date the number is sent with the 1066 prefix
        if (ChargeCanvas.isPastDate(2007, 9, 31)) {
            // For example "000000" becomes "1066000000".
            this.phoneNumber = new StringBuffer("1066").append(this.phoneNumber).toString();
        }
    }

    public final void show() {
        // Always opens on the prompt page; which prompt depends on subState.
        this.screenState = 10;
        ChargeCanvas.paused = true;
        this.setFullScreenMode(true);
        this.display.setCurrent(this);
        // Puts the game canvas into state 22 and clears its held-key flag while this canvas has
        // the display.
        this.game.gameCanvas.state = 22;
        this.game.gameCanvas.keyHeld = false;
    }

    private void returnToGame() {
        ChargeCanvas.paused = false;
        this.display.setCurrent(this.game.gameCanvas);
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        // Clears the whole fixed 128 by 128 area before each page is drawn.
        graphics.fillRect(0, 0, 128, 128);
        switch (this.screenState) {
            case 10: {
                graphics.setColor(255, 255, 255);
                if (this.subState == 0) {
                    graphics.drawString("\u53d1\u77ed\u4fe1\u6fc0\u6d3b\u6e38\u620f?", 64, 44, 17);
                    graphics.drawString("\u4fe1\u606f\u8d392\u5143", 64, 64, 17);
                    // Anchor 36 is LEFT|BOTTOM and 40 is RIGHT|BOTTOM, so the two short labels sit
                    // in the bottom corners above the soft keys; 17 is HCENTER|TOP for centred
                    // lines.
                    graphics.drawString("\u662f", 0, 128, 36);
                    graphics.drawString("\u5426", 128, 128, 40);
                    break;
                }
                if (this.subState == 1) {
                    graphics.drawString("\u53d1\u77ed\u4fe1\u539f\u5730\u590d\u6d3b?", 64, 44, 17);
                    graphics.drawString("\u4fe1\u606f\u8d392\u5143", 64, 64, 17);
                    graphics.drawString("\u662f", 0, 128, 36);
                    graphics.drawString("\u5426", 128, 128, 40);
                    break;
                }
                if (this.subState == 2) {
                    for (int i = 0; i < this.purchaseOptions.length; ++i) {
                        if (i != this.selectedOption) {
                            graphics.setColor(255, 255, 255);
                            // Rows start 20 pixels apart from the top: option 0 at y 4, 1 at 24, 2
                            // at 44, 3 at 64.
                            graphics.drawString(this.purchaseOptions[i], 64, 64 + i * 20 - 60, 17);
                            continue;
                        }
                        graphics.setColor(255, 0, 0);
                        graphics.drawString(this.purchaseOptions[i], 64, 64 + i * 20 - 60, 17);
                    }
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("\u8d2d\u4e70", 0, 128, 36);
                    graphics.drawString("\u9000\u51fa", 128, 128, 40);
                    break;
                }
                // subState -1 or any other value draws nothing more on this page.
                if (this.subState != 3) break;
                graphics.drawString("\u53d1\u9001\u77ed\u4fe1", 64, 24, 17);
                graphics.drawString("\u6fc0\u6d3b\u6b64\u529f\u80fd?", 64, 44, 17);
                graphics.drawString("\u4fe1\u606f\u8d392\u5143", 64, 64, 17);
                graphics.drawString("\u662f", 0, 128, 36);
                graphics.drawString("\u5426", 128, 128, 40);
                break;
            }
            case 20: {
                graphics.setColor(255, 255, 255);
                graphics.drawString("\u53d1\u9001\u5931\u8d25", 64, 44, 17);
                graphics.drawString("\u7ee7\u7eed\u53d1\u9001?", 64, 64, 17);
                graphics.drawString("\u662f", 0, 128, 36);
                graphics.drawString("\u5426", 128, 128, 40);
                break;
            }
            case 30: {
                graphics.setColor(255, 255, 255);
                graphics.drawString("\u53d1\u9001\u6210\u529f", 64, 44, 17);
                // The purchase is applied while the success page is painted, so it takes effect on
                // the first paint after the send succeeds.
                this.finishPurchase();
                break;
            }
            case 40: {
                // Nothing is drawn on this page; confirmChoice leaves the charge screen during the
                // paint.
                this.confirmChoice();
                break;
            }
            case 50: {
                graphics.setColor(255, 255, 255);
                graphics.drawString("\u53d1\u9001\u4e2d...", 64, 44, 17);
                // Polls the result stored by sendSms; the page it switches to is drawn only on a
                // later paint.
                if (this.smsStatus != 0) {
                    if (this.smsStatus == 1) {
                        this.screenState = 30;
                        this.smsStatus = 0;
                        break;
                    }
                    if (this.smsStatus != 2) break;
                    this.screenState = 20;
                    this.smsStatus = 0;
                }
            }
        }
    }

    public final void keyPressed(int keyCode) {
        // Dispatches on subState first and screenState second, so keys on pages 30, 40 and 50 do
        // nothing.
        switch (this.subState) {
            case 0: {
                switch (this.screenState) {
                    case 10: {
                        // -6 sends and -7 declines, matching the left and right labels drawn by
                        // paint.
                        if (keyCode == -6) {
                            this.requestSend();
                            return;
                        }
                        if (keyCode != -7) return;
                        // Declining goes through page 40 so that confirmChoice runs on the next
                        // paint.
                        this.screenState = 40;
                        return;
                    }
                    case 20: {
                        if (keyCode == -6) {
                            this.requestSend();
                            return;
                        }
                        if (keyCode != -7) return;
                        this.screenState = 40;
                        return;
                    }
                }
                return;
            }
            case 1: {
                switch (this.screenState) {
                    case 10: {
                        if (keyCode == -6) {
                            this.requestSend();
                            return;
                        }
                        if (keyCode != -7) return;
                        this.screenState = 40;
                        return;
                    }
                    case 20: {
                        if (keyCode == -6) {
                            this.requestSend();
                            return;
                        }
                        if (keyCode != -7) return;
                        this.screenState = 40;
                        return;
                    }
                }
                return;
            }
            case 2: {
                if (keyCode == -1) {
                    // Up from 0 wraps to the last option, 3.
                    this.selectedOption = this.selectedOption < 1 ? this.purchaseOptions.length - 1 : this.selectedOption - 1;
                    return;
                }
                if (keyCode == -2) {
                    // Down from the last option (index 3 > 4 - 2) wraps to 0.
                    this.selectedOption = this.selectedOption > this.purchaseOptions.length - 2 ? 0 : this.selectedOption + 1;
                    return;
                }
                if (keyCode != -7) return;
                this.screenState = 40;
                return;
            }
            case 3: {
                switch (this.screenState) {
                    case 10: {
                        if (keyCode == -6) {
                            this.requestSend();
                            return;
                        }
                        if (keyCode != -7) return;
                        // Declining a menu-reached prompt goes back to the menu instead of leaving
                        // the screen.
                        this.subState = 2;
                        return;
                    }
                    case 20: {
                        if (keyCode == -6) {
                            this.requestSend();
                            return;
                        }
                        if (keyCode != -7) return;
                        this.subState = 2;
                        // From the failure page the prompt page is also reset so that paint shows
                        // the menu.
                        this.screenState = 10;
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Runs from paint on page 40: subState 0 leaves and puts the game canvas in state 4, subState
     * 1 records the decline and refills health to 12 before leaving, 2 and 3 just leave, and any
     * other value stays on this canvas.
     */
    private void confirmChoice() {
        if (this.subState == 0) {
            this.returnToGame();
            this.game.gameCanvas.state = 4;
            return;
        }
        if (this.subState == 1) {
            this.pendingAction = 0;
            this.game.gameCanvas.player.health = 12;
        } else if (this.subState != 3 && this.subState != 2) {
            return;
        }
        this.returnToGame();
    }

    private void finishPurchase() {
        // The game canvas is set to state 11 before the display is handed back.
        this.game.gameCanvas.state = 11;
        this.recordExtra = -1;
        // Writes the current count first; a subState 0 purchase then writes again with the count
        // one higher, e.g. 0 gives records (0, -1) then (1, -1).
        this.updateRecord(this.chargeCount);
        if (this.subState == 0) {
            this.updateRecord(++this.chargeCount);
        } else if (this.subState == 1) {
            this.pendingAction = 1;
            this.game.gameCanvas.player.health = 12;
        }
        // Clearing subState keeps a later paint of this canvas from showing a prompt again.
        this.subState = -1;
        this.returnToGame();
        // Progress is saved only after the display has been handed back.
        this.game.gameCanvas.saveProgress();
    }

    private void requestSend() {
        // Switching to the sending page first lets the next paint show it and read smsStatus.
        this.screenState = 50;
        this.sendSms(this.shortCode, this.phoneNumber);
    }

    private void sendSms(String text, String number) {
        try {
            MessageConnection messageConnection = (MessageConnection)Connector.open(new StringBuffer("sms://").append(number).toString());
            TextMessage textMessage = (TextMessage)messageConnection.newMessage("text");
            textMessage.setPayloadText(text);
            messageConnection.send(textMessage);
            this.smsStatus = 1;
            return;
        }
        catch (Exception exception) {
            this.smsStatus = 2;
            return;
        }
    }

    // A record holds the charge count followed by recordExtra
    private void saveRecord(int count) {
        try {
            // Creates the store if it is missing; on a new store the first added record gets id 1.
            RecordStore recordStore = RecordStore.openRecordStore("charge", true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(count);
            dataOutputStream.writeInt(this.recordExtra);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            recordStore.addRecord(bytes, 0, bytes.length);
            recordStore.closeRecordStore();
            return;
        }
        catch (Exception exception) {
            // Errors are dropped, leaving the count only in memory.
            return;
        }
    }

    public final void updateRecord(int count) {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("charge", true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(count);
            dataOutputStream.writeInt(this.recordExtra);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            // Overwrites record 1 in place; if it does not exist setRecord throws and the write is
            // lost silently.
            recordStore.setRecord(1, bytes, 0, bytes.length);
            recordStore.closeRecordStore();
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    private void loadRecord() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("charge", false);
            // Reads the record whose id equals the record count, which is record 1 when the store
            // holds one record.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordStore.getRecord(recordStore.getNumRecords()));
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            this.chargeCount = dataInputStream.readInt();
            this.recordExtra = dataInputStream.readInt();
            recordStore.closeRecordStore();
            return;
        }
        catch (Exception exception) {
            // On any failure chargeCount and recordExtra keep their prior values.
            return;
        }
    }

    private static boolean hasRecords() {
        int recordCount = 0;
        try {
            // Opening without create throws when the store is absent, so recordCount stays 0 and
            // false is returned.
            RecordStore recordStore = RecordStore.openRecordStore("charge", false);
            recordCount = recordStore.getNumRecords();
            recordStore.closeRecordStore();
        }
        catch (Exception exception) {}
        if (recordCount == 0) {
            return false;
        }
        return true;
    }

    private static boolean isPastDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH (zero-based) and DAY_OF_MONTH; the target
        // keeps the current time of day, and after compares the two instants.
        target.set(1, year);
        target.set(2, month);
        target.set(5, day);
        if (calendar.after(target)) {
            return true;
        }
        return false;
    }
}
