import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The two players' stat rules. */
public class CharacterDataTest {
    private final CharacterData a = new CharacterData(0, null);

    @Test
    public void goldAndFameAreCappedAtTheTopOnly() {
        a.gold = 980;
        a.addGold(50);
        assertEquals(1000, a.gold);
        a.gold = 10;
        a.addGold(-30);
        assertEquals(-20, a.gold);
        a.fame = 95;
        a.addFame(10);
        assertEquals(100, a.fame);
        a.fame = 5;
        a.addFame(-10);
        assertEquals(-5, a.fame);
    }

    @Test
    public void penaltySendsEachPlayerHomeAndFloorsGold() {
        a.gold = 20;
        a.applyPenalty();
        assertEquals(2, a.status);
        assertEquals(0, a.gold);
        assertEquals(3, a.col);
        assertEquals(8, a.row);
        assertEquals(4, a.facing);
        CharacterData b = new CharacterData(1, null);
        b.gold = 100;
        b.applyPenalty();
        assertEquals(70, b.gold);
        assertEquals(9, b.col);
        assertEquals(8, b.row);
    }

    @Test
    public void secondDieCountsOnlyWithTheSpeedPill() {
        a.diceFirst = 4;
        a.diceSecond = 5;
        assertEquals(4, a.getDiceTotal());
        a.roleCounts[0] = 1;
        assertEquals(9, a.getDiceTotal());
    }

    @Test
    public void resetStartsAatHomeAndMirrorsBsAffection() {
        a.tierCounts[1] = 3;
        a.eventFlags[2] = true;
        a.visited[7] = true;
        a.reset();
        assertEquals(2000, a.timeLeft);
        assertEquals(100, a.gold);
        assertEquals(0, a.tierCounts[1]);
        assertEquals(false, a.eventFlags[2]);
        assertEquals(false, a.visited[7]);
        CharacterData b = new CharacterData(1, null);
        b.reset();
        assertEquals(13, b.col);
        assertEquals(3, b.row);
        for (int person = 0; person < 12; person++) {
            assertEquals(100, a.counters[person] + b.counters[person]);
        }
    }
}
