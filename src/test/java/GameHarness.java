/*
 * Starts the game once per JVM under MicroEmulator's headless runtime and shares its MIDlet,
 * canvas and GameScreen through static fields. Tests drive the game by calling keyPressed with
 * phone key codes, then wait on game state with waitFor, which polls and fails on a timeout or on
 * state 18. settled and boardIdle tell when nothing runs by itself, so newBoard can hand a test an
 * idle board for player A, and roll can fix the die between the key press and the walk.
 */
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM the way the phone runtime does (MicroEmulator without a
 * window), and drives it with the phone's key codes.
 */
final class GameHarness {
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static MIDlet midlet;
    static GameCanvas canvas;
    static GameScreen game;

    interface Condition {
        boolean holds();
    }

    /**
     * Synchronized with the null check, so only the first call starts the emulator and later calls
     * reuse the same MIDlet; the in-memory RMS keeps saves inside this JVM.
     */
    static synchronized void boot() throws Exception {
        if (midlet != null) {
            return;
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        waitFor("the MIDlet's canvas", () -> MIDletBridge.getCurrentMIDlet() != null
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas, 10000);
        midlet = MIDletBridge.getCurrentMIDlet();
        canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        game = canvas.gameLogic;
        // The logo counts as reached when its timer is running, or when the game has already moved
        // past state 1.
        waitFor("the logo", () -> game.state == 1 && canvas.logoTimer != null || game.state > 1, 15000);
    }

    /** From the logo or any menu screen to the main menu. */
    static void toMenu() throws Exception {
        boot();
        if (game.state == 1) {
            press(FIRE);
        }
        // setState(2) runs only if settling did not already reach the main menu; resetting
        // menuIndex and the message flag makes every key sequence start from the first entry.
        settle();
        if (game.state != 2) {
            game.setState(2);
        }
        canvas.menuIndex = 0;
        canvas.showMenuMessage = false;
    }

    static void waitFor(String what, Condition condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            // State 18 fails at once instead of waiting out the deadline.
            if (game != null && game.state == 18) {
                fail("blank state 18 while waiting for " + what);
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what + (game == null ? "" : " (state " + game.state + ")"));
            }
            Thread.sleep(20);
        }
    }

    static void press(int... keys) {
        for (int key : keys) {
            // Keys go straight to keyPressed on the calling thread, so each press has been handled
            // when press returns.
            canvas.keyPressed(key);
        }
    }

    static void waitState(int state) throws InterruptedException {
        waitFor("state " + state, () -> game.state == state, 15000);
    }

    /** Removes the record store saveGame writes, as on a phone that never saved. */
    static void deleteSave() {
        try {
            RecordStore.deleteRecordStore("status");
        } catch (Exception none) {
        }
    }

    /** True when nothing runs by itself: no game timer, no walk, no rival's turn. */
    static boolean settled() {
        return canvas.moveTimer == null && canvas.effectTimer == null && canvas.chatTimer2 == null
                && canvas.prizeTimer == null && canvas.dialogTimer == null && canvas.chatTimer == null
                && canvas.endingTimer == null && canvas.logoTimer == null && game.state != 10
                && game.state != 11 && !(game.state == 6 && game.currentPlayer == 1);
    }

    static void settle() throws InterruptedException {
        waitFor("the game to settle", GameHarness::settled, 40000);
        // The second check after a short sleep catches a timer started just after the first check
        // passed.
        Thread.sleep(50);
        waitFor("the game to settle", GameHarness::settled, 40000);
    }

    /** Player A's board, idle and waiting for a key. */
    static boolean boardIdle() {
        return game.state == 6 && game.currentPlayer == 0 && canvas.moodStep == 0 && canvas.moodDone
                && !canvas.moodGainShown && settled();
    }

    /**
     * A new game with the players placed as a save file would place them (cell and walking
     * direction), then the board as player A.
     */
    static void newBoard(int aCol, int aRow, int aDir, int bCol, int bRow, int bDir) throws Exception {
        toMenu();
        game.newGame();
        game.playerA.col = (byte) aCol;
        game.playerA.row = (byte) aRow;
        game.playerA.facing = (byte) aDir;
        game.playerB.col = (byte) bCol;
        game.playerB.row = (byte) bRow;
        game.playerB.facing = (byte) bDir;
        game.setState(6);
        waitFor("player A's idle board", GameHarness::boardIdle, 10000);
    }

    /** Fire on the board rolls; the die is then set to the value the walk needs. */
    static void roll(int die) throws InterruptedException {
        press(FIRE);
        // The die must be set after FIRE starts the roll (moodStep 1) and before the walk (state
        // 10); the random roll fills it between those points.
        waitFor("the roll", () -> canvas.moodStep == 1, 2000);
        game.playerA.diceFirst = (byte) die;
        waitState(10);
    }

    /** Waits for player B's turn to run by itself and hand the board back to A. */
    static void waitTurnBack() throws InterruptedException {
        waitFor("player B's turn", () -> game.currentPlayer == 1, 20000);
        waitFor("player A's next turn", GameHarness::boardIdle, 40000);
    }
}
