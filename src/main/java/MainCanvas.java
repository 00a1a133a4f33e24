/*
 * Draws the main menu and turns key presses and soft commands into moves across the application's
 * screens. paint draws the rows from selected, unlocked and rowHeight, and keyPressed moves
 * selected between 0 and maxItem or, on FIRE, acts on the chosen row. Starting a scan from row 0
 * or 1 reads the timer from OptionsForm, starts a ScanTimer thread when the timer is set, clears
 * the shared result stores together and starts RadarCanvas and RefreshLoop on their own threads.
 * The soft commands open Info, Options, the last scan's list or saved devices, or ask the platform
 * to open a web page.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Main menu canvas. The selected row is highlighted, and maxItem is the highest row index the DOWN
 * key can reach, so rows 0 to maxItem are selectable.
 */
public final class MainCanvas
        
    extends Canvas implements CommandListener {
        
        private Command exitCommand, infoCommand, coolLinksCommand, optionsCommand, savedDevicesCommand, lastSpyCommand;

        /**
         * Width and height are read once in the constructor, after full-screen mode is turned off,
         * and paint uses them for the background and to centre the logo.
         */
        private static int w, h;
        private int rowHeight;
        /**
         * row is a counter used while painting, selected is the highlighted menu row, and
         * gameAction is the last key translated by keyPressed.
         */
        private int row = 0, selected = 0, gameAction = 0;
        private Font font;

        public int codeBase = 97;
        public int codeOffset = 0;

        private Image img;
        private Sprite spr;

        private int spriteX = 0;

        /**
         * With the default of 3, rows 0 to 3 are reachable: Spy all, Spy friends, Cool links and
         * Unlock.
         */
        private int maxItem = 3;

        private static MainCanvas instance;

        private int hours = 0;

        /**
         * Read here and by other screens: 0 means locked, which draws the Unlock row and limits
         * what DeviceList and OptionsForm allow.
         */
        public int unlocked = 0;
        
        public static MainCanvas getInstance() {
            if (MainCanvas.instance == null) {                
                MainCanvas.instance = new MainCanvas();
            }
            return MainCanvas.instance;
        }

        public MainCanvas() {

            // Registers this object as the shared instance, so even a directly constructed canvas
            // becomes the one getInstance returns.
            instance = this;

            if (unlocked > 0) {
                setMaxItems(2);
            }

            setTitle("SpyTooth");

            try {
                img = Image.createImage("/fonts.png");
                // The image is cut into 8 by 9 pixel frames for the logo; a load error is
                // swallowed and leaves img and spr unassigned.
                spr = new Sprite(img, 8, 9);
            }catch(Exception e){}

            font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM );

            // The row height places each menu label and the highlight bar.
            rowHeight = font.getHeight();

            setFullScreenMode(false);

            w = getWidth();
            h = getHeight();

            exitCommand = new Command("Exit", Command.EXIT, 0);
            infoCommand = new Command("Info", Command.OK, 3);
            coolLinksCommand = new Command("Cool links", Command.OK, 4);
            optionsCommand = new Command("Options", Command.OK, 2);
            // In MIDP a lower priority number marks a more important command: Last spy and Exit
            // use 0, and Cool links uses 4.
            lastSpyCommand = new Command("Last spy", Command.OK, 0);
            savedDevicesCommand = new Command("Saved Devices", Command.OK, 1);

            this.addCommand(infoCommand);
            this.addCommand(optionsCommand);
            this.addCommand(coolLinksCommand);
            this.addCommand(lastSpyCommand);
            this.addCommand(savedDevicesCommand);
            this.addCommand(exitCommand);

            this.setCommandListener(this);
        }       

        public final void commandAction(Command command, Displayable displayable) {

            if (command == exitCommand) {

                spyTooth.getInstance().quit();

            }else if (command == infoCommand) {

                InfoAlert.getInstance().setReturnScreen(this);
                InfoAlert.getInstance().setTitle("Info");
                InfoAlert.getInstance().setString("spyTooth v. 1.0\nCopyright \u00a9 Example Soft\n\nweb: scanner-app.example\nwap: scanner-wap.example \n\n");
                spyTooth.getInstance().showScreen(InfoAlert.getInstance());

            }else if (command == optionsCommand) {

                // Settings are reloaded before the form is shown, so its fields show the stored
                // record rather than edits left from a visit that ended without saving.
                OptionsForm.getInstance().loadSettings(1);
                spyTooth.getInstance().showScreen(OptionsForm.getInstance());

            }else if (command == lastSpyCommand) {

                // Reuses the list filled by the most recent scan; starting a new scan from the
                // menu empties it, and this command does not.
                DeviceList.getInstance().setReturnScreen(this);
                DeviceList.getInstance().setTitle("Last Spy");
                spyTooth.getInstance().showScreen(DeviceList.getInstance());

            }else if (command == savedDevicesCommand) {

                spyTooth.getInstance().showScreen(SavedDevicesList.getInstance());

            }else if (command == coolLinksCommand) {

                try {
                    spyTooth.getInstance().platformRequest("http://links.example/sites.php?id=app");        
                }catch(IOException e) {
                }
            }
        }

        /**
         * Redraws the whole menu on every call: a black background, a bar behind the selected row,
         * then each label in white if selected or green otherwise. row counts rows as they are drawn
         * and is reset on entry.
         */
        protected final void paint(Graphics g) {
            row = 0;
            g.setFont(font);

            g.setColor(0x00000000);
            g.fillRect(0, 0, w, h);
            g.setColor(0x00000099);
            // The bar is rowHeight+2 pixels tall and labels sit 2 pixels below their row top. For
            // example, with rowHeight = 16 the bar for row 2 starts at y 32 and its label at y 34.
            g.fillRect(0, selected*rowHeight, w, rowHeight+2);

            // Each label is white when its index equals selected and green otherwise, so the color
            // is chosen before drawing and row is advanced after.
            if (row == selected) g.setColor(0x00FFFFFF);
            else g.setColor(0x0002F700);

            g.drawString("Spy all", 2, row*rowHeight+2, Graphics.TOP|Graphics.LEFT);
            row++;

            if (row == selected) g.setColor(0x00FFFFFF);
            else g.setColor(0x0002F700);

            g.drawString("Spy friends", 2, row*rowHeight+2, Graphics.TOP|Graphics.LEFT);
            row++;

            if (row == selected) g.setColor(0x00FFFFFF);
            else g.setColor(0x0002F700);

            g.drawString("Cool links", 2, row*rowHeight+2, Graphics.TOP|Graphics.LEFT);
            row++;

            if (row == selected) g.setColor(0x00FFFFFF);
            else g.setColor(0x0002F700);

            // The Unlock label is drawn only while unlocked is 0; otherwise three labels remain.
            if (unlocked == 0) {
                g.drawString("Unlock", 2, row*rowHeight+2, Graphics.TOP|Graphics.LEFT);
                row++;

                if (row == selected) g.setColor(0x00FFFFFF);
                else g.setColor(0x00000000);
            }

            // logo along the bottom, drawn glyph by glyph from the font sprite
            spriteX = 0;

            spr.setFrame(22);
            spr.setRefPixelPosition((w-111)/2, h-12);
            spr.paint(g);
            spriteX = spriteX + 8;

            spr.setFrame(22);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);

            spriteX = spriteX + 8;

            spr.setFrame(22);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);

            spriteX = spriteX + 8;

            spr.setFrame(26);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);
            spriteX = spriteX + 5;

            spr.setFrame(18);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);
            spriteX = spriteX + 8;

            spr.setFrame(15);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);
            spriteX = spriteX + 8;

            spr.setFrame(24);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);
            spriteX = spriteX + 8;

            spr.setFrame(19);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);
            spriteX = spriteX + 8;

            spr.setFrame(14);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);
            spriteX = spriteX + 8;

            spr.setFrame(14);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);
            spriteX = spriteX + 8;

            spr.setFrame(19);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);
            spriteX = spriteX + 8 ;

            spr.setFrame(7);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);
            spriteX = spriteX + 8;

            spr.setFrame(26);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);
            spriteX = spriteX + 5;

            spr.setFrame(2);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);
            spriteX = spriteX + 8;

            spr.setFrame(14);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);
            spriteX = spriteX + 8;

            spr.setFrame(12);
            spr.setRefPixelPosition(((w-111)/2) + spriteX, h-12);
            spr.paint(g);
        }
        
        /**
         * Keys are mapped to game actions so UP, DOWN and FIRE work on any keypad. UP and DOWN
         * keep selected within 0 to maxItem and repaint only when it changes.
         */
        protected final void keyPressed(int keyCode) {

            gameAction = this.getGameAction(keyCode);

            if (gameAction == Canvas.UP) {
                if (selected > 0) {
                    selected--;
                    repaint();
                } 
            }else if (gameAction == Canvas.DOWN) {
                if (selected < maxItem) {
                    selected++;
                    repaint();
                } 
            }else if (gameAction == Canvas.FIRE) {

                // Settings are read from the store on every FIRE, so hours is the saved timer. If
                // reading fails, settings[0] keeps its earlier value, which is 0 before any
                // successful load.
                OptionsForm.getInstance().loadSettings(1);
                hours = OptionsForm.getInstance().settings[0];

                switch (selected) {
                    case 0:
                        
                        // A timer of at least one hour starts a ScanTimer thread. For hours = 2 it
                        // counts 7200 seconds and overwrites remainingSeconds with that total when
                        // it runs. A timer of 0 leaves remainingSeconds at 0 and starts no timer.
                        if (hours >= 1) {
                            ScanTimer.getInstance().setHours(hours);
                            RadarCanvas.getInstance().remainingSeconds = hours;
                            new Thread(ScanTimer.getInstance()).start();
                        }else {
                            RadarCanvas.getInstance().remainingSeconds = 0;
                        }
                        // The stop flag is cleared before the thread starts; if it were still true
                        // from an earlier stop, the new RefreshLoop thread would exit at once.
                        RefreshLoop.getInstance().setStopped(false);
                        // Row 0 sets mode 1 and resets primaryCount; row 1 below sets mode 2 and
                        // resets secondaryCount.
                        RadarCanvas.getInstance().mode = 1;
                        RadarCanvas.getInstance().showMessage = false;
                        spyTooth.getInstance().showScreen(RadarCanvas.getInstance());                        
                        RadarCanvas.getInstance().primaryCount = 0;  
                        // The five result stores are cleared together so their indexes stay
                        // aligned, because DeviceList row k is matched by the same k in
                        // DeviceList2, ScanLog, ScanTimes and DeviceTable. The threads start after
                        // this clearing.
                        DeviceList.getInstance().deleteAll();
                        DeviceList2.getInstance().removeAllElements();
                        ScanLog.getInstance().removeAllElements();
                        ScanTimes.getInstance().removeAllElements();
                        DeviceTable.getInstance().clear();
                        new Thread(RadarCanvas.getInstance()).start();
                        new Thread(RefreshLoop.getInstance()).start();

                        break;

                    case 1:

                        if (hours >= 1) {
                            ScanTimer.getInstance().setHours(hours);
                            RadarCanvas.getInstance().remainingSeconds = hours;
                            new Thread(ScanTimer.getInstance()).start();
                        }else {
                            RadarCanvas.getInstance().remainingSeconds = 0;
                        }
                        RefreshLoop.getInstance().setStopped(false);
                        RadarCanvas.getInstance().mode = 2;                        
                        spyTooth.getInstance().showScreen(RadarCanvas.getInstance());
                        RadarCanvas.getInstance().secondaryCount = 0;                        
                        RadarCanvas.getInstance().showMessage = false;

                        DeviceList.getInstance().deleteAll();
                        DeviceList2.getInstance().removeAllElements();
                        ScanLog.getInstance().removeAllElements();
                        ScanTimes.getInstance().removeAllElements();
                        DeviceTable.getInstance().clear();
                        new Thread(RadarCanvas.getInstance()).start();
                        new Thread(RefreshLoop.getInstance()).start();

                        break;

                    case 2:
                        // A failed platform request is ignored and the menu stays shown.
                        try {
                            spyTooth.getInstance().platformRequest("http://links.example/sites.php?id=app"); 
                        }catch(IOException e) {
                        }
                        break;

                    // Row 3 exists only while locked. After setMaxItems(2), the selection cannot
                    // reach it.
                    case 3:
                        UnlockForm.getInstance().setReturnScreen(this);
                        spyTooth.getInstance().showScreen(UnlockForm.getInstance());
                        break;
                }
            }
        }
        
        /**
         * Sets the highest selectable row index and moves the selection back to the top, so
         * selected never stays past the new limit.
         */
        public final void setMaxItems(int max) {
            maxItem = max;
            row = 0;
            selected = 0;
        }
}
