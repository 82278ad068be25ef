/*
 * A timer task that, on each tick, reads game.state and advances whatever that state animates or
 * waits for: the logo pause, loading progress, the choice made after a result, the mood animation,
 * text scrolling, a timed pause, actor scrolling, a prize spin and the ending scroll. Most
 * branches finish by cancelling a timer held on the game or canvas and setting that field to null
 * before moving to the next state. The three counters are kept on this instance, so they persist
 * from one tick to the next.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public final class GameTimerTask extends TimerTask {
    private GameScreen game;
    /**
     * Counts state 6 ticks once moodIndex has reached the last offset; for example, at 14 ticks
     * (14 × 100 ≥ 1400) the chat timer stops and state 10 begins.
     */
    private int elapsedTicks = 0;
    /**
     * Counts state 4 ticks; textScrollY moves by frameDelay only when this is 0, 20, 40 and so on.
     */
    public int frameCount;
    public int scrollCount;

    public GameTimerTask(GameScreen game) {
        this.game = game;
    }

    public final void run() {
        switch (game.state) {
        case 1:
            try {
                // Sleeps on the timer's own thread, so this tick takes two seconds before the logo
                // timer is cancelled and state 2 starts.
                Thread.sleep(2000L);
            } catch (Exception e) {
            }
            game.canvas.logoTimer.cancel();
            game.canvas.logoTimer = null;
            game.setState(2);
            break;

        case -1:
            // each tick advances the progress by 100 ms
            game.loadProgress += 100;
            // Starting from 0, the 20th tick is the first to reach 2000 and go past this point.
            if (game.loadProgress < 2000L)
                return;
            if (game.showingLogo)
                game.canvas.repaint();
            game.showingLogo = false;
            // Once every item is loaded, this waits 4.5 seconds, stops game.timer and drops
            // boxImage so System.gc can reclaim it; the repaint below runs in either case.
            if (game.getTotalCount() == game.getLoadedCount()) {
                try {
                    Thread.sleep(4500L);
                } catch (Exception ex) {}
                if (game.timer != null)
                    game.timer.cancel();
                game.timer = null;
                game.boxImage = null;
                System.gc();
            }
            game.canvas.repaint();
            break;

        case 10:
            if (!game.canvas.pendingResult) {
                game.updateAnimation();
                return;
            }
            // Codes 1 and 3 open a scene, and 2 or 4 to 7 reset the code and advance the day; any
            // other code only stops moveTimer below.
            if (game.canvas.resultCode == 1)
                game.openScene(GameCanvas.MENU_TEMPLE);
            else if (game.canvas.resultCode == 3)
                game.openScene(GameCanvas.MENU_LEARN);
            else if (game.canvas.resultCode == 2 || game.canvas.resultCode == 4 || game.canvas.resultCode == 5 || game.canvas.resultCode == 6 || game.canvas.resultCode == 7) {
                game.canvas.resultCode = 0;
                game.advanceDay();
            }
            game.canvas.moveTimer.cancel();
            game.canvas.moveTimer = null;
            break;

        case 6:
            if (game.canvas.moodFlag == 1) {
                if (game.canvas.moodIndex < game.canvas.moodOffsets.length - 1) {
                    game.canvas.moodIndex++;
                    game.canvas.repaint();
                    return;
                }
                elapsedTicks++;
                if (game.canvas.chatTimer2 != null && elapsedTicks * 100L >= 1400L) {
                    game.canvas.chatTimer2.cancel();
                    game.canvas.chatTimer2 = null;
                    game.setState(10);
                }
            } else {
            	// Any moodFlag other than 1 ends the chat timer at once; if a mood gain is
            	// showing, one repaint hides it instead of advancing the day.
            	game.canvas.chatTimer2.cancel();
                game.canvas.chatTimer2 = null;
                if (game.canvas.moodGainShown) {
                    game.canvas.moodGainShown = false;
                    game.canvas.repaint();
                } else {
                    game.advanceDay();
                }
            }
            break;

        case 4:
            // Once textEndY drops to 30 or below, finishRound runs and any exception it throws is
            // discarded.
            if (game.canvas.textEndY > 30) {
                if (frameCount % 20 == 0)
                    game.canvas.textScrollY -= game.canvas.frameDelay;
                frameCount++;
                game.canvas.repaint();
                return;
            }
            try {
            	game.finishRound();
            } catch (Exception ex) {
            }
            break;

        case 11:
            // a select key press skips the pause
            if (game.canvas.lastKey == -5 || game.canvas.lastKey == Canvas.KEY_NUM5) {
            	game.canvas.effectTimer.cancel();
                game.canvas.effectTimer = null;
                game.advanceDay();
            } else {
                try {
                    Thread.sleep(2000L);
                } catch (Exception ex) {}
                game.canvas.effectTimer.cancel();
                game.canvas.effectTimer = null;
                game.advanceDay();
            }
            break;

        case 19:
            // Like state 4, this lowers actorIndex by 20 on ticks 0, 20, 40 and so on, and this
            // branch never cancels a timer.
            if (scrollCount % 20 == 0)
                game.canvas.actorIndex -= 20;
            scrollCount++;
            game.canvas.repaint();
            break;

        case 16:
            // This reads spinSpeeds[5], so that array needs at least six entries.
            if (game.canvas.spinPos + game.canvas.spinSpeeds[5] == game.canvas.spinLength - 1) {
                game.canvas.prizeTimer.cancel();
                game.canvas.prizeTimer = null;
                game.canvas.prizeDrawn = false;
            } else {
                game.canvas.spinPos++;
            }
            game.canvas.repaint();
            break;

        case 17:
            if (game.canvas.endingHeight > 80) {
                game.canvas.endingScroll += 2;
                game.canvas.repaint();
                return;
            }
            // The null check lets later ticks pass without error once the ending timer is already
            // cleared.
            if (game.canvas.endingTimer != null) {
                game.canvas.endingTimer.cancel();
                game.canvas.endingTimer = null;
            }
            break;

        default:
            break;
        }
    }
}
