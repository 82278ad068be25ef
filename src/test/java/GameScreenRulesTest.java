/*
 * Exercises GameScreen's rule methods directly on a second GameScreen and GameCanvas built beside
 * the booted game, with no key presses. Each test starts from newGame, where A has 2000 fame and
 * 100 stamina, and checks return codes and changed fields: fame costs, affection moves, save and
 * load, the calendar, the outcome, the draw, corner turns and square routing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** GameScreen's rules, on a game of its own beside the running one. */
public class GameScreenRulesTest {
    private GameScreen game;
    private GameCanvas canvas;
    private CharacterData a, b;

    @Before
    public void newGame() throws Exception {
        // Booting first makes the emulator available before another GameCanvas is built; the
        // GameScreen gets a null MIDlet, and the canvas is linked back to it.
        GameHarness.boot();
        canvas = new GameCanvas();
        game = new GameScreen(null, canvas);
        canvas.gameLogic = game;
        game.startGame();
        game.newGame();
        a = game.playerA;
        b = game.playerB;
    }

    @Test
    public void askingAnItemCostsFameAndThePillOnlyOnce() {
        // Item 0 costs 1000 fame and is refused a second time; item 2 is refused at 39 fame, while
        // item 1 costs 10, leaving 29.
        assertTrue(game.askItem((byte) 0));
        assertEquals(1000, a.fame);
        assertFalse(game.askItem((byte) 0));
        a.fame = 39;
        assertFalse(game.askItem((byte) 2));
        assertEquals(0, a.itemCounts[2]);
        assertTrue(game.askItem((byte) 1));
        assertEquals(29, a.fame);
        assertEquals(1, a.itemCounts[1]);
    }

    @Test
    public void donatingNeedsTheItemAndPaysItsFame() {
        // Donating without the treasure fails and leaves fame at 2000; with one, treasure 1 pays
        // 40 and is used up.
        assertFalse(game.donateTreasure((byte) 1));
        assertEquals(2000, a.fame);
        a.treasureCounts[1] = 1;
        assertTrue(game.donateTreasure((byte) 1));
        assertEquals(2040, a.fame);
        assertEquals(0, a.treasureCounts[1]);
    }

    @Test
    public void learningReportsAlreadyLearnedBeforeTooLittleFame() {
        // learnSkill answers 0 for learned, 2 for already learned and 1 for too little fame; skill
        // 3 costs 1500, and the 500 left is too little for skill 1.
        assertEquals(0, game.learnSkill((byte) 3));
        assertEquals(500, a.fame);
        assertEquals(2, game.learnSkill((byte) 3));
        assertEquals(1, game.learnSkill((byte) 1));
        assertFalse(a.skillLearned[1]);
        assertEquals(500, a.fame);
    }

    @Test
    public void giftsSkillsAndFriendshipMoveAffectionFromBToA() {
        assertFalse(game.giveGift((byte) 2));
        a.giftCounts[2] = 1;
        assertTrue(game.giveGift((byte) 2));
        assertEquals(62, a.counters[0]);
        assertEquals(38, b.counters[0]);

        // useSkill answers 1 when the skill is not learned and 2 below 25 stamina; at exactly 25
        // it spends all of it and moves 2 more points (62 to 64), and lastChange records the 2.
        assertEquals(1, game.useSkill((byte) 1));
        a.skillLearned[1] = true;
        a.stamina = 24;
        assertEquals(2, game.useSkill((byte) 1));
        a.stamina = 25;
        assertEquals(0, game.useSkill((byte) 1));
        assertEquals(0, a.stamina);
        assertEquals(64, a.counters[0]);
        assertEquals(36, b.counters[0]);
        assertEquals(2, game.lastChange);

        // deepenBond answers 2 at 0 stamina; with 100 stamina, person 0 costs 20 stamina and moves
        // 1 point, 64 to 65.
        assertEquals(2, game.deepenBond((byte) 0));
        a.stamina = 100;
        assertEquals(1, game.deepenBond((byte) 1));
        assertEquals(0, game.deepenBond((byte) 0));
        assertEquals(80, a.stamina);
        assertEquals(65, a.counters[0]);
        assertEquals(35, b.counters[0]);
    }

    @Test
    public void onlyWineAndGinsengAreDrunkAndStaminaStopsAt1000() {
        // Items 0 and 1 are refused even when held; item 2 adds 50 stamina, capped so 980 reaches
        // 1000, stores 50 in lastEvent, sets ended and is used up.
        a.itemCounts[0] = 1;
        assertFalse(game.useItem((byte) 0));
        assertFalse(game.useItem((byte) 1));
        a.itemCounts[2] = 1;
        a.stamina = 980;
        assertTrue(game.useItem((byte) 2));
        assertEquals(1000, a.stamina);
        assertEquals(50, a.lastEvent);
        assertTrue(a.ended);
        assertEquals(0, a.itemCounts[2]);
    }

