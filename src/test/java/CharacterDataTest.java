/*
 * Checks CharacterData's own arithmetic on bare players 0 and 1, built with a null second
 * argument: stat caps, the fight penalty, the dice total and reset.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The two players' stat rules. */
public class CharacterDataTest {
    private final CharacterData a = new CharacterData(0, null);

    @Test
    public void staminaAndForceAreCappedAtTheTopOnly() {
        // Stamina is capped at 1000 and force at 100, but neither is floored: 10 minus 30 gives
        // -20, and 5 minus 10 gives -5.
        a.stamina = 980;
        a.addStamina(50);
        assertEquals(1000, a.stamina);
        a.stamina = 10;
        a.addStamina(-30);
        assertEquals(-20, a.stamina);
        a.force = 95;
        a.addForce(10);
        assertEquals(100, a.force);
        a.force = 5;
        a.addForce(-10);
        assertEquals(-5, a.force);
    }

    @Test
    public void penaltySendsEachPlayerHomeAndFloorsStamina() {
        // The penalty takes 30 stamina without going below 0, so 20 becomes 0 and 100 becomes 70,
        // and it moves each player to their own home cell.
        a.stamina = 20;
        a.applyPenalty();
        assertEquals(2, a.status);
        assertEquals(0, a.stamina);
        assertEquals(3, a.col);
        assertEquals(8, a.row);
        assertEquals(4, a.facing);
        CharacterData b = new CharacterData(1, null);
        b.stamina = 100;
        b.applyPenalty();
        assertEquals(70, b.stamina);
        assertEquals(9, b.col);
        assertEquals(8, b.row);
    }

    @Test
    public void secondDieCountsOnlyWithTheSpeedPill() {
        // Without item 0 only the first die counts (4); holding it adds the second, 4 + 5 = 9.
        a.diceFirst = 4;
        a.diceSecond = 5;
        assertEquals(4, a.getDiceTotal());
        a.itemCounts[0] = 1;
        assertEquals(9, a.getDiceTotal());
    }

    @Test
    public void resetStartsAatHomeAndMirrorsBsAffection() {
        a.giftCounts[1] = 3;
        a.skillLearned[2] = true;
        a.visited[7] = true;
        a.reset();
        assertEquals(2000, a.fame);
        assertEquals(100, a.stamina);
        assertEquals(0, a.giftCounts[1]);
        assertEquals(false, a.skillLearned[2]);
        assertEquals(false, a.visited[7]);
        CharacterData b = new CharacterData(1, null);
        b.reset();
        assertEquals(13, b.col);
        assertEquals(3, b.row);
        // Each of the 12 people's affection is split between the two players, so every pair sums
        // to 100.
        for (int person = 0; person < 12; person++) {
            assertEquals(100, a.counters[person] + b.counters[person]);
        }
    }
}
