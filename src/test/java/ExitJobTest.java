/*
 * Boots the shared game, lets the logo end by itself into the main menu (state 2), picks the entry
 * above the first, and checks that the emulator no longer holds the MIDlet or its context.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 7: the logo runs out by itself, and Exit on the main menu ends the MIDlet. */
public class ExitJobTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        GameHarness.boot();
        GameHarness.waitFor("the logo to end by itself", () -> GameHarness.game.state == 2, 10000);
        GameHarness.press(GameHarness.UP, GameHarness.FIRE);
        GameHarness.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != GameHarness.midlet, 5000);
        assertNull(MIDletBridge.getMIDletContext(GameHarness.midlet));
    }
}