    @Test
    public void saveAndLoadRoundTrip() throws Exception {
        game.month = 4;
        game.day = 9;
        game.pot = 730;
        a.col = 13;
        a.row = 6;
        a.stamina = 321;
        a.fame = 1500;
        a.visited[20] = true;
        a.skillLearned[2] = true;
        a.treasureCounts[0] = 2;
        a.giftCounts[1] = 3;
        a.itemCounts[2] = 1;
        b.force = 77;
        b.status = 1;
        b.visited[30] = true;
        b.counters[5] = 45;
        // newGame and currentPlayer 1 overwrite the live values, so every field checked below must
        // come from the store.
        assertTrue(game.saveGame());
        game.newGame();
        game.currentPlayer = 1;
        assertTrue(game.loadGame());
        assertEquals(4, game.month);
        assertEquals(9, game.day);
        assertEquals(730, game.pot);
        assertEquals(13, a.col);
        assertEquals(6, a.row);
        assertEquals(321, a.stamina);
        assertEquals(1500, a.fame);
        assertTrue(a.visited[20]);
        assertTrue(a.skillLearned[2]);
        assertEquals(2, a.treasureCounts[0]);
        assertEquals(3, a.giftCounts[1]);
        assertEquals(1, a.itemCounts[2]);
        assertEquals(77, b.force);
        assertEquals(1, b.status);
        assertTrue(b.visited[30]);
        assertEquals(45, b.counters[5]);
        // A's affection for person 5 comes back as 55, so the pair still sums to 100 with B's 45.
        assertEquals(55, a.counters[5]);
        assertEquals(0, game.currentPlayer);
        assertEquals(6, game.state);
    }

    @Test
    public void dayAdvancesAfterBsTurnAndMonthEndShowsSupport() {
        // The day moves only after B's turn: day 30 becomes 31 on the board, day 31 of month 1
        // becomes month 2, day 1 in state 15, and day 28 of month 2 rolls to month 3.
        game.currentPlayer = 1;
        game.day = 30;
        game.advanceDay();
        assertEquals(31, game.day);
        assertEquals(6, game.state);
        game.currentPlayer = 1;
        game.advanceDay();
        assertEquals(2, game.month);
        assertEquals(1, game.day);
        assertEquals(15, game.state);
        game.currentPlayer = 1;
        game.day = 28;
        game.advanceDay();
        assertEquals(3, game.month);
    }

    private void everyPerson(int affectionA, int affectionB) {
        for (int person = 0; person < 12; person++) {
            a.counters[person] = (byte) affectionA;
            b.counters[person] = (byte) affectionB;
        }
    }

    @Test
    public void outcomeIsAWinForWhoeverIsAheadWithEveryPersonElseDecidedByTotalsInMonth13() {
        // Outcome 1 when A leads with every person, 0 when B does, 2 otherwise; one person where B
        // leads keeps it at 2.
        everyPerson(60, 40);
        game.computeOutcome();
        assertEquals(1, game.outcome);
        everyPerson(35, 65);
        game.computeOutcome();
        assertEquals(0, game.outcome);
        everyPerson(50, 50);
        game.computeOutcome();
        assertEquals(2, game.outcome);
        b.counters[0] = 51;
        a.counters[0] = 49;
        game.computeOutcome();
        assertEquals(2, game.outcome);
        // In month 13 the totals decide: with the others at 50, A's 599 loses to B's 601; then 60
        // to 40 with person 1 makes it 609 to 591 for A.
        game.month = 13;
        game.computeOutcome();
        assertEquals(0, game.outcome);
        a.counters[1] = 60;
        b.counters[1] = 40;
        game.computeOutcome();
        assertEquals(1, game.outcome);
    }

    @Test
    public void drawPaysThePotToTheHolderOfTheSumOrGrowsIt() {
        // With no holder the 800 pot grows by 500 to 1300, and the no-winner line is shown.
        game.pot = 800;
        game.runLottery();
        assertEquals(1300, game.pot);
        assertEquals("没人中奖,下月努力呀", canvas.prizeLine2);
        // B holds every slot that a six-dice sum can select, so the draw pays B: B's fame reads
        // 1300, the pot returns to 500 and the winning slot is freed.
        for (int number = 5; number < 36; number++) {
            b.visited[number] = true;
        }
        int sum = 0;
        game.runLottery();
        for (int die = 0; die < 6; die++) {
            sum += canvas.prizeDigits[die];
        }
        assertEquals(sum, canvas.prizeFrame);
        assertEquals(500, game.pot);
        assertEquals(1300, b.fame);
        assertFalse(b.visited[sum - 1]);
        assertTrue(canvas.prizeDrawn);
    }

