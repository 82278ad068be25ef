/*
 * Plays scripted turns on the running game through GameHarness. Each test places both players with
 * board, fixes player A's die with GameHarness.roll, then drives the screens with key presses and
 * checks the stats, states and texts that result. Every board call starts a fresh game from the
 * main menu and refreshes game and canvas, so the lambdas below always read the current game,
 * including in tests that start a second one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Jobs 8 to 19 of the job list: a game on the board. Each starts a new game with the players on
 * the cells the job needs; rolls are random, so the die is set after the key, before the walk.
 */
public class BoardJobsTest {
    private static final int FIRE = GameHarness.FIRE, UP = GameHarness.UP, DOWN = GameHarness.DOWN,
            LEFT_SOFT = GameHarness.LEFT_SOFT, RIGHT_SOFT = GameHarness.RIGHT_SOFT;

    private GameScreen game;
    private GameCanvas canvas;

    /**
     * Starts a new game with A on (aCol, aRow) walking aDir and B likewise, waits for A's idle
     * board, and copies the harness's current game and canvas.
     */
    private void board(int aCol, int aRow, int aDir, int bCol, int bRow, int bDir) throws Exception {
        GameHarness.newBoard(aCol, aRow, aDir, bCol, bRow, bDir);
        game = GameHarness.game;
        canvas = GameHarness.canvas;
    }

    private void press(int... keys) {
        GameHarness.press(keys);
    }

    /**
     * Waits up to three seconds for the menu to show exactly this text, then dismisses it with
     * FIRE; any other text times the test out and names the expected text.
     */
    private void menuMessage(String text) throws InterruptedException {
        GameHarness.waitFor("\"" + text + "\"", () -> canvas.showMenuMessage && text.equals(canvas.menuText), 3000);
        press(FIRE);
        assertFalse(canvas.showMenuMessage);
    }

    @Test
    public void rollWalksTheDieAlongTrackThenRivalMovesAndDayAdvances() throws Exception {
        // With a die of 3, A walks two cells from row 15 to row 17, the corner at (13,17) turns
        // facing 2 into 3 as resolveTile does, and the third step lands on (12,17).
        board(13, 15, 2, 0, 3, 2);
        GameHarness.roll(3);
        GameHarness.waitFor("the walk to end", () -> game.state != 10, 15000);
        assertEquals(12, game.playerA.col);
        assertEquals(17, game.playerA.row);
        assertEquals(3, game.playerA.facing);
        // The day only advances after B has moved, so day 2 of month 1 is checked once B's turn
        // hands the board back.
        GameHarness.waitTurnBack();
        assertEquals(2, game.day);
        assertEquals(1, game.month);
    }

    @Test
    public void pavilionRestoresStaminaAndTurnPasses() throws Exception {
        board(3, 8, 4, 13, 3, 1);
        // One step from (3,8) reaches (4,8), which raises stamina from 100 to 130.
        GameHarness.roll(1);
        GameHarness.waitState(11);
        assertEquals(130, game.playerA.stamina);
        assertEquals("罗飞来到凉亭，体力恢复30。", canvas.effectText);
        GameHarness.waitFor("player B's turn", () -> game.currentPlayer == 1, 5000);
    }

    @Test
    public void shopAsksAndDonatesForFameThenSaysGoodbye() throws Exception {
        board(0, 4, 2, 13, 3, 1);
        GameHarness.roll(1);
        GameHarness.waitFor("the 圣武堂 menu", () -> game.state == 7 && canvas.menuState == GameCanvas.MENU_TEMPLE, 8000);
        press(FIRE);
        assertEquals(GameCanvas.MENU_ASK, canvas.menuState);
        // The second entry is item 1, costing 10 fame: 2000 becomes 1990.
        press(DOWN, FIRE);
        menuMessage("索取成功, 可以继续索取其它物品或退出");
        assertEquals(1990, game.playerA.fame);
        assertEquals(1, game.playerA.itemCounts[1]);
        // UP goes back to item 0, which costs 1000 (1990 becomes 990); asking again is refused
        // because A already holds it, and fame stays at 990.
        press(UP, FIRE);
        menuMessage("索取成功, 可以继续索取其它物品或退出");
        press(FIRE);
        menuMessage("已有飞速丹，不能再索取");
        assertEquals(990, game.playerA.fame);
        game.playerA.fame = 5;
        press(DOWN, FIRE);
        menuMessage("名声不够高, 无法取得该物品");
        assertEquals(5, game.playerA.fame);
        press(RIGHT_SOFT);
        assertEquals(GameCanvas.MENU_TEMPLE, canvas.menuState);
        press(DOWN, FIRE);
        assertEquals(GameCanvas.MENU_DONATE, canvas.menuState);
        press(FIRE);
        menuMessage("没有该物品, 无法给予");
        // Treasure 2 is now held, and UP wraps from the first entry to it; giving it pays 60 fame,
        // so 5 becomes 65.
        game.playerA.treasureCounts[2] = 1;
        press(UP, FIRE);
        menuMessage("成功给予，可以继续给予其它东西或退出");
        assertEquals(65, game.playerA.fame);
        press(RIGHT_SOFT, RIGHT_SOFT);
        assertEquals(10, game.state);
        assertEquals(2, canvas.resultCode);
        GameHarness.waitFor("player B's turn", () -> game.currentPlayer == 1, 5000);
    }

