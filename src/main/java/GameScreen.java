/*
 * Runs a two-player board game on a J2ME canvas. While images load, it shows a logo and then a
 * progress screen. It then builds a 14 by 18 board grid from ImageBank.mapTable and sends each key
 * through handleCommand and handleKey to a handler picked by the integer state. setState stores
 * the new state, runs its entry step in enterState and repaints; most handlers finish by calling
 * setState or advanceDay, which alternates currentPlayer and moves the calendar forward. Much of
 * the state is shared with GameCanvas (menu cursors, sprite positions, timers), and GameTimerTask
 * ticks drive the animations. saveGame and loadGame write and read a single record in the "status"
 * record store, field by field in a fixed order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Holds the rules state for both players and the board; GameCanvas does most of the drawing and
 * calls back into these methods.
 */
final class GameScreen {

    GameMIDlet midlet;
    
    GameCanvas canvas;
    
    /**
     * Each start method replaces this with a new task, so it refers only to the task of the timer
     * created last.
     */
    GameTimerTask task = null;

    /**
     * Stays -1 until startGame sets 1, and processKey drops every key while it is -1.
     */
    int state = -1;
    
    /**
     * Drawn under the loading bar whenever it is not empty.
     */
    String message = "";
    /**
     * Board cells indexed as [col][row], 14 columns by 18 rows: -1 is an empty cell, -2 is road,
     * and any other value is a tile index placed by placeTile.
     */
    byte[][] grid;
    
    /**
     * One frame id per entry of names, in the same order; some frames are shared by several
     * entries.
     */
    static final int[] playerIds = {ImageBank.frameMM1, ImageBank.frameMM11, ImageBank.frameMM4,
            ImageBank.frameMM4, ImageBank.frameMM6, ImageBank.frameMM9, ImageBank.frameMM1,
            ImageBank.frameMM12, ImageBank.frameMM9, ImageBank.frameMM7, ImageBank.frameMM11,
            ImageBank.frameMM12};
    static final String[] names = {"立敏","赵菲菲","玉亭","冷雪","流星","冰月","霜梅","蓝梦","刘小瑞","啊虎","花仙子","小蕊"};
    /**
     * Same entries as names, with spaces so that two-character names take the width of
     * three-character ones.
     */
    static final String[] displayNames = {"立   敏","赵菲菲","玉   亭","冷   雪","流   星","冰   月","霜   梅","蓝   梦","刘小瑞","啊   虎","花仙子","小   蕊"};
    /**
     * Indexed by month 1..12; index 0 is a placeholder so months need no offset, and February
     * always has 28 days.
     */
    private static final byte[] DAYS_IN_MONTH = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    
    /**
     * Prize held for the monthly lottery. It starts at 500, returns to 500 after a payout, gains
     * 10 for each ticket or casino visit and gains 500 when a month has no winner.
     */
    int pot;
    byte month;
    byte day;
    /**
     * 0 while playerA moves, 1 while playerB moves.
     */
    int currentPlayer;
    /**
     * Index 0..11 of the character tile the current player stopped on, used as the counters index
     * by the state 14 actions.
     */
    int slot;           
    /**
     * Tile value of the cell where the current player stopped; the getEventText methods branch on
     * it.
     */
    short cursorTile;
    /**
     * 2 while play goes on, 1 when player A has won and 0 when player B has won, as set by
     * computeOutcome.
     */
    int outcome;
    /**
     * Last delta that adjustStat gave to player A; player B's changes leave it untouched.
     */
    int lastChange;     
    
    /**
     * Built with index 0; currentPlayer 0 selects this player, and checkTurn compares its type
     * with currentPlayer.
     */
    CharacterData playerA = new CharacterData(0, this);
    CharacterData playerB = new CharacterData(1, this);
    
    boolean active = true;
    private Random random = new Random();
    private int tileWidth;
    private int tileHeight;
    private int screenWidth;
    private int screenHeight;
    
    boolean loading = true;
    /**
     * True until the first paint, which starts the loading timer only once.
     */
    private boolean initialized = true;
    
    Timer timer = null;
    
    /**
     * Updated from outside this class; the bar maps 3000..7000 onto 0..100 pixels.
     */
    int loadProgress = 0;
    
    /**
     * While true, paint shows the logo; when false, it shows the box image and the progress bar.
     */
    boolean showingLogo = true;
    
    /**
     * Counts images loaded by startGame, for getLoadedCount.
     */
    int loadedCount = 0;
    
    /**
     * Loaded during a logo paint, so the progress screen can draw it only after the logo has been
     * painted at least once; hence the null check in paint.
     */
    Image boxImage = null;
    private int originX;
    private int originY;

    GameScreen(GameMIDlet midlet, GameCanvas canvas) throws Exception {
        this.midlet = midlet;
        this.canvas = canvas;
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        // Every board cell is one road block frame in size, so cell pixel positions elsewhere
        // scale by these two values.
        tileWidth = ImageBank.getFrameWidth(ImageBank.frameRoadBlock);
        tileHeight = ImageBank.getFrameHeight(ImageBank.frameRoadBlock);
        
        // Centres the 100-pixel-wide progress bar; a 176-pixel-wide screen gives originX 38.
        originX = (screenWidth - 100) / 2;
        // The bar itself is drawn 100 pixels lower, so it sits 130 pixels below the screen centre.
        originY = screenHeight / 2 + 30;
    }
    
    /**
     * The state is stored before its entry step runs. An exception thrown during entry is
     * swallowed, so the new state and the repaint still happen.
     */
    public final void setState(int id) {
        state = id;

        try {
            enterState(state);
        } catch (Exception thrown) {
        }

        canvas.repaint();
    }

    /**
     * Runs the one-time setup of a state; states not listed need none. Several cases reset a
     * canvas cursor so each visit starts at the first entry.
     */
    public final void enterState(int id) throws Exception {

        switch (id) {
        case 2:
            // The main menu always opens with no hint shown.
            canvas.showHint = false;

            return;
        case 4:
            restartGame();

            return;
        case 6:
            startEncounter();

            return;
        case 8:
            canvas.ruleIndex = 0;

            return;
        case 10:
            startMove();

            return;
        case 11:
            startFight();

            return;
        case 12:
            canvas.bottomBarIndex = 0;

            return;
        case 13:
            canvas.numberRow = 0;
            canvas.numberCol = 0;
            // Takes a snapshot of the numbers held by either player, so handleTownKey can skip
            // numbers that are already taken.
            canvas.numberPressed = getOccupied();

            return;
        case 14:
            canvas.cursorIndex = 0;
            // The story dialogs in state 14 are indexed by the slot of the character tile that was
            // landed on.
            canvas.selectedIndex = slot;
            canvas.showReadText = false;

            return;
        case 16:
            runLottery();

            return;
        case 17:
            startFlash();

            break;
        case 19:
            // diceRollCount holds the dialog panel height here, and the clip rectangle is inset
            // from it by 7 pixels on each side and 9 top and bottom. A 60-pixel panel on a
            // 208-pixel-high screen gives clipY 157 and clipHeight 42.
            canvas.diceRollCount = ImageBank.getFrameHeight(ImageBank.frameTiShiKuang);
            canvas.clipX = 7;
            canvas.clipY = screenHeight - canvas.diceRollCount + 9;
            canvas.clipWidth = screenWidth - 14;
            canvas.clipHeight = canvas.diceRollCount - 18;
            canvas.activeActor = playerA;
            canvas.scriptStep = 0;
            canvas.showDialog = false;
            canvas.showSpecial = false;

            return;
        case 21:
            canvas.helpPage = 0;

            return;
        default:
            break;
        }
    }

    /**
     * Draws the loading screens until startGame clears loading; after that, the whole scene is
     * left to canvas.paintScene for the current state.
     */
    public final void paint(Graphics g) throws Exception {

        if (loading) {
            if (initialized) {
                initialized = false;
                // The loading timer starts on the first paint, not in the constructor, so its
                // ticks begin only once the screen is visible.
                startTimer();
            }

            if (showingLogo) {
                // Both images are created on each logo repaint; only boxImage is kept for the
                // progress screen.
                Image img1 = Image.createImage("/MobileLogo.png");
                boxImage = Image.createImage("/Box.png");
                g.drawImage(img1, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);

                if (boxImage != null) {
                    g.drawImage(boxImage, screenWidth / 2, screenHeight / 2,
                            Graphics.HCENTER | Graphics.VCENTER);
                }

                g.setColor(0x626466);

                g.drawRect(originX, originY + 100, 100, 2);

                g.setColor(0x00ab9d);

                // A loadProgress of 3000 gives 0 and 7000 gives the full 100; for example, 5000
                // gives (2000 * 100) / 4000 = 50.
                int progressWidth = (int) (((loadProgress - 3000L) * 100L) / 4000L);

                // Filled one pixel inside the 2-pixel-high outline, so the fill does not cover its
                // border.
                g.fillRect(originX + 1, originY + 1 + 100, progressWidth + 2, 1);

                if (message.length() != 0) {
                    Font f = g.getFont();

                    GameCanvas.drawWrappedText(g, message, f, 0, 2, 0, 0,
                            screenWidth);
                }
            }

            return;
        } else {
            canvas.paintScene(state, g);
        }
    }

    /**
     * Lets some states take a key before it is mapped to a game action. cmdGroup is the current
     * state, and a true result means the key was used up here.
     */
    public final boolean handleCommand(int cmdGroup, int command)
            throws Exception {

        boolean isHandled = true;

        switch (cmdGroup) {

        case 1:
            // On the logo state, any key except -10 stops the logo timer and opens the main menu.
            if (!isBackKey(command)) {
                if (canvas.logoTimer != null) {
                    canvas.logoTimer.cancel();
                    canvas.logoTimer = null;
                }

                setState(2);
            }

            break;
        case 2:
            // While a hint is shown, the next key only closes it; otherwise the key passes on to
            // handleKey.
            if (canvas.showHint) {
                canvas.showHint = false;
                canvas.repaint();
            } else {
                isHandled = false;
            }

            break;
        case 7:
            if (canvas.showMenuMessage) {
                canvas.showMenuMessage = false;
                canvas.repaint();
            } else {
                isHandled = false;
            }

            break;
        case 13:
            if (canvas.showNumberText) {
                canvas.showNumberText = false;
                canvas.repaint();
            } else {
                isHandled = false;
            }

            break;
        default:
            isHandled = false;
            break;
        }

        return isHandled;
    }

