/*
 * Boots the MIDlet through GameHarness, checks that every image in ImageBank loaded, then presses
 * keys on the logo screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Job 1: the phone runtime starts the MIDlet; the logo gives way to the main menu. */
public class StartJobTest {
    @Test
    public void loadsEveryImageThenLogoSkipsToMenuOnAnyKeyButBack() throws Exception {
        GameHarness.boot();
        GameScreen game = GameHarness.game;
        assertEquals(1, game.state);
        assertEquals(game.getTotalCount(), game.getLoadedCount());
        for (int image = 0; image < ImageBank.images.length; image++) {
            // The image's path serves as the failure message, so a failed check names the missing
            // file.
            assertNotNull(ImageBank.imagePaths[image], ImageBank.images[image]);
        }
        // Key -10 is the Back key here and must leave the logo in place. Any other key goes to the
        // menu and clears the logo timer.
        GameHarness.press(-10);
        assertEquals(1, game.state);
        GameHarness.press(GameHarness.DOWN);
        assertEquals(2, game.state);
        assertNull(GameHarness.canvas.logoTimer);
    }
}