    @Test
    public void skillsAreLearnedForFameWithTheirRefusals() throws Exception {
        board(0, 3, 2, 13, 3, 1);
        GameHarness.roll(1);
        GameHarness.waitFor("the skill menu", () -> game.state == 7 && canvas.menuState == GameCanvas.MENU_LEARN, 8000);
        // FIRE learns skill 0 for 500 fame (2000 to 1500); pressing it again is refused as already
        // learned.
        press(FIRE);
        menuMessage("你已学会，可以学习其他");
        assertTrue(game.playerA.skillLearned[0]);
        assertEquals(1500, game.playerA.fame);
        press(FIRE);
        menuMessage("已经学会此技能");
        game.playerA.fame = 1400;
        // UP wraps to skill 3, which costs 1500; at 1400 fame it is refused and the fame is kept.
        press(UP, FIRE);
        menuMessage("名声不够, 水平无法达到");
        assertFalse(game.playerA.skillLearned[3]);
        assertEquals(1400, game.playerA.fame);
        press(RIGHT_SOFT);
        assertEquals(4, canvas.resultCode);
        GameHarness.waitFor("player B's turn", () -> game.currentPlayer == 1, 5000);
    }

    @Test
    public void casinoSellsAFreeNumberForTenFame() throws Exception {
        board(13, 7, 2, 0, 3, 2);
        // B holds slot 6, so A's attempt to choose it below is turned down.
        game.playerB.visited[6] = true;
        GameHarness.roll(1);
        GameHarness.waitState(13);
        press(FIRE);
        assertEquals(13, game.state);
        // Six RIGHT presses reach the slot B holds; FIRE there keeps the screen open and leaves
        // fame at 2000.
        press(GameHarness.RIGHT, GameHarness.RIGHT, GameHarness.RIGHT, GameHarness.RIGHT, GameHarness.RIGHT,
                GameHarness.RIGHT, FIRE);
        assertEquals(13, game.state);
        assertEquals(2000, game.playerA.fame);
        game.playerA.fame = 9;
        press(GameHarness.LEFT, FIRE);
        assertTrue(canvas.showNumberText);
        assertEquals("名声不够高,无法选号", canvas.numberText);
        press(FIRE);
        // With 100 fame, slot 5 is bought for 10. Fame falls to 90, the pot grows by exactly those
        // 10, visited[5] is set and counter reads 6.
        game.playerA.fame = 100;
        int pot = game.pot;
        press(FIRE);
        assertEquals(10, game.state);
        assertEquals(7, canvas.resultCode);
        assertTrue(game.playerA.visited[5]);
        assertEquals(6, game.playerA.counter);
        assertEquals(90, game.playerA.fame);
        assertEquals(pot + 10, game.pot);
        GameHarness.waitFor("player B's turn", () -> game.currentPlayer == 1, 5000);
    }