    /**
     * Turns a key code into an action for handleKey: 0 up, 1 down, 2 left, 3 right, 4 fire, 5 for
     * key -6, and 6 for keys -7 and -10.
     */
    final void processKey(int keyCode) throws Exception {

        try {
            if (state == -1) {
                return;
            }

            if (handleCommand(state, keyCode)) {
                return;
            }

            // Game actions are checked first, so a key the device maps to a direction or to fire
            // never reaches the soft-key codes below.
            int gameAction = canvas.getGameAction(keyCode);

            switch (gameAction) {
            case Canvas.UP:
                handleKey(0);
                break;
            case Canvas.LEFT:
                handleKey(2);
                break;
            case Canvas.RIGHT:
                handleKey(3);
                break;
            case Canvas.DOWN:
                handleKey(1);
                break;
            case Canvas.FIRE:
                handleKey(4);
                break;
            default:
                if (keyCode == -10) { 
                    handleKey(6);
                } else if (keyCode == -6) { 
                    handleKey(5);
                } else if (keyCode == -7) { 
                    handleKey(6);
                }

                break;
            }

            return;
        } catch (Exception thrown) {
            String message = (new StringBuffer())
                    .append("Exception started from ProcessKeyInput : ")
                    .append(thrown.getMessage()).append("  ")
                    .append(thrown.toString()).toString();
            thrown.printStackTrace();
            // State 18 ignores every action in handleKey, so play stops after an exception here.
            setState(18);
        }
    }

    public final void exitGame() {
        midlet.notifyDestroyed();
    }

    /**
     * Must run before any board drawing or tile lookup, since it creates grid; it ends by leaving
     * the loading screen.
     */
    public final void startGame() throws Exception {

        grid = new byte[14][18];

        // Every cell starts empty at -1.
        for (int counter = 0; counter < 14; counter++) {
            for (int j = 0; j < 18; j++) {
                grid[counter][j] = -1;
            }

        }

        // Marks the road: columns 0 and 13 plus rows 0, 8 and 17. This gives a rectangle split
        // into two loops by row 8, whose ends resolveTile treats as junctions.
        for (int counter = 0; counter < 14; counter++) {
            grid[counter][0] = -2;
            grid[counter][17] = -2;
            grid[counter][8] = -2;
        }

        for (int counter = 0; counter < 18; counter++) {
            grid[0][counter] = -2;
            grid[13][counter] = -2;
        }

        // mapTable columns used here are 0 for the tile value, 1 for the frame, 4 for the column
        // and 5 for the row. Tiles are placed after the road, so they overwrite road cells.
        for (int counter = 0; counter < ImageBank.mapTable.length; counter++) {
            placeTile((byte) ImageBank.mapTable[counter][0],
                    ImageBank.mapTable[counter][1],
                    (byte) ImageBank.mapTable[counter][4],
                    (byte) ImageBank.mapTable[counter][5]);

        }

        int counter = 0;

        // loadedCount rises once per image, whether or not a retry is needed, so getLoadedCount
        // against getTotalCount tracks progress.
        while (counter < ImageBank.imagePaths.length) {
            loadedCount++;

            try {
                ImageBank.images[counter] = Image
                        .createImage(ImageBank.imagePaths[counter]);
                // The index only advances after a successful load, so a retry loads the same
                // image.
                counter++;
            } catch (Exception thrown) {
                // one retry; a second failure propagates to the caller
                ImageBank.images[counter] = Image
                        .createImage(ImageBank.imagePaths[counter]);
                counter++;
            }
        }

        // Loading is done: stop the loading screen's timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // State 1 is assigned directly, not through setState, since it has no entry step; from
        // here handleCommand opens the menu on the next key.
        state = 1;
        loading = false;
        canvas.repaint();
    }

    /**
     * Ticks every 100 ms starting at once; startGame cancels this timer when loading ends.
     */
    public final void startTimer() {
        timer = new Timer();
        task = new GameTimerTask(this);
        timer.scheduleAtFixedRate(task, 0, 100);
    }

