/*
 * JUnit tests that drive the main menu through GameHarness. Before each test the harness returns
 * to the menu. Key codes are then fed to it, and the test checks the game state number and fields
 * on the canvas. The game and canvas are static objects shared in GameHarness and copied into
 * fields before every test. Tests that leave the menu poll with waitState or waitFor, with a
 * five-second limit, because those screens change after the key press returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Jobs 2 to 6 of the job list: the main menu and the screens it opens. */
public class MenuJobsTest {
    private GameScreen game;
    private GameCanvas canvas;

    /**
     * The fields are read again after toMenu, so each test works on whatever objects the harness
     * holds at that point.
     */
    @Before
    public void menu() throws Exception {
        GameHarness.toMenu();
        game = GameHarness.game;
        canvas = GameHarness.canvas;
    }

    private void press(int... keys) {
        GameHarness.press(keys);
    }

    @Test
    public void cursorWrapsOverTheFiveEntries() {
        // The cursor starts at 0, so UP wraps to 4, which shows there are five entries (0 to 4).
        // DOWN from 4 wraps to 0, and two more DOWNs reach 2, while the state stays 2, the menu.
        press(GameHarness.UP);
        assertEquals(4, canvas.menuIndex);
        press(GameHarness.DOWN);
        assertEquals(0, canvas.menuIndex);
        press(GameHarness.DOWN, GameHarness.DOWN);
        assertEquals(2, canvas.menuIndex);
        assertEquals(2, game.state);
    }

    @Test
    public void newGameRunsIntroAndDialogueToTheBoard() throws Exception {
        // Month is set to 5 first, so the later check for month 1 proves that New Game reset it.
        game.month = 5;
        press(GameHarness.FIRE);
        GameHarness.waitState(4);
        press(GameHarness.RIGHT_SOFT);
        GameHarness.waitState(19);
        // Each FIRE moves scriptStep up by one; with four dialog lines, three presses give steps
        // 1, 2 and 3.
        for (int line = 1; line < canvas.dialogLines.length; line++) {
            press(GameHarness.FIRE);
            assertEquals(line, canvas.scriptStep);
        }
        press(GameHarness.FIRE);
        assertTrue(canvas.showDialog);
        // The index is noted so the wait below can tell that scrolling has begun, because
        // actorIndex falls.
        int top = canvas.actorIndex;
        press(GameHarness.FIRE);
        GameHarness.waitFor("the help text to scroll", () -> canvas.actorIndex < top, 5000);
        press(GameHarness.FIRE);
        GameHarness.waitFor("the board", GameHarness::boardIdle, 5000);
        assertEquals(1, game.month);
        assertEquals(1, game.day);
        assertTrue(canvas.meetActor == game.playerA);
    }

    @Test
    public void loadWithoutSaveSaysSoThenResumesASave() throws Exception {
        // With no save present, DOWN then FIRE picks entry 1, Load, which only shows a hint.
        GameHarness.deleteSave();
        press(GameHarness.DOWN, GameHarness.FIRE);
        assertTrue(canvas.showHint);
        assertEquals("没有游戏进度可以读取。", canvas.hintText);
        press(GameHarness.FIRE);
        assertFalse(canvas.showHint);

        // A save with known values is written, and newGame then clears them, so the values checked
        // below can only come from loading.
        game.newGame();
        game.month = 3;
        game.day = 7;
        game.playerA.fame = 1234;
        game.playerB.counters[4] = 30;
        assertTrue(game.saveGame());
        game.newGame();
        // The cursor is still on Load after the hint is closed, so one FIRE loads.
        press(GameHarness.FIRE);
        GameHarness.waitFor("the board", GameHarness::boardIdle, 5000);
        assertEquals(3, game.month);
        assertEquals(7, game.day);
        assertEquals(1234, game.playerA.fame);
        assertEquals(70, game.playerA.counters[4]);
    }

    @Test
    public void introPagesFlipAndRightSoftReturns() throws Exception {
        // Entry 2 opens state 5, whose page field starts at -1; DOWN moves it to 1, UP moves it
        // back, and RIGHT_SOFT returns to the menu with it reset to -1.
        press(GameHarness.DOWN, GameHarness.DOWN, GameHarness.FIRE);
        assertEquals(5, game.state);
        assertEquals(-1, canvas.lastState);
        press(GameHarness.DOWN);
        assertEquals(1, canvas.lastState);
        press(GameHarness.UP);
        assertEquals(-1, canvas.lastState);
        press(GameHarness.DOWN, GameHarness.RIGHT_SOFT);
        GameHarness.waitState(2);
        assertEquals(-1, canvas.lastState);
    }

    @Test
    public void aboutShowsItsPictureAndRightSoftReturns() throws Exception {
        // Two UPs wrap from 0 to 3, which opens state 3; the picture appears later, so the test
        // polls for it.
        press(GameHarness.UP, GameHarness.UP, GameHarness.FIRE);
        assertEquals(3, game.state);
        GameHarness.waitFor("about.png", () -> canvas.aboutImage != null, 5000);
        press(GameHarness.RIGHT_SOFT);
        GameHarness.waitState(2);
    }
}