    @Test
    public void visitTellsAStoryPageByPageAndAGiftRaisesAffection() throws Exception {
        board(1, 0, 4, 13, 3, 1);
        GameHarness.roll(2);
        GameHarness.waitState(14);
        assertEquals(0, game.slot);
        // With no gifts held the gift list refuses, and the soft key returns to the visit screen,
        // not the board.
        press(DOWN, FIRE);
        assertEquals(GameCanvas.MENU_GIFT, canvas.menuState);
        press(FIRE);
        menuMessage("没有该物品, 无法赠送");
        press(RIGHT_SOFT);
        assertEquals(14, game.state);
        // Each DOWN, FIRE turns one page of the chosen story and resets the cursor; the FIRE after
        // the last page ends the visit and passes the turn to B.
        press(UP, FIRE);
        assertTrue(canvas.showReadText);
        int pages = GameCanvas.storyDialogs[0][canvas.storyLine].length;
        for (int page = 1; page < pages; page++) {
            press(DOWN, FIRE);
            assertEquals(page, canvas.storyPage);
            assertEquals(0, canvas.cursorIndex);
        }
        press(FIRE);
        assertEquals(1, game.currentPlayer);

        // A second game repeats the walk with gift 2 held; giving it moves two points of person
        // 0's affection from B to A, 40/60 becoming 38/62.
        board(1, 0, 4, 13, 3, 1);
        GameHarness.roll(2);
        GameHarness.waitState(14);
        game.playerA.giftCounts[2] = 1;
        press(DOWN, FIRE, UP, FIRE);
        assertEquals(10, game.state);
        assertEquals(5, canvas.resultCode);
        assertEquals(62, game.playerA.counters[0]);
        assertEquals(38, game.playerB.counters[0]);
        assertEquals(0, game.playerA.giftCounts[2]);
        GameHarness.waitFor("player B's turn", () -> game.currentPlayer == 1, 5000);
    }

    @Test
    public void hallScrollsTheBarsAndASoftKeyEndsTheVisit() throws Exception {
        board(3, 8, 4, 13, 3, 1);
        GameHarness.roll(3);
        GameHarness.waitState(12);
        // Four DOWN presses leave the bar index at 3 and one UP brings it back to 2.
        press(DOWN, DOWN, DOWN, DOWN);
        assertEquals(3, canvas.bottomBarIndex);
        press(UP);
        assertEquals(2, canvas.bottomBarIndex);
        press(LEFT_SOFT);
        assertEquals(10, game.state);
        assertEquals(6, canvas.resultCode);
        GameHarness.waitFor("player B's turn", () -> game.currentPlayer == 1, 5000);
    }

    @Test
    public void playerInfoShowsRivalDrinksAndTreasures() throws Exception {
        board(3, 8, 4, 13, 3, 1);
        press(LEFT_SOFT);
        assertEquals(8, game.state);
        press(FIRE);
        assertEquals(9, game.state);
        press(FIRE);
        assertEquals(8, game.state);
        press(DOWN, FIRE);
        assertEquals(7, game.state);
        assertEquals(GameCanvas.MENU_ITEM, canvas.menuState);
        press(FIRE);
        menuMessage("没有食物");
        // Item 2 is drunk at once, for 50 stamina (50 becomes 100), and used up.
        game.playerA.itemCounts[2] = 1;
        game.playerA.stamina = 50;
        press(DOWN, FIRE);
        assertEquals(100, game.playerA.stamina);
        assertEquals(0, game.playerA.itemCounts[2]);
        GameHarness.waitFor("the board", GameHarness::boardIdle, 5000);
        press(LEFT_SOFT, DOWN, DOWN, FIRE);
        assertEquals(20, game.state);
        press(RIGHT_SOFT);
        assertEquals(8, game.state);
        press(UP, FIRE);
        assertEquals(6, game.state);
    }

    @Test
    public void systemMenuSavesLoadsGuidesAndLeaves() throws Exception {
        board(3, 8, 4, 13, 3, 1);
        // The store is removed first, so the load below reports that no progress exists, whatever
        // an earlier test saved.
        GameHarness.deleteSave();
        press(RIGHT_SOFT);
        assertEquals(7, game.state);
        assertEquals(GameCanvas.MENU_SYSTEM, canvas.menuState);
        press(DOWN, FIRE);
        menuMessage("没有游戏进度可以读取");
        press(UP, FIRE);
        menuMessage("游戏进度成功保存");
        game.playerA.fame = 1;
        game.playerA.col = 0;
        press(DOWN, FIRE);
        GameHarness.waitFor("the loaded board", GameHarness::boardIdle, 5000);
        assertEquals(2000, game.playerA.fame);
        assertEquals(3, game.playerA.col);
        // The guide's pages wrap: UP from page 0 gives page 7, and DOWN from page 7 gives page 0.
        press(RIGHT_SOFT, UP, FIRE);
        assertEquals(21, game.state);
        press(UP);
        assertEquals(7, canvas.helpPage);
        press(DOWN);
        assertEquals(0, canvas.helpPage);
        press(RIGHT_SOFT);
        assertEquals(7, game.state);
        press(DOWN, DOWN, FIRE);
        GameHarness.waitFor("the board", GameHarness::boardIdle, 5000);
        press(RIGHT_SOFT, UP, UP, FIRE);
        assertEquals(2, game.state);
    }