    /**
     * Accepts null, and drops failures to stop so a stopped or closed player does not break the
     * caller.
     */
    public final void stopPlayer(Player player) {

        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException thrown) {
            } catch (MediaException thrown) {
            }

        }
    }

    /**
     * Each of the two choices has about an even chance, through randomValue(1).
     */
    private byte pick(byte firstChoice, byte secondChoice) {
        if (randomValue(1) == 0) {
            return firstChoice;
        }

        return secondChoice;
    }

    /**
     * Returns a random value shaped by kind: 0 is a die roll 1..6, 1 is a coin 0 or 1, 2 and 3 are
     * weighted indices into giftStats and treasureStats, 4 is an eventTexts index, 5 is 1..36, 6
     * is a free lottery number and 7 is 0..2. Any other kind gives -1.
     */
    public final int randomValue(int kind) {

        switch (kind) {
        case 0: 
        {
            int counter = random.nextInt();
            if (counter < 0) {
                counter = -counter;
            }

            // A non-negative value mod 6 is 0..5, so the result is 1..6.
            return counter % 6 + 1;
        }
        case 1: 
        {
            int counter = random.nextInt();
            // Positive values give 0, and zero or negative values give 1.
            if (counter > 0) {
                return 0;
            }

            return 1;
        }
        case 2: 
        {
            int counter = random.nextInt();
            if (counter < 0) {
                counter = -counter;
            }

            // Walks the cumulative percentage weights in column 1. With weights 30 and 20, a roll
            // of 0..29 gives 0, 30..49 gives 1 and 50..99 gives giftStats.length. Callers read
            // that length as "nothing found".
            counter %= 100;

            // Running total of the weights seen so far.
            int counterb = 0;
            int j = 0;
            while (j < CharacterData.giftStats.length) {
                counterb += CharacterData.giftStats[j][1];
                if (counter >= counterb) {
                    j++;

                } else {
                    break;
                }
            }

            return j;
        }
        case 3: 
        {
            int counter = random.nextInt();
            if (counter < 0) {
                counter = -counter;
            }

            // Same cumulative walk as kind 2, over treasureStats column 1; a roll past every
            // weight returns treasureStats.length.
            counter %= 100;

            int counterb = 0;
            int j = 0;
            while (j < CharacterData.treasureStats.length) {
                counterb += CharacterData.treasureStats[j][1];
                if (counter >= counterb) {
                    j++;

                } else {
                    break;
                }
            }

            return j;
        }
        case 4: 
        {
            int counter = random.nextInt();
            if (counter < 0) {
                counter = -counter;
            }

            // The result is 0..eventTexts.length - 1.
            return counter %= CharacterData.eventTexts.length;
        }
        case 5: 
        {
            int counter = random.nextInt();
            if (counter < 0) {
                counter = -counter;
            }

            // The result is 1..36.
            return counter % 36 + 1;
        }
        case 6: 
        {
            // Counts lottery numbers 6..36 (indices 5..35) that neither player holds, then picks
            // the counterb-th of them. If only indices 5 and 7 are free, j is 2, and a counterb of
            // 1 returns 8.
            boolean[] selection = getOccupied();
            int j = 0;
            for (int k = 5; k < selection.length; k++) {
                if (!selection[k]) {
                    j++;
                }
            }

            int counter = random.nextInt();
            if (counter < 0) {
                counter = -counter;
            }

            int counterb = counter % j;
            j = 0;
            int counterc = -1;
            for (int k = 5; k < selection.length; k++) {
                if (!selection[k]) {
                    if (j == counterb) {
                        // Returns the 1-based number, so callers index visited with n - 1.
                        counterc = k + 1;
                        break;

                    }
                    j++;

                }
            }

            return counterc;
        }
        case 7: 
        {
            int counter = random.nextInt();
            if (counter < 0) {
                counter = -counter;
            }

            // The result is 0..2, used as a story line index.
            return counter %= 3;
        }
        default: 
            return -1;
        }
    }

    /**
     * Gives a new array where each of the 36 lottery numbers, stored at index number - 1, is true
     * when either player holds it.
     */
    public final boolean[] getOccupied() {
        boolean[] selection = new boolean[36];

        for (int counter = 0; counter < 36; counter++) {
            selection[counter] = playerA.visited[counter]
                    || playerB.visited[counter];

        }

        return selection;
    }

    /**
     * Draws the dialog panel along the bottom edge with a portrait in its lower-left corner; side
     * 0 selects frameHead1 and any other value selects frameHead0.
     */
    public final void drawDialog(Graphics g, String text, int side)
            throws Exception {

        int panelHeight = ImageBank.getFrameHeight(ImageBank.frameTiShiKuang);

        canvas.drawSprite(g, ImageBank.frameTiShiKuang, screenWidth / 2,
                screenHeight - panelHeight / 2, Graphics.HCENTER
                        | Graphics.VCENTER);

        int corner = side == 0 ? ImageBank.frameHead1
                : ImageBank.frameHead0;

        canvas.drawSprite(g, corner, 0, screenHeight, Graphics.LEFT
                | Graphics.BOTTOM);

        int counter = ImageBank.getFrameWidth(corner);

        int counterb = screenWidth - counter;

        // Style 0 is plain and size 8 is the small system font.
        Font f = Font.getFont(Font.FACE_SYSTEM, 0, 8);

        g.setFont(f);
        // The text starts 2 pixels right of the portrait and 3 below the panel top. It wraps
        // within the remaining width minus 12.
        GameCanvas.drawWrappedText(g, text, f, 0, 1, 2 + counter, screenHeight
                - panelHeight + 3, counterb - 12);
    }

    public final int getTotalCount() {
        return ImageBank.imagePaths.length;
    }

    public final int getLoadedCount() {
        return loadedCount;
    }

    /**
     * Only key code -10 counts as back.
     */
    final boolean isBackKey(int keyCode) {

        if (keyCode == -10) {
            return true;
        }

        return false;
    }

    /**
     * Sends an action to the handler of the current state. States 1, 10, 11 and 18 ignore keys
     * while their logo, animation or error screen is shown.
     */
    final void handleKey(int action) throws Exception {

        switch (state) {
        case 1:
            return;
        case 2:
            handleMenuKey(action);

            return;
        case 3:
            if (action == 6) {
                setState(2);
                canvas.repaint();

                return;
            }

            break;
        case 4:
            if (action == 5) {
                // In the intro, key 5 adds 22 to frameDelay only when it has fallen to 3 or less;
                // key 6 skips to the end of the intro.
                if (canvas.frameDelay <= 3) {
                    canvas.frameDelay += 22;

                    return; 
                }
            } else if (action == 6) {
                finishRound();

                return;
            }

            break;
        case 5:
            if (action == 6) {
                setState(2);
                // Key 6 also falls through to the up/down check below, but it is neither 0 nor 1,
                // so nothing more happens.
                canvas.lastState = -1;
            }

            if (action == 0 || action == 1) {
                // Up and down toggle lastState between a value and its negation.
                canvas.lastState = -canvas.lastState;
                canvas.repaint();

                return;
            }

            break;
        case 6:
            handleMapKey(action);

            return;
        case 7:
            handleMenuSelect(action);

            return;
        case 8:
            handleActionKey(action);

            return;
        case 9:
            // In state 9, any key returns to the action menu.
            setState(8);

            return;
        case 10:

            return;
        case 11:

            return;
        case 12:
            handleShopKey(action);

            return;
        case 13:
            handleTownKey(action);

            return;
        case 14:
            handleEventKey(action);

            return;
        case 15:
            if (action != 5 && action != 6) {
                break;
            }

            // At month end, either key decides the game. Outcome 2 means nobody has won yet, so
            // the monthly lottery runs; any other outcome goes to the ending in state 17.
            computeOutcome();

            if (outcome == 2) {
                setState(16);

                return;
            }

            setState(17);

            return;
        case 16:
            if (action == 5 || action == 6) {
                // While prizeDrawn is true the keys are ignored, so the lottery result cannot be
                // skipped.
                if (canvas.prizeDrawn) {
                    break;
                }

                setState(6);

                return;
            }

            break;
        case 17:
            if (action == 4 || action == 53) {

                // The ending scroll timer is stopped before the menu comes back, so it does not
                // tick against the new state.
                if (canvas.endingTimer != null) {
                    canvas.endingTimer.cancel();
                    canvas.endingTimer = null;
                }

                setState(2);

                return;
            }
            break;
        case 18:

            return;
        case 19:
            handleTimerKey(action);

            return;
        case 20:
            if (action == 5 || action == 6) {
                setState(8);

                return;
            }

            break;
        case 21:
            handleSlideKey(action);
            break;
        default:
            break;
        }

        return;
    }

    /**
     * Moves over the five main menu entries with wrap-around and acts on fire or key 5: 0 starts a
     * new game (state 4), 1 loads a saved game, 2 opens state 5, 3 opens state 3, and 4 quits.
     */
    final void handleMenuKey(int action) throws Exception {
        boolean save = false;

        switch (action) {
        case 0:
        case 50:
            canvas.menuIndex--;

            if (canvas.menuIndex < 0) {
                // Up from entry 0 wraps to entry 4, and down from entry 4 wraps to entry 0.
                canvas.menuIndex = 4;
            }

            canvas.repaint();

            break;
        case 1:
        case 56:
            canvas.menuIndex++;

            if (canvas.menuIndex > 4) {
                canvas.menuIndex = 0;
            }

            canvas.repaint();

            break;
        case 4:
        case 5:
        case 53:
            switch (canvas.menuIndex) {
            case 0:
                setState(4);

                return;
            case 1:
                save = true;

                break;
            case 2:
                setState(5);

                break;
            case 3:
                setState(3);

                return;
            case 4:
                exitGame();

                return;
            }
            break;
        }

        if (save) {

            // loadGame switches to the board itself when it succeeds; only a failure needs
            // handling here, by showing a hint instead.
            if (loadGame() == false) {
                canvas.showHint = true;
                canvas.hintText = "没有游戏进度可以读取。";
                canvas.repaint();

                return;
            }
        }

        return;
    }

    /**
     * Record layout, in order: month and day as bytes, pot as an int, then player B and then
     * player A. Player A adds fame and stamina plus its skill, treasure, gift and item arrays.
     * Player A's counters and player B's fame are not written. loadGame must read back in exactly
     * this order.
     */
    public final boolean saveGame() {

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        DataOutputStream dataOutputStream = new DataOutputStream(outStream);
        try {

            dataOutputStream.writeByte(month);
            dataOutputStream.writeByte(day);
            dataOutputStream.writeInt(pot);

            dataOutputStream.writeByte(playerB.col);
            dataOutputStream.writeByte(playerB.row);
            dataOutputStream.writeByte(playerB.facing);
            dataOutputStream.writeByte(playerB.status);
            dataOutputStream.writeInt(playerB.intellect);
            dataOutputStream.writeInt(playerB.force);

            for (int j = 0; j < 36; j++) {
                dataOutputStream.writeBoolean(playerB.visited[j]);

            }

            for (int j = 0; j < 12; j++) {
                dataOutputStream.writeByte(playerB.counters[j]);

            }

            dataOutputStream.writeByte(playerA.col);
            dataOutputStream.writeByte(playerA.row);
            dataOutputStream.writeByte(playerA.facing);
            dataOutputStream.writeByte(playerA.status);
            dataOutputStream.writeInt(playerA.intellect);
            dataOutputStream.writeInt(playerA.force);
            dataOutputStream.writeInt(playerA.fame);
            dataOutputStream.writeShort(playerA.stamina);

            for (int j = 0; j < 36; j++) {
                dataOutputStream.writeBoolean(playerA.visited[j]);

            }

            for (int j = 0; j < CharacterData.skillNames.length; j++) {
                dataOutputStream.writeBoolean(playerA.skillLearned[j]);

            }
            for (int j = 0; j < CharacterData.treasureNames.length; j++) {
                dataOutputStream.writeInt(playerA.treasureCounts[j]);

            }
            for (int j = 0; j < CharacterData.giftNames.length; j++) {
                dataOutputStream.writeInt(playerA.giftCounts[j]);

            }
            for (int j = 0; j < CharacterData.itemNames.length; j++) {
                dataOutputStream.writeInt(playerA.itemCounts[j]);

            }

        } catch (IOException thrown) {
            return false;
        }

        RecordStore recordStore = null;

        try {
            // The old store is deleted so the new store holds only this one record; a missing
            // store on the first save is expected. Any other delete failure aborts the save.
            RecordStore.deleteRecordStore("status");

        } catch (RecordStoreNotFoundException thrown) {

        } catch (Exception thrown) {

            return false;
        }

        try {
            recordStore = RecordStore.openRecordStore("status", true);

            recordStore.addRecord(outStream.toByteArray(), 0,
                    outStream.toByteArray().length);

            recordStore.closeRecordStore();

        } catch (Exception thrown) {
            // A failed addRecord leaves the store open, and an open store can't be deleted by the
            // next save; close it here.
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception ex) {
            }
            return false;
        }

        return true;
    }

    /**
     * Reads the first record of the "status" store into both players, in the order saveGame writes
     * it. On success it starts player A's turn on the board; any failure returns false.
     */
    public final boolean loadGame() {
        RecordStore recordStore = null;
        RecordEnumeration recordEnumeration = null;

        try {
            recordStore = RecordStore.openRecordStore("status", false);

            recordEnumeration = recordStore.enumerateRecords(null, null, false);

            byte[] record = recordEnumeration.nextRecord();

            // The store is closed as soon as the bytes are read; the parse below works only on the
            // copy in memory.
            recordStore.closeRecordStore();

            ByteArrayInputStream inStream = new ByteArrayInputStream(record);

            DataInputStream dataInputStream = new DataInputStream(inStream);

            month = dataInputStream.readByte();
            day = dataInputStream.readByte();
            pot = dataInputStream.readInt();

            playerB.col = dataInputStream.readByte();
            playerB.row = dataInputStream.readByte();
            playerB.facing = dataInputStream.readByte();
            playerB.status = dataInputStream.readByte();
            playerB.intellect = dataInputStream.readInt();
            playerB.force = dataInputStream.readInt();

            for (int j = 0; j < 36; j++) {
                playerB.visited[j] = dataInputStream.readBoolean();

            }

            for (int j = 0; j < 12; j++) {
                playerB.counters[j] = dataInputStream.readByte();

            }

            playerA.col = dataInputStream.readByte();
            playerA.row = dataInputStream.readByte();
            playerA.facing = dataInputStream.readByte();
            playerA.status = dataInputStream.readByte();
            playerA.intellect = dataInputStream.readInt();
            playerA.force = dataInputStream.readInt();
            playerA.fame = dataInputStream.readInt();
            playerA.stamina = dataInputStream.readShort();

            for (int j = 0; j < 36; j++) {
                playerA.visited[j] = dataInputStream.readBoolean();

            }

            for (int j = 0; j < CharacterData.skillNames.length; j++) {
                playerA.skillLearned[j] = dataInputStream.readBoolean();

            }
            for (int j = 0; j < CharacterData.treasureNames.length; j++) {
                playerA.treasureCounts[j] = dataInputStream.readInt();

            }
            for (int j = 0; j < CharacterData.giftNames.length; j++) {
                playerA.giftCounts[j] = dataInputStream.readInt();

            }
            for (int j = 0; j < CharacterData.itemNames.length; j++) {
                playerA.itemCounts[j] = dataInputStream.readInt();

            }
            for (int j = 0; j < 12; j++) {
                // Player A's counters are not stored, so they are rebuilt as 100 minus player B's.
                // This matches only when each pair sums to 100, a sum that adjustStat never
                // changes. For example, player B at 35 gives player A 65.
                playerA.counters[j] = (byte) (100 - playerB.counters[j]);

            }

            // A loaded game always resumes with player A to move and the game still running.
            currentPlayer = 0;
            outcome = 2;

            setState(6);

            return true;
        } catch (Exception thrown) {
            // A failure before closeRecordStore leaves the store open, so every later save's delete
            // fails; release the enumeration and close the store. Closing a store that is already
            // closed only throws, and that is ignored.
            if (recordEnumeration != null) {
                recordEnumeration.destroy();
            }
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception ex) {
            }
            return false;
        }

    }

    /**
     * Starting values: a pot of 500, the first of month 1, and player A to move.
     */
    public final void newGame() throws Exception {
        pot = 500;
        month = 1;
        day = 1;
        currentPlayer = 0;
        playerA.reset();
        playerB.reset();
        outcome = 2;
    }

    /**
     * Ends the intro: stops its timer and music before the scripted dialog in state 19 begins.
     */
    final void finishRound() throws Exception {

        if (canvas.dialogTimer != null) {
            canvas.dialogTimer.cancel();
            canvas.dialogTimer = null;
        }

        stopPlayer(canvas.bgmPlayer);

        setState(19);
    }

    /**
     * Returns the left edge of a viewport of the given width, centred on centerX and kept inside a
     * 466-pixel-wide world. For example, centerX 450 with width 176 gives 362, which is capped at
     * 290.
     */
    public final int clampX(int centerX, int width) {

        int counter = centerX - width / 2;

        if (counter < 0) {
            counter = 0;
        }

        if (counter > 466 - width) {
            counter = 466 - width;
        }

        return counter;
    }

    /**
     * Same as clampX for a 572-pixel-high world. For example, centerY 40 with height 208 gives
     * -64, which is raised to 0.
     */
    public final int clampY(int centerY, int height) {

        int counter = centerY - height / 2;

        if (counter < 0) {
            counter = 0;
        }

        if (counter > 572 - height) {
            counter = 572 - height;

        }
        return counter;
    }

    /**
     * Draws the board for one player. The viewport is either the explicit scroll position or
     * centred on that player's cell, in world pixels.
     */
    public final void drawPlayerBoard(Graphics g, int playerIndex,
            boolean forceScroll, int scrollX, int scrollY)
            throws Exception {

        CharacterData pData = (playerIndex == 0 ? playerA
                : playerB);

        drawBackground(g);
        int counter;
        int j;

        if (forceScroll) {
            counter = scrollX;
            j = scrollY;
        } else {
            // A cell's centre is 50 pixels plus whole cells plus half a cell across, and 52 plus
            // the same down; the same formula is used wherever a player's sprite is placed.
            counter = 50 + pData.col * tileWidth + tileWidth / 2;
            j = 52 + pData.row * tileHeight + tileHeight / 2;

            counter = clampX(counter, screenWidth);
            j = clampY(j, screenHeight);
        }

        drawTiles(g, counter, j, counter + screenWidth, j + screenHeight);
        drawSprites(g, counter, j, counter + screenWidth, j + screenHeight);
    }

    /**
     * Covers the screen with the background frame, with one extra row and column to fill any
     * remainder. A 176-pixel screen with 40-pixel frames takes 5 columns.
     */
    final void drawBackground(Graphics g) throws Exception {

        int counter = ImageBank.getFrameWidth(ImageBank.frameYuanSu23);
        int j = ImageBank.getFrameHeight(ImageBank.frameYuanSu23);

        for (int k = 0; k < screenWidth / counter + 1; k++) {
            for (int counterb = 0; counterb < screenHeight / j + 1; counterb++) {
                canvas.drawSprite(g, ImageBank.frameYuanSu23, k
                        * counter, counterb * j, Graphics.TOP
                        | Graphics.LEFT);
            }
        }
    }

    /**
     * Every cell that is not empty, whether road or tile, is drawn as the same road block frame.
     * Cells are only drawn where they overlap the viewport x1..x2, y1..y2, shifted by x1 and y1
     * into screen space.
     */
    final void drawTiles(Graphics g, int x1, int y1, int x2, int y2)
            throws Exception {

        for (int counter = 0; counter < 14; counter++) {
            for (int j = 0; j < 18; j++) {
                if (grid[counter][j] != -1) {

                    int k = 50 + counter * tileWidth;
                    int counterb = 52 + j * tileHeight;

                    if (overlaps(k, counterb, k + tileWidth, counterb
                            + tileHeight, x1, y1, x2, y2)) {
                        canvas.drawSprite(g, ImageBank.frameRoadBlock, k - x1,
                                counterb - y1, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    /**
     * Strict comparisons mean rectangles that only touch along an edge do not overlap.
     */
    private boolean overlaps(int ax1, int ay1, int ax2, int ay2, int bx1,
            int by1, int bx2, int by2) {

        if (ax2 > bx1 && bx2 > ax1 && ay2 > by1 && by2 > ay1) {
            return true;
        }

        return false;
    }

    /**
     * Draws each mapTable frame at its world position in columns 2 and 3, shifted into screen
     * space, if it overlaps the viewport.
     */
    final void drawSprites(Graphics g, int x1, int y1, int x2, int y2)
            throws Exception {

        for (int counter = 0; counter < ImageBank.mapTable.length; counter++) {
            short k = ImageBank.mapTable[counter][2];
            short counterb = ImageBank.mapTable[counter][3];

            // A quick skip for frames starting at or past the right or bottom edge of the
            // viewport, before their size is looked up.
            if (k >= x2 || counterb >= y2) {
                continue;
            }

            if (overlaps(k, counterb, k
                    + ImageBank.getFrameWidth(ImageBank.mapTable[counter][1]),
                    counterb
                            + ImageBank
                                    .getFrameHeight(ImageBank.mapTable[counter][1]),
                    x1, y1, x2, y2)) {

                canvas.drawSprite(g, ImageBank.mapTable[counter][1], k - x1,
                        counterb - y1, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws the date centred at the top, three fixed status frames, and player A's fame as five
     * digit frames near the bottom.
     */
    final void drawCalendar(Graphics g) throws Exception {

        int xPos = 0;
        int yPos = 0;

        g.setColor(0xffffff);
        g.drawString((new StringBuffer()).append("").append(month).append("月")
                .append(day).append("日 ").toString(), screenWidth / 2, 2,
                Graphics.HCENTER | Graphics.TOP);

        canvas.drawSprite(g, ImageBank.frameTiLiTiao7, 32, 185, Graphics.TOP
                | Graphics.LEFT);

        canvas.drawSprite(g, ImageBank.frameTiLiTiao9, 1, 53, Graphics.TOP
                | Graphics.LEFT);

        canvas.drawSprite(g, ImageBank.frameTiLiTiao8, 2, 124, Graphics.TOP
                | Graphics.LEFT);

        g.setColor(255, 0, 0);

        int digitCount = 0;

        g.setColor(255, 0, 0);
        g.drawString("声望:", 110, screenHeight - 16, Graphics.TOP
                | Graphics.LEFT);

        // five digits of the value, least significant first, drawn right to left
        int counter = 25;
        // Example: fame 1234 draws 4, 3, 2, 1, 0 at x 167, 162, 157, 152, 147. Values above
        // 99999 lose their leading digits.
        int power = playerA.fame;
        for (int counterb = 0; counterb < 5; counterb++) {
            digitCount = power % 10;
            power /= 10;
            canvas.drawSprite(g, ImageBank.frameJinQianShuZi0 + digitCount, counter + 142,
                    screenHeight - 12, Graphics.TOP | Graphics.LEFT);
            counter -= 5;

        }

        return;
    }

    /**
     * Any submenu opens at its first entry in state 7; sceneState picks which list
     * handleMenuSelect and confirmSelection use.
     */
    public final void openScene(int sceneState) {
        canvas.menuState = sceneState;
        canvas.menuSelection = 0;
        setState(7);
        return;
    }

    /**
     * Item 0 can be owned only once. The price in itemStats column 0 is paid from fame.
     */
    public final boolean askItem(byte itemIndex) {
        if (itemIndex == 0 && playerA.itemCounts[itemIndex] > 0) {
            return false;
        }

        // Fame equal to the price is enough; a price of 50 with fame 50 leaves 0.
        if (playerA.fame < CharacterData.itemStats[itemIndex][0]) {
            return false;
        }

        playerA.fame -= CharacterData.itemStats[itemIndex][0];

        playerA.itemCounts[itemIndex]++;

        return true;
    }

    /**
     * Refused when none is held. Pays the price in treasureStats column 0 into fame.
     */
    public final boolean donateTreasure(byte itemIndex) {
        if (playerA.treasureCounts[itemIndex] == 0) {
            return false;
        }

        // Only player A's holdings and fame change.
        playerA.fame += CharacterData.treasureStats[itemIndex][0];

        playerA.treasureCounts[itemIndex]--;

        return true;
    }

    /**
     * Returns 0 when learned, 1 when fame is too low, and 2 when already learned. The check
     * order decides which code wins when both apply.
     */
    public final int learnSkill(byte skillIndex) {
        if (playerA.skillLearned[skillIndex]) {
            return 2;
        }

        // Only reached for skills not yet learned, so an already learned skill reports 2 even when
        // fame is short.
        if (playerA.fame < CharacterData.skillStats[skillIndex][0]) {
            return 1;
        }

        playerA.fame -= CharacterData.skillStats[skillIndex][0];

        playerA.skillLearned[skillIndex] = true;

        return 0;
    }

    /**
     * Returns 0 when trained, 1 when not learned yet, and 2 when stamina is too low. The gain goes
     * to the current slot through adjustStat, so player B loses the same amount.
     */
    public final int useSkill(byte skillIndex) {

        if (!playerA.skillLearned[skillIndex]) {
            return 1;
        }

        // Stamina equal to the cost is enough.
        if (playerA.stamina < CharacterData.skillStats[skillIndex][2]) {
            return 2;
        }

        playerA.stamina -= CharacterData.skillStats[skillIndex][2];

        adjustStat(0, CharacterData.skillStats[skillIndex][1],
                slot);

        return 0;
    }

    /**
     * Uses one held item; its value in giftStats column 0 goes to the current slot.
     */
    public final boolean giveGift(byte itemIndex) {
        if (playerA.giftCounts[itemIndex] <= 0) {
            return false;
        }

        playerA.giftCounts[itemIndex]--;

        adjustStat(0, CharacterData.giftStats[itemIndex][0],
                slot);

        return true;
    }

    /**
     * Returns 0 when bought, 1 when the slot's value is not above the limit in column 1, and 2
     * when stamina is too low. Stamina is checked first.
     */
    public final int deepenBond(byte bondIndex) {
        if (playerA.stamina < CharacterData.bondStats[bondIndex][2]) {
            return 2;
        }

        // The slot's value must be strictly above the limit; a value equal to the limit returns 1
        // and costs no stamina.
        if (playerA.counters[slot] > CharacterData.bondStats[bondIndex][1]) {
            playerA.stamina -= CharacterData.bondStats[bondIndex][2];

            adjustStat(0, CharacterData.bondStats[bondIndex][0],
                    slot);

            return 0;
        }

        return 1;
    }

    /**
     * Only items 1 and 2 can be drunk. Stamina is capped at 1000. Setting ended makes
     * startEncounter show the gain at the start of this player's next turn instead of rolling.
     */
    public final boolean useItem(byte itemIndex) {

        if (itemIndex != 1 && itemIndex != 2) {
            return false;
        }

        if (playerA.itemCounts[itemIndex] == 0) {
            return false;
        }

        playerA.itemCounts[itemIndex]--;

        playerA.stamina += CharacterData.itemStats[itemIndex][1];

        if (playerA.stamina > 1000) {
            playerA.stamina = 1000;
        }

        playerA.lastEvent = CharacterData.itemStats[itemIndex][1];
        playerA.ended = true;

        return true;
    }

    /**
     * Moves delta between the two players' counters for one slot: who 0 adds it to player A and
     * takes it from player B, and any other who does the reverse. The pair's sum never changes; A
     * 60 and B 40 with delta 5 become 65 and 35.
     */
    private void adjustStat(int who, int delta, int var) {

        if (who == 0) {
            playerA.counters[var] += delta;
            playerB.counters[var] -= delta;
            lastChange = delta;
        } else {
            playerB.counters[var] += delta;
            playerA.counters[var] -= delta;
        }

        return;
    }

    /**
     * Draws either the full background frame or the canvas background, then two corner frames
     * aligned to the bottom-left and bottom-right of the screen.
     */
    public final void drawFooter(int bgSprite, Graphics g) throws Exception {

        if (bgSprite == ImageBank.frameBackGround) {
            canvas.drawSprite(g, bgSprite, 0, 0, Graphics.TOP
                    | Graphics.LEFT);
        } else {
            canvas.paintBackground(g);
        }

        canvas.drawSprite(g, ImageBank.frameYuanSu16, 0, screenHeight
                - ImageBank.getFrameHeight(ImageBank.frameYuanSu16),
                Graphics.TOP | Graphics.LEFT);

        canvas.drawSprite(g, ImageBank.frameYuanSu17, screenWidth
                - ImageBank.getFrameWidth(ImageBank.frameYuanSu17), screenHeight
                - ImageBank.getFrameHeight(ImageBank.frameYuanSu17),
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws one label per row at startY + counter * spacing, with extra text for some menu kinds.
     * The pointer frame ends 2 pixels left of x on the highlighted row.
     */
    public final void drawMenuItems(Graphics g, int kind, String[] labels,
            int highlighted, int startY, int spacing, int x)
            throws Exception {
        for (int counter = 0; counter < labels.length; counter++) {

            String entry = labels[counter];
            if (kind == GameCanvas.MENU_ITEM) {
                // The item list starts at itemCounts[1], so entry 0 shows the count of item 1 and
                // itemCounts[0] is never listed.
                entry = (new StringBuffer()).append(entry).append("")
                        .append(playerA.itemCounts[counter + 1]).append("个")
                        .toString();
            } else if (kind == GameCanvas.MENU_GIFT) {
                // Gift entries line up with giftCounts one to one, unlike the item list above.
                entry = (new StringBuffer()).append(entry).append("")
                        .append(playerA.giftCounts[counter]).append("个")
                        .toString();
            } else if (kind == GameCanvas.MENU_ASK) {
                // The ask list shows each item's price from itemStats column 0.
                entry = (new StringBuffer()).append(entry).append("")
                        .append(CharacterData.itemStats[counter][0])
                        .append("").toString();
            } else if (kind == GameCanvas.MENU_DONATE) {
                // Donate entries show the treasure's fame value followed by how many are held.
                entry = (new StringBuffer()).append(entry).append("")
                        .append(CharacterData.treasureStats[counter][0])
                        .append(" ").append(playerA.treasureCounts[counter])
                        .append("个").toString();
            } else if (kind == GameCanvas.MENU_LEARN) {
                // Learn entries show each skill's fame price.
                entry = (new StringBuffer()).append(entry).append("")
                        .append(CharacterData.skillStats[counter][0])
                        .append("").toString();

            }
            g.drawString(entry, x, startY + counter * spacing, Graphics.TOP
                    | Graphics.LEFT);
        }

        canvas.drawSprite(g, ImageBank.frameShouZhi0, x - 2, startY
                + highlighted * spacing, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Moves bottomBarIndex within 0..3 without wrapping; keys 5 and 6 start result 6.
     */
    final void handleShopKey(int action) {
        switch (action) {
        case 0:
        case 50:
            if (canvas.bottomBarIndex == 0) {
                return;
            }

            canvas.bottomBarIndex--;

            break;
        case 1:
        case 56:
            if (canvas.bottomBarIndex == 3) {
                return;
            }

            canvas.bottomBarIndex++;

            break;
        case 5:
        case 6:
            canvas.startResult(6);
            // State 10 is assigned directly, not through setState, so startMove does not run; only
            // the canvas result started above plays.
            state = 10;

            break;
        default:
            return;
        }

        canvas.repaint();
    }

    /**
     * Moves ruleIndex with wrap-around over menuLabels. On fire, 0 opens state 9, 1 opens the item
     * list, 2 opens state 20 and 3 returns to the board; key 6 also returns to the board.
     */
    final void handleActionKey(int action) {
        switch (action) {
        case 0:
        case 50:
            canvas.ruleIndex--;

            if (canvas.ruleIndex < 0) {
                // Adding the length wraps 0 up to the last entry; with four labels, -1 becomes 3.
                canvas.ruleIndex += canvas.menuLabels.length;
            }

            canvas.repaint();

            break;
        case 1:
        case 56:
            canvas.ruleIndex = (canvas.ruleIndex + 1)
                    % canvas.menuLabels.length;

            canvas.repaint();

            break;
        case 4:
        case 5:
        case 53:
            if (canvas.ruleIndex == 0) {
                setState(9);
            } else if (canvas.ruleIndex == 1) {
                openScene(GameCanvas.MENU_ITEM);
            } else if (canvas.ruleIndex == 2) {
                setState(20);
            } else if (canvas.ruleIndex == 3) {
                setState(6);
            }

            break;
        case 6:
            setState(6);

            break;
        }

        return;
    }

    /**
     * Moves a cursor over a 4 by 9 grid of lottery numbers, without wrapping. Fire buys the
     * selected number, and key 6 ends the turn.
     */
    final void handleTownKey(int action) {

        switch (action) {

        case 0:
        case 50:
            if (canvas.numberRow != 0) {
                canvas.numberRow--;
            }

            break;
        case 1:
        case 56:
            if (canvas.numberRow != 3) {
                canvas.numberRow++;
            }

            break;
        case 2:
            if (canvas.numberCol != 0) {
                canvas.numberCol--;
            }

            break;
        case 3:
            if (canvas.numberCol != 8) {
                canvas.numberCol++;
            }

            break;
        case 4:
        case 53:
            int doorNumber = getSelectedCell();
            // Numbers 1 to 5 cannot be bought; this returns early, so there is no repaint.
            if (doorNumber < 6) {
                return;
            }

            // A number that either player held when state 13 began is ignored.
            if (canvas.numberPressed[doorNumber - 1]) {
                break;
            }

            if (spendCredit(doorNumber)) {
                canvas.startResult(7);
                // As in handleShopKey, state 10 is set directly so startMove does not run.
                state = 10;

                break;
            }

            canvas.showNumberText = true;
            canvas.numberText = "名声不够高,无法选号";
            break;
        case 6:
            advanceDay();

            break;
        default:
            break;
        }

        canvas.repaint();
        return;
    }

    /**
     * Moves between the five choices on a character tile. Fire acts on the choice: 0 shows a
     * story, 1 to 3 open the gift, skill and bond menus, and 4 ends the turn.
     */
    final void handleEventKey(int action) {
        switch (action) {

        case 0:
        case 50:
            // While a story is shown, up and down are ignored and fire pages through it.
            if (canvas.showReadText) {
                return;
            }

            if (canvas.cursorIndex == 0) {
                return;
            }

            canvas.cursorIndex--;

            break;
        case 1:
        case 56:
            if (canvas.showReadText) {
                return;
            }

            if (canvas.cursorIndex == 4) {
                return;
            }

            canvas.cursorIndex++;

            break;
        case 4:
        case 53:
            if (canvas.showReadText) {
                // The last page of the dialog at storyDialogs[selectedIndex][storyLine] ends the
                // turn; earlier pages step forward.
                if (canvas.storyPage == GameCanvas.storyDialogs[canvas.selectedIndex][canvas.storyLine].length - 1) {
                    advanceDay();

                    return;
                }

                canvas.storyPage++;

                break;
            }

            switch (canvas.cursorIndex) {
            case 0:
                startLottery();

                return;
            case 1:
                openScene(GameCanvas.MENU_GIFT);

                return;
            case 2:
                openScene(GameCanvas.MENU_SKILL);

                return;
            case 3:
                openScene(GameCanvas.MENU_BOND);

                return;
            case 4:
                advanceDay();

                return;
            }

            return;
        default:
            return;
        }

        canvas.repaint();
    }

    /**
     * Moves menuSelection with wrap-around over the current submenu. Key 5 and fire confirm; key 6
     * goes back to the screen that opened the submenu.
     */
    final void handleMenuSelect(int action) {

        switch (action) {
        case 0:
        case 50:
            canvas.menuSelection--;

            if (canvas.menuSelection < 0) {
                canvas.menuSelection += canvas.menuItems[canvas.menuState].length;
            }

            canvas.repaint();

            break;
        case 1:
        case 56:
            canvas.menuSelection = (canvas.menuSelection + 1)
                    % canvas.menuItems[canvas.menuState].length;

            canvas.repaint();

            break;
        case 5:
            canvas.confirmSelection();

            return;
        case 6:
            // The ask and donate lists go back to the temple list inside the same state, not to
            // another state.
            if (canvas.menuState == GameCanvas.MENU_ASK
                    || canvas.menuState == GameCanvas.MENU_DONATE) {
                canvas.menuState = GameCanvas.MENU_TEMPLE;
                canvas.showMenuMessage = false;
                canvas.menuSelection = 0;

                canvas.repaint();

            } else if (canvas.menuState == GameCanvas.MENU_LEARN
                    || canvas.menuState == GameCanvas.MENU_TEMPLE) {
                canvas.finishAction();

            } else if (canvas.menuState == GameCanvas.MENU_SKILL
                    || canvas.menuState == GameCanvas.MENU_GIFT
                    || canvas.menuState == GameCanvas.MENU_BOND) {
                setState(14);

            } else if (canvas.menuState == GameCanvas.MENU_SYSTEM) {
                setState(6);

            } else if (canvas.menuState == GameCanvas.MENU_ITEM) {
                setState(8);

            }
            break;
        case 4:
        case 53:
            canvas.confirmSelection();

            break;
        }

        return;
    }

    /**
     * The ending scroll starts after 2 seconds and then ticks every 200 ms.
     */
    final void startFlash() {

        canvas.endingScroll = 0;
        canvas.endingHeight = screenHeight;

        canvas.endingTimer = new Timer();

        task = new GameTimerTask(this);

        canvas.endingTimer.scheduleAtFixedRate(task, 2000, 200);

        return;
    }

    /**
     * Entry step of state 11. Calling getEventText here applies the tile's effects to the player
     * as the event begins. The other player's sprite is fixed in place, and a one-shot timer fires
     * after 1 second.
     */
    final void startFight() {

        canvas.otherActor = getCurrentPlayer();
        canvas.effectText = getEventText();

        CharacterData otherPlayer = getOtherPlayer();

        canvas.effectSprite = otherPlayer.getWalkFrame(otherPlayer.facing);
        canvas.effectX = 50 + otherPlayer.col * tileWidth + tileWidth / 2;
        canvas.effectY = 52 + otherPlayer.row * tileHeight + tileHeight / 2;

        canvas.effectTimer = new Timer();

        task = new GameTimerTask(this);

        canvas.effectTimer.schedule(task, 1000);

        System.gc();

        return;
    }

    /**
     * Sets up a walk. The other player's sprite stays where it is, and the current player walks
     * getDiceTotal() cells. facing holds the walking direction and goes through resolveTile before
     * the first step. The timer starts after 500 ms and ticks every 150 ms to match
     * updateAnimation's increments.
     */
    final void startMove() {

        // partnerActor is the player who stays put, drawn at spriteX and spriteY. partnerX and
        // partnerY hold the moving player's pixel centre, which updateAnimation advances.
        canvas.resultShown = false;
        canvas.partnerActor = getOtherPlayer();
        canvas.spriteA = canvas.partnerActor
                .getWalkFrame(canvas.partnerActor.facing);
        canvas.spriteX = 50 + canvas.partnerActor.col * tileWidth
                + tileWidth / 2;
        canvas.spriteY = 52 + canvas.partnerActor.row * tileHeight
                + tileHeight / 2;
        canvas.playerActor = getCurrentPlayer();

        // tickCounter starts at the player's dice total, the number of cells to walk.
        canvas.tickCounter = canvas.playerActor.getDiceTotal();
        canvas.partnerX = 50 + canvas.playerActor.col * tileWidth
                + tileWidth / 2;
        canvas.partnerY = 52 + canvas.playerActor.row * tileHeight
                + tileHeight / 2;

        // With shouldLatch true, a player standing on a row 8 junction keeps going straight
        // instead of turning at random; corners still force a turn.
        canvas.moveDirection = resolveTile(
                canvas.playerActor.col,
                canvas.playerActor.row, canvas.playerActor.facing,
                true);

        canvas.playerActor.facing = canvas.moveDirection;
        canvas.stepX = canvas.playerActor.col;
        canvas.stepY = canvas.playerActor.row;
        canvas.moveTargetX = canvas.partnerX;
        canvas.moveTargetY = canvas.partnerY;

        canvas.moveStep();

        canvas.animFrame = 0;
        canvas.pendingResult = false;

        canvas.moveTimer = new Timer();

        task = new GameTimerTask(this);

        canvas.moveTimer.scheduleAtFixedRate(task, 500, 150);

        return;
    }

    /**
     * Applies and describes the event for the tile in cursorTile, using the handler of the player
     * who is moving.
     */
    public final String getEventText() {

        if (currentPlayer == 0) {
            return getEventTextA();
        } else {
            return getEventTextB();
        }
    }

    /**
     * Player B's events mostly set text. Only the study, gang, casino and character tiles change
     * any state. selected is reset to -1 so that no mood frame shows unless a branch sets one.
     */
    public final String getEventTextB() {

        String text = "";
        playerB.selected = -1;

        if (cursorTile == 80) {

            text = "血彪捉住小偷，名声提高20点。";

        } else if (cursorTile == ImageBank.frameYuanSu0) {

            text = "血彪来到凉亭，欣赏风景，舒畅。";

        } else if (cursorTile == ImageBank.frameYuanSu1) {

            playerB.addIntellect(1);

            text = "血彪来到学堂，朗朗读书生，气爽。";

        } else if (cursorTile == ImageBank.frameYuanSu3) {

            text = "血彪来到皇宫，偷到珍奇异宝。";

        } else if (cursorTile == ImageBank.frameYuanSu4) {

            text = "血彪来到将军园，得到宝物。";

        } else if (cursorTile == 71) {

            text = "血彪回到家里休息，精力充沛。";

        } else if (cursorTile == ImageBank.frameYuanSu2) {

            playerB.addForce(1);

            text = "血彪来风神帮，挑战风神教众。";

        } else if (cursorTile == ImageBank.frameYuanSu9) {

            // Player B gets the event text and mood, but its fame is not changed.
            int counter = randomValue(4);

            if (counter == 1) {

                text = "与罗飞比武失误，名声降低90点";

            } else {

                text = CharacterData.eventTexts[counter];
            }

            if (CharacterData.eventDeltas[counter] > 0) {

                playerB.selected = ImageBank.frameXinQing1;

            } else {

                playerB.selected = ImageBank.frameXinQing0;
            }

        } else if (cursorTile == ImageBank.frameYuanSu5) {

            text = "血彪来到大厅，看看我的声望地位吧。";
        } else if (cursorTile == ImageBank.frameYuanSu7) {

            text = "终于来到商店了。";

            playerB.selected = ImageBank.frameXinQing2;

        } else if (cursorTile == ImageBank.frameYuanSu8) {

            text = "这里不错啊，来弄点好东西！";

            playerB.selected = ImageBank.frameXinQing2;

        } else if (cursorTile == ImageBank.frameYuanSu6) {

            // The casino gives player B a random free lottery number 6..36 and adds 10 to the pot.
            int n = randomValue(6);
            playerB.visited[n - 1] = true;
            pot += 10;

            text = (new StringBuffer())
                    .append("血彪来到赌场，捻花指, 点中的号是 ").append(n)
                    .toString();

        } else if (cursorTile >= 51 && cursorTile <= 62) {

            int counter = cursorTile - 51;

            int j = 0;

            // affection gained per month
            int[] counterb = {0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 3, 1, 1};

            // The gain depends on the month: month 5 gives 2, which adjustStat(1, ...) adds to
            // player B and takes from player A for this slot.
            j = counterb[month];

            adjustStat(1, j, counter);

            text = (new StringBuffer()).append(names[counter]).append("对血彪感情增加")
                    .append(j).append("点").toString();

            playerB.selected = ImageBank.frameXinQing1;
        }

        return text;
    }

    /**
     * Applies player A's effect for cursorTile to fame, stamina, stats or holdings, and returns
     * the text to show. selected starts at -1 as in player B's version.
     */
    public final String getEventTextA() {

        String text = "";
        playerA.selected = -1;

        if (cursorTile == 80) {

            int n = playerA.fame;
            n += 20;
            playerA.fame = n;

            text = (new StringBuffer()).append("罗飞为酒楼护航，名声提高20点。")
                    .toString();

        }

        else if (cursorTile == ImageBank.frameYuanSu0) {

            // The stamina gain goes through addStamina, unlike tile 70, which sets stamina to 1000
            // directly.
            playerA.addStamina(30);
            text = "罗飞来到凉亭，体力恢复30。";

        } else if (cursorTile == ImageBank.frameYuanSu1) {

            playerA.addIntellect(1);

            text = (new StringBuffer()).append("罗飞来到学堂，智力增加1点。")
                    .toString();

        } else if (cursorTile == ImageBank.frameYuanSu3) {

            // randomValue(3) returns treasureStats.length when nothing is found, so it is checked
            // before indexing.
            int counter = randomValue(3);
            if (counter == CharacterData.treasureStats.length) {

                text = (new StringBuffer()).append("真是个世外桃源，清净。")
                        .toString();

            } else {

                playerA.treasureCounts[counter]++;
                text = (new StringBuffer()).append("罗飞来到将军府，得到1个")
                        .append(CharacterData.treasureNames[counter]).append("。")
                        .toString();

            }
        } else if (cursorTile == ImageBank.frameYuanSu4) {

            // Same "nothing found" check as above, for giftStats.
            int n = randomValue(2);
            if (n == CharacterData.giftStats.length) {

                text = "到长安街看看，没有情况。";

            } else {

                playerA.giftCounts[n]++;
                text = (new StringBuffer())
                        .append("罗飞来到将军园，得到1个").append(CharacterData.giftNames[n])
                        .append("。").toString();

            }
        } else if (cursorTile == 70) {

            playerA.stamina = 1000;

            text = (new StringBuffer()).append("回家了，这回可要好好休息一下，体力完全恢复。")
                    .toString();
        } else if (cursorTile == ImageBank.frameYuanSu2) {

            playerA.addForce(1);

            text = (new StringBuffer()).append("罗飞来到风神帮，武力增加1点。")
                    .toString();
        } else if (cursorTile == ImageBank.frameYuanSu9) {

            int counter = randomValue(4);

            // Negative deltas can push fame below zero; it is floored at 0.
            playerA.fame += CharacterData.eventDeltas[counter];

            if (playerA.fame < 0) {
                playerA.fame = 0;
            }

            if (CharacterData.eventDeltas[counter] > 0) {

                playerA.selected = ImageBank.frameXinQing1;

            } else {

                playerA.selected = ImageBank.frameXinQing0;
            }

            // The mood frame follows the sign of the delta; a delta of zero shows the negative
            // frame.
            text = CharacterData.eventTexts[counter];
        } else if (cursorTile == 71) {

            text = (new StringBuffer()).append("皇宫也没什么好玩的，走了！")
                    .toString();
        }

        return text;
    }

    /**
     * The lower force loses the encounter, and the loser gets applyPenalty. On a tie, the player
     * who is not moving loses. Returns true when the loser is the current player.
     */
    public final boolean checkTurn() {

        CharacterData loser = null;

        if (playerA.force < playerB.force) {

            loser = playerA;

        } else if (playerA.force > playerB.force) {

            loser = playerB;

        } else {

            // A tie goes against whoever is not moving: with equal force and currentPlayer 0,
            // player B loses.
            loser = (currentPlayer == 0 ? playerB : playerA);

        }

        loser.applyPenalty();

        if (loser.type == currentPlayer) {
            return true;
        }

        return false;
    }

    /**
     * Decides what the cell where the moving player stopped leads to: ending the turn, an event,
     * the hall, a shop result, the casino or a character tile.
     */
    public final void handleTileEvent() {

        int tileValue;

        CharacterData actor = (currentPlayer == 0 ? playerA
                : playerB);

        tileValue = grid[actor.col][actor.row];
        if (tileValue == -1 || tileValue == -2) {

            advanceDay();

            return;
        }

        // Tile 70 does nothing for player B and ends its turn at once.
        if (tileValue == 70 && currentPlayer == 1) {

            advanceDay();

            return;
        }

        cursorTile = (short) tileValue;
        // For player B, isEventTile is always true, so player B never reaches the checks below and
        // every tile it stops on goes through state 11.
        if (isEventTile(cursorTile)) {

            setState(11);
            return;
        }

        if (cursorTile == ImageBank.frameYuanSu5) {

            setState(12);

            return;
        }

        if (cursorTile == ImageBank.frameYuanSu7) {

            // The shop and the other result tile start a canvas result directly, with no state
            // change.
            canvas.startResult(1);
            canvas.repaint();

            return;
        }

        if (cursorTile == ImageBank.frameYuanSu8) {

            canvas.startResult(3);

            canvas.repaint();

            return;
        }

        if (cursorTile == ImageBank.frameYuanSu6) {

            setState(13);

            return;
        }

        if (cursorTile >= 51 && cursorTile <= 62) {

            // slot is read later by useSkill, giveGift, deepenBond and state 14.
            slot = cursorTile - 51;

            setState(14);
            return;
        } else {
            return;
        }
    }

    /**
     * Player B treats every tile as an event. Player A does so only for the nine listed tiles,
     * which the getEventText methods handle.
     */
    public final boolean isEventTile(int tileValue) {

        if (currentPlayer == 1) {
            return true;
        }

        if (tileValue == 80 || tileValue == ImageBank.frameYuanSu2
                || tileValue == ImageBank.frameYuanSu4
                || tileValue == ImageBank.frameYuanSu3
                || tileValue == ImageBank.frameYuanSu0 || tileValue == 70
                || tileValue == ImageBank.frameYuanSu1
                || tileValue == ImageBank.frameYuanSu9
                || tileValue == 71) {

            return true;
        }

        return false;
    }

    /**
     * Opens the reading view in state 14 at page 0 of one of three story lines, chosen at random.
     */
    private void startLottery() {

        canvas.showReadText = true;
        canvas.storyLine = randomValue(7);
        canvas.storyPage = 0;
        canvas.repaint();

        return;
    }

    public final boolean samePosition() {

        if (playerA.col == playerB.col
                && playerA.row == playerB.row) {
            return true;
        }

        return false;
    }

    /**
     * Entry step of state 16. Six die rolls summed give a lucky number from 6 to 36; a ticket
     * matching it wins the pot. Player A's tickets are checked first, so player A wins when both
     * players hold the number. Every path clears all tickets.
     */
    final void runLottery() {

        canvas.prizeDrawn = true;
        canvas.prizeFrame = 0;
        canvas.spinPos = 0;

        // prizeFrame ends as the sum; rolls 3, 5, 1, 6, 2 and 4 give 21.
        for (int counter = 0; counter < 6; counter++) {
            canvas.prizeDigits[counter] = randomValue(0);
            canvas.prizeFrame += canvas.prizeDigits[counter];

        }

        // Set before any payout, so it shows the pot as it was when the draw began.
        canvas.prizeLine3 = (new StringBuffer()).append("现在的名声是：")
                .append(pot).append("点").toString();

        canvas.prizeTimer = new Timer();

        task = new GameTimerTask(this);

        canvas.prizeTimer.scheduleAtFixedRate(task, 200, 300);

        canvas.prizeLine1 = (new StringBuffer()).append("这个月幸运数字:")
                .append(canvas.prizeFrame).toString();

        for (int counter = 5; counter < 36; counter++) {
            // Index counter holds number counter + 1, so a lucky 21 matches visited[20].
            if (playerA.visited[counter] && counter + 1 == canvas.prizeFrame) {
                playerA.fame += pot;
                canvas.prizeLine2 = (new StringBuffer())
                        .append("恭喜罗飞中奖，名声提高").append(pot).toString();

                pot = 500;
                clearOccupied();

                return;
            }
        }

        for (int counter = 5; counter < 36; counter++) {
            if (playerB.visited[counter] && counter + 1 == canvas.prizeFrame) {
                playerB.fame += pot;
                canvas.prizeLine2 = (new StringBuffer())
                        .append("恭喜血彪中奖，名声提高").append(pot).toString();

                pot = 500;
                clearOccupied();

                return;
            }
        }

        // With no winner, the pot carries over and grows by 500.
        pot += 500;
        clearOccupied();
        canvas.prizeLine2 = "没人中奖,下月努力呀";

        return;
    }

    /**
     * Entry step of state 4: sets up the intro scroll, resets both players and the calendar, then
     * ticks the intro every 100 ms. An exception from newGame is ignored.
     */
    final void restartGame() {

        canvas.frameDelay = 20;
        canvas.textScrollY = 130;
        canvas.textEndY = canvas.screenHeight;

        try {
            newGame();

        } catch (Exception thrown) {
        }

        canvas.dialogTimer = new Timer();
        task = new GameTimerTask(this);

        canvas.dialogTimer.scheduleAtFixedRate(task, 0, 100);

        return;
    }

    /**
     * Adds up the 12 slot counters of player A for who 0, or of player B for any other value.
     */
    public final int sumStats(int who) {

        CharacterData p = null;
        int counter = 0;

        if (who == 0) {
            p = playerA;
        } else {
            p = playerB;
        }

        for (int counterb = 0; counterb < p.counters.length; counterb++) {
            counter += p.counters[counterb];
        }

        return counter;
    }

    public final void computeOutcome() {

        int j = sumStats(0);
        int k = sumStats(1);

        int counter = 0;
        int counterb = 0;

        // Counts the slots where player A is ahead of player B, and those where B is ahead of A; a
        // level slot counts for neither. Whoever is ahead in all 12 wins at once.
        for (int counterc = 0; counterc < names.length; counterc++) {
            if (playerA.counters[counterc] > playerB.counters[counterc]) {
                counter++;
            } else if (playerB.counters[counterc] > playerA.counters[counterc]) {
                counterb++;
            }
        }

        if (counter == 12) {

            outcome = 1;

            return;
        } else if (counterb == 12) {

            outcome = 0;

            return;
        }

        // Month 13 is only reached after the last day of month 12. Then the larger total wins, and
        // a tie goes to player B.
        if (month == 13) {
            if (j > k) {

                outcome = 1;

                return;
            }

            outcome = 0;

            return;
        }

        // Before that, the game goes on with no winner.
        outcome = 2;

        return;
    }

    /**
     * Clears every lottery ticket of both players.
     */
    public final void clearOccupied() {

        for (int counter = 0; counter < playerA.visited.length; counter++) {
            playerA.visited[counter] = false;
        }

        for (int counter = 0; counter < playerB.visited.length; counter++) {
            playerB.visited[counter] = false;

        }
    }

    /**
     * Costs 10 from player A's fame and adds the same 10 to the pot. Refused when fame is
     * below 10. doorNumber must be 1..36.
     */
    public final boolean spendCredit(int doorNumber) {

        // Fame of exactly 10 is enough and leaves 0.
        if (playerA.fame < 10) {
            return false;
        }

        playerA.visited[doorNumber - 1] = true;

        playerA.fame -= 10;
        pot += 10;

        // Records the number just bought on player A.
        playerA.counter = doorNumber;

        return true;
    }

    /**
     * Turns the cursor into a lottery number 1..36: row 2, column 3 gives 2 * 9 + 3 + 1 = 22.
     */
    private int getSelectedCell() {

        return canvas.numberRow * 9 + canvas.numberCol + 1;
    }

    /**
     * Tile 0 means no tile and leaves the grid unchanged. A character tile also fills a neighbour
     * cell, the one to the left when direction equals frameYuanSu11 and the one above otherwise.
     * col or row must therefore be at least 1. frameYuanSu5 always takes the cell to its left as
     * well.
     */
    public final void placeTile(byte tileIndex, short direction,
            byte col, byte row) throws Exception {

        if (tileIndex == 0) {

            return;
        }

        grid[col][row] = tileIndex;

        // character tiles span two cells
        if (tileIndex >= 51 && tileIndex <= 62) {

            // Direction picks the second cell: to the left when it equals frameYuanSu11, above
            // otherwise.
            if (direction == ImageBank.frameYuanSu11) {
                grid[col - 1][row] = tileIndex;
            } else {
                grid[col][row - 1] = tileIndex;

            }
        }
        // frameYuanSu5 also takes the cell to its left, whatever the direction.
        if (tileIndex == ImageBank.frameYuanSu5) {

            grid[col - 1][row] = tileIndex;
            return;
        } else {
            return;
        }
    }

    /**
     * Runs on each 150 ms tick of the move timer. After a meeting it waits out three 2-second
     * phases: the meeting result, then result codes 8 and 9, before leaving the board. Otherwise
     * it moves the walking sprite 4 pixels toward the next cell.
     */
    public final void updateAnimation() {

        canvas.animFrame++;

        if (canvas.resultShown) {

            canvas.resultTimeout += 150L;

            // 2000 ms takes 14 ticks, since 13 * 150 is only 1950.
            if (canvas.resultTimeout >= 2000L) {

                canvas.resultShown = false;

                canvas.resultCode = 8;

                canvas.resultStartTime = 0L;

                canvas.playMusic();

                // checkTurn applies the penalty to the loser. The moving player is counted as
                // winning unless checkTurn reports that the mover lost.
                if (checkTurn()) {
                    canvas.playerWon = false;
                } else {
                    canvas.playerWon = true;
                }
                // Both sprites are snapped back to their players' cell centres, since one side may
                // have just been moved by the penalty.
                canvas.partnerX = 50 + canvas.playerActor.col * tileWidth + tileWidth / 2;
                canvas.partnerY = 52 + canvas.playerActor.row * tileHeight + tileHeight / 2;
                canvas.spriteX = 50 + canvas.partnerActor.col * tileWidth + tileWidth / 2;
                canvas.spriteY = 52 + canvas.partnerActor.row * tileHeight + tileHeight / 2;

                canvas.moveDirection = canvas.playerActor.facing;

            }

            canvas.repaint();

            return;
        }

        if (canvas.resultCode == 8) {

            canvas.resultStartTime += 150L;

            if (canvas.resultStartTime >= 2000L) {

                canvas.resultCode = 9;
                canvas.resultStartTime = 0L;
                canvas.repaint();

            }

            return;
        }

        if (canvas.resultCode == 9) {

            canvas.resultStartTime += 150L;

            if (canvas.resultStartTime >= 2000L) {

                canvas.moveTimer.cancel();
                canvas.moveTimer = null;

                // When the wait ends, the timer stops. The tile is handled only if the moving
                // player won; otherwise the turn ends.
                if (canvas.playerWon) {
                    handleTileEvent();

                } else {
                    advanceDay();

                }
            }

            return;
        }

        // Direction 3 moves left and 4 moves right; 1 moves up and 2 moves down.
        if (canvas.moveDirection == 3 || canvas.moveDirection == 4) {

            canvas.partnerX += canvas.moveDirection == 4 ? 4 : -4;

        }

        if (canvas.moveDirection == 1 || canvas.moveDirection == 2) {

            canvas.partnerY += canvas.moveDirection == 2 ? 4 : -4;

        }

        // The logical board position is copied back only when the next cell is reached. Between
        // cells the drawn sprite runs ahead of col and row.
        if (canvas.reachedTarget()) {
            canvas.playerActor.col = (byte) canvas.stepX;
            canvas.playerActor.row = (byte) canvas.stepY;

            canvas.tick();

            return;
        }

        canvas.repaint();

        return;
    }

    /**
     * Holds the board for one 2-second, one-shot tick, used for a skipped turn or for showing a
     * drink's gain.
     */
    private void startDelay() {

        canvas.moodFlag = 0;
        canvas.chatTimer2 = new Timer();

        task = new GameTimerTask(this);

        canvas.chatTimer2.schedule(task, 2000);

        return;
    }

    /**
     * Starts the dice animation: the last animation frames are set to the dice already rolled, and
     * frames advance every 100 ms after 300 ms.
     */
    private void startBattleTimer() {

        canvas.moodIndex = 0;
        canvas.moodSprites[canvas.moodOffsets.length - 1] = ImageBank.adjustIndex(canvas.meetActor.diceFirst);
        canvas.moodSpritesAlt[canvas.moodOffsets.length - 1] = ImageBank.adjustIndex(canvas.meetActor.diceSecond);

        canvas.moodStep = 1;
        canvas.moodFlag = 1;

        canvas.chatTimer2 = new Timer();

        task = new GameTimerTask(this);

        canvas.chatTimer2.scheduleAtFixedRate(task, 300, 100);

        return;
    }

    /**
     * Passes the turn. The date moves forward only when the turn comes back to player A, so one
     * day covers one move by each player. Reaching the last day of a month opens the month-end
     * check in state 15 instead of the board.
     */
    public final void advanceDay() {

        if (currentPlayer == 0) {

            currentPlayer = 1;

        } else {

            currentPlayer = 0;

        }

        if (currentPlayer == 1) {

            setState(6);

            return;
        }

        // Decided before the date moves: January 31 goes to February 1 and counts as a new month.
        boolean isNewMonth = (day == DAYS_IN_MONTH[month]);

        if (isNewMonth) {

            month++;
            day = 1;

        } else {

            day++;

        }

        if (currentPlayer == 0 && isNewMonth) {

            setState(15);

            return;
        }

        setState(6);

        return;
    }

    public final CharacterData getCurrentPlayer() {

        if (currentPlayer == 0) {
            return playerA;
        }

        return playerB;
    }

    public final CharacterData getOtherPlayer() {

        if (currentPlayer == 0) {
            return playerB;
        }

        return playerA;
    }

    /**
     * Entry step of state 6: sets up the start of a turn. A player with status above 0 loses the
     * turn; a player who drank an item shows the gain instead of rolling. Otherwise player B rolls
     * at once, while player A waits for fire in handleMapKey.
     */
    final void startEncounter() {

        canvas.moodDone = true;

        CharacterData otherPlayer = getOtherPlayer();

        canvas.npcSpriteFrame = otherPlayer.getWalkFrame(otherPlayer.facing);
        canvas.npcX = 50 + otherPlayer.col * tileWidth + tileWidth / 2;
        canvas.npcY = 52 + otherPlayer.row * tileHeight + tileHeight / 2;
        canvas.meetActor = getCurrentPlayer();

        // The first animation frames show the mover's current dice values until a new roll
        // replaces them.
        canvas.moodSprites[0] = ImageBank.adjustIndex(canvas.meetActor.diceFirst);
        canvas.moodSpritesAlt[0] = ImageBank.adjustIndex(canvas.meetActor.diceSecond);
        canvas.resultCode = 0;

        canvas.moodGainShown = false;

        if (canvas.meetActor.type == 0) {

            canvas.moodStep = 0;

        }

        if (canvas.meetActor.status != 0) {
            // Each skipped turn uses up one point of status, and moodDone false blocks the map
            // keys during the delay.
            canvas.meetActor.status--;
            canvas.moodDone = false;

            startDelay();

            return;
        }

        if (canvas.meetActor.ended) {

            canvas.meetActor.ended = false;

            canvas.moodGainShown = true;

            startDelay();

            return;
        }

        if (canvas.meetActor.type == 1) {

            canvas.meetActor.rollDice();
            startBattleTimer();

            return;
        }

        return;
    }

    /**
     * Gives the direction to walk from a road cell. At the four corners, the turn is forced by the
     * arriving direction. At the row 8 junctions, a player arriving along row 8 turns up or down
     * at random; any other player keeps going or, unless shouldLatch is set, may turn onto row 8.
     * Off those six cells, current is returned unchanged.
     */
    public final byte resolveTile(short col, short row, byte current,
            boolean shouldLatch) {

        byte result;

        if (col == 0 && row == 0) {

            // Top-left corner: a player moving up turns right, and any other direction turns down.
            result = current == 1 ? (byte) 4 : (byte) 2;

        } else if (col == 0 && row == 17) {

            result = current == 2 ? (byte) 4 : (byte) 1;

        } else if (col == 13 && row == 0) {

            result = current == 4 ? (byte) 2 : (byte) 3;

        } else if (col == 13 && row == 17) {

            result = current == 2 ? (byte) 3 : (byte) 1;

        } else if (col == 0 && row == 8) {

            if (current == 3) {

                // Arriving at the left junction while moving left, the player picks up or down
                // with even odds.
                result = pick((byte) 1, (byte) 2);

            } else {

                result = shouldLatch ? current : pick(current, (byte) 4);

            }

        } else if (col == 13 && row == 8) {

            if (current == 4) {

                result = pick((byte) 1, (byte) 2);

            } else {

                result = shouldLatch ? current : pick(current, (byte) 3);

            }

        } else {

            result = current;
        }

        return result;
    }

    /**
     * Keys act only between turns: the dice must not be rolling (moodStep 1), the start-of-turn
     * delay must be over, and no drink gain may be showing. Key 5 opens the action menu, key 6 the
     * system menu, and fire rolls when moodStep is 0.
     */
    final void handleMapKey(int action) {

        if (action == 5) {

            if (canvas.moodStep != 1 && canvas.moodDone && !canvas.moodGainShown) {

                setState(8);
            }

            return;
        }

        if (action == 6) {

            if (canvas.moodStep != 1 && canvas.moodDone && !canvas.moodGainShown) {

                openScene(GameCanvas.MENU_SYSTEM);
            }

            return;
        }

        if (action != 4 && action != 53) {
            return;
        }

        if (!canvas.moodDone || canvas.moodGainShown) {
            return;
        }

        if (canvas.moodStep == 0) {
            canvas.meetActor.rollDice();

            startBattleTimer();

            return;
        }

        return;
    }

    /**
     * Steps through the help pages with wrap-around in both directions; key 6 returns to the
     * system menu.
     */
    final void handleSlideKey(int action) {

        switch (action) {
        case 0:
        case 50:
            if (canvas.helpPage == 0) {
                canvas.helpPage = canvas.helpTexts.length - 1;
            } else {
                canvas.helpPage--;
            }

            canvas.repaint();

            break;
        case 1:
        case 56:
            canvas.helpPage = (canvas.helpPage + 1) % canvas.helpTexts.length;

            canvas.repaint();

            break;
        case 6:
            openScene(GameCanvas.MENU_SYSTEM);

            break;
        }

        return;
    }

    /**
     * Fire steps through dialogLines. On the last line, three more presses follow: the first shows
     * the dialog, the second shows the special view and starts a 100 ms chat timer, and the third
     * stops that timer and starts play with player A on the board.
     */
    final void handleTimerKey(int action) {

        if (action != 4) {
            return;
        }

        if (canvas.scriptStep == canvas.dialogLines.length - 1) {

            if (canvas.showDialog) {

                if (canvas.showSpecial) {

                    if (canvas.chatTimer != null) {
                        canvas.chatTimer.cancel();
                    }

                    canvas.chatTimer = null;

                    currentPlayer = 0;
                    setState(6);

                    return;
                }

                canvas.showSpecial = true;

                canvas.repaint();

                canvas.chatTimer = new Timer();
                task = new GameTimerTask(this);

                canvas.chatTimer.scheduleAtFixedRate(task, 0, 100);

                return;
            }

            canvas.showDialog = true;
            // actorIndex starts at the top of the clip area that enterState(19) set.
            canvas.actorIndex = canvas.clipY;
            canvas.repaint();

            return;
        }

        canvas.scriptStep++;
        canvas.repaint();

        return;
    }
}