    @Test
    public void cornersTurnAndRow8EndsBranch() {
        assertEquals(4, game.resolveTile((short) 0, (short) 0, (byte) 1, false));
        assertEquals(2, game.resolveTile((short) 0, (short) 0, (byte) 3, false));
        assertEquals(4, game.resolveTile((short) 0, (short) 17, (byte) 2, false));
        assertEquals(1, game.resolveTile((short) 0, (short) 17, (byte) 3, false));
        assertEquals(2, game.resolveTile((short) 13, (short) 0, (byte) 4, false));
        assertEquals(3, game.resolveTile((short) 13, (short) 0, (byte) 1, false));
        assertEquals(3, game.resolveTile((short) 13, (short) 17, (byte) 2, false));
        assertEquals(1, game.resolveTile((short) 13, (short) 17, (byte) 4, false));
        assertEquals(2, game.resolveTile((short) 0, (short) 8, (byte) 2, true));
        assertEquals(4, game.resolveTile((short) 5, (short) 8, (byte) 4, false));
        // The branch at each end of row 8 is random, so twenty tries only check that each answer
        // is one of the two allowed.
        for (int i = 0; i < 20; i++) {
            byte fromLeft = game.resolveTile((short) 0, (short) 8, (byte) 3, false);
            assertTrue(fromLeft == 1 || fromLeft == 2);
            byte fromTop = game.resolveTile((short) 13, (short) 8, (byte) 2, false);
            assertTrue(fromTop == 2 || fromTop == 3);
        }
    }

    private void landA(int col, int row) {
        // Puts A on the cell as if a walk had just ended in state 10, and clears resultCode so
        // each landing shows its own code.
        game.currentPlayer = 0;
        a.col = (byte) col;
        a.row = (byte) row;
        game.state = 10;
        canvas.resultCode = 0;
        game.handleTileEvent();
    }

    @Test
    public void squaresRouteToTheirScreens() {
        landA(4, 8);
        assertEquals(11, game.state);
        assertEquals(130, a.stamina);
        landA(7, 8);
        assertEquals(12, game.state);
        landA(0, 5);
        assertEquals(1, canvas.resultCode);
        landA(0, 4);
        assertEquals(3, canvas.resultCode);
        landA(13, 8);
        assertEquals(13, game.state);
        landA(12, 8);
        assertEquals(14, game.state);
        assertEquals(2, game.slot);
        landA(6, 3);
        assertEquals(6, game.state);
        assertEquals(1, game.currentPlayer);
        // B landing on (3,8) passes the turn back to A; on (7,8), where A opened state 12, B gets
        // state 11 with an effect text.
        b.col = 3;
        b.row = 8;
        game.handleTileEvent();
        assertEquals(0, game.currentPlayer);
        b.col = 7;
        game.currentPlayer = 1;
        game.handleTileEvent();
        assertEquals(11, game.state);
        assertEquals("血彪来到大厅，看看我的声望地位吧。", canvas.effectText);
    }

    @Test
    public void eventTextsChangeTheStatsTheySay() {
        // getEventTextA both returns the text and applies it: tile 80 adds 20 fame to A.
        game.cursorTile = 80;
        assertEquals("罗飞为酒楼护航，名声提高20点。", game.getEventTextA());
        assertEquals(2020, a.fame);
        game.cursorTile = ImageBank.frameYuanSu1;
        game.getEventTextA();
        game.getEventTextB();
        assertEquals(51, a.intellect);
        assertEquals(51, b.intellect);
        game.cursorTile = ImageBank.frameYuanSu2;
        game.getEventTextA();
        assertEquals(51, a.force);
        a.stamina = 10;
        game.cursorTile = 70;
        game.getEventTextA();
        assertEquals(1000, a.stamina);
        // The random event is found through eventTexts; fame from 0 is floored at 0, and the mood
        // frame follows the sign of the delta.
        game.cursorTile = ImageBank.frameYuanSu9;
        a.fame = 0;
        String text = game.getEventTextA();
        int event = java.util.Arrays.asList(CharacterData.eventTexts).indexOf(text);
        assertEquals(Math.max(0, CharacterData.eventDeltas[event]), a.fame);
        assertEquals(CharacterData.eventDeltas[event] > 0 ? ImageBank.frameXinQing1 : ImageBank.frameXinQing0, a.selected);
        // In month 5, tile 55 moves 2 points of person 4's affection from A to B, 30/70 becoming
        // 28/72.
        game.month = 5;
        game.cursorTile = 55;
        assertEquals("流星对血彪感情增加2点", game.getEventTextB());
        assertEquals(72, b.counters[4]);
        assertEquals(28, a.counters[4]);
    }
}