    @Test
    public void losingTheFightSendsHomeAndRestsTwoTurns() throws Exception {
        // B stands two cells ahead with 60 force against A's 40, so A's roll of 2 ends on B and A
        // loses the fight, which shows as result 8.
        board(3, 8, 4, 5, 8, 4);
        game.playerA.force = 40;
        game.playerB.force = 60;
        GameHarness.roll(2);
        GameHarness.waitFor("the fight", () -> canvas.resultCode == 8, 10000);
        // The loss applies applyPenalty: status 2, stamina 100 minus 30, and A is back on (3,8).
        assertEquals(2, game.playerA.status);
        assertEquals(70, game.playerA.stamina);
        assertEquals(3, game.playerA.col);
        assertEquals(8, game.playerA.row);
        GameHarness.waitFor("player B's turn", () -> game.currentPlayer == 1, 10000);
        GameHarness.waitFor("A's rest", () -> game.currentPlayer == 0 && game.state == 6, 20000);
        assertFalse(canvas.moodDone);
        assertEquals(1, game.playerA.status);
    }

    @Test
    public void monthEndShowsSupportThenTheDrawPaysTheHolder() throws Exception {
        board(13, 15, 2, 0, 3, 2);
        // Day 31 is the last day of month 1, so once B moves, the month turns to 2, day 1, and
        // state 15 shows.
        game.day = 31;
        GameHarness.roll(1);
        GameHarness.waitFor("the month end", () -> game.state == 15, 30000);
        assertEquals(2, game.month);
        assertEquals(1, game.day);
        // Six dice sum to 6 to 36, and the draw clears slot sum - 1, so marking slots 5 to 35
        // makes A win whatever the dice show.
        for (int number = 5; number < 36; number++) {
            game.playerA.visited[number] = true;
        }
        int pot = game.pot;
        int fame = game.playerA.fame;
        press(LEFT_SOFT);
        assertEquals(16, game.state);
        assertEquals(fame + pot, game.playerA.fame);
        assertEquals(500, game.pot);
        assertFalse(game.playerA.visited[canvas.prizeFrame - 1]);
        // A soft key pressed while the dice still run keeps the draw open; once prizeDrawn clears,
        // the next press returns to the board.
        press(LEFT_SOFT);
        assertEquals(16, game.state);
        GameHarness.waitFor("the dice to stop", () -> !canvas.prizeDrawn, 10000);
        press(LEFT_SOFT);
        GameHarness.waitFor("the board", GameHarness::boardIdle, 5000);
    }

    @Test
    public void endingScrollsTheWinnerToTheLastLineAndFireReturnsToTheMenu() throws Exception {
        // Outcome 1 first, then 0: affection of 60 to 40 with every person lets A win, and 35 to
        // 65 lets B win.
        for (int outcome = 1; outcome >= 0; outcome--) {
            board(13, 15, 2, 0, 3, 2);
            game.day = 31;
            for (int person = 0; person < 12; person++) {
                game.playerA.counters[person] = (byte) (outcome == 1 ? 60 : 35);
                game.playerB.counters[person] = (byte) (outcome == 1 ? 40 : 65);
            }
            GameHarness.roll(1);
            GameHarness.waitFor("the month end", () -> game.state == 15, 30000);
            press(RIGHT_SOFT);
            assertEquals(17, game.state);
            assertEquals(outcome, game.outcome);
            assertEquals(0, canvas.endingScroll);
            GameHarness.waitFor("the ending to scroll", () -> canvas.endingScroll > 4, 5000);
            GameHarness.waitFor("the scroll to stop", () -> canvas.endingTimer == null, 60000);
            // Only 按中间确认键继续 is left in the 98 by 50 text window, at its top over the flat sky.
            Image screen = Image.createImage(176, 220);
            canvas.paint(screen.getGraphics());
            int[] window = new int[98 * 50];
            screen.getRGB(window, 0, 98, 41, 80, 98, 50);
            // The window's last pixel is taken as the background; pixels of any other colour count
            // as ink, and more than 20 shows that text is drawn.
            int ink = 0;
            for (int pixel : window) {
                ink += pixel != window[window.length - 1] ? 1 : 0;
            }
            assertTrue(ink > 20);
            press(FIRE);
            assertEquals(2, game.state);
        }
    }
}
