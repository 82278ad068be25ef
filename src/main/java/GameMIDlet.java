import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {
  private GameScreen controller = null;
  private GameCanvas canvas = null;
  private Timer timer = null;
  private boolean started = false;

  public final void startApp() throws MIDletStateChangeException {
    Displayable current;
    // A null current screen means a first launch; a resume after pause re-shows whatever screen
    // was current.
    if((current = Display.getDisplay(this).getCurrent()) == null) {
      try {
        this.canvas = new GameCanvas();
        this.controller = new GameScreen(this, this.canvas);
      } catch (Exception e) {
        e.printStackTrace();
        // Without a canvas and a game there is nothing to start; the runtime reports the failure.
        throw new MIDletStateChangeException(e.toString());
      }

      this.canvas.gameLogic = this.controller;
      Display.getDisplay(this).setCurrent(this.canvas);
      // Off the UI thread, so startApp returns before startGame runs.
      if(!this.started) {
        // Start the game once on a background timer thread, then discard the timer
        TimerTask startTask = new TimerTask() {
           public final void run() {
              try {
                 GameMIDlet.this.controller.startGame();
              } catch (Exception e) {
                 // Failures are printed, not rethrown, so the timer below is always cancelled and
                 // released.
                 e.printStackTrace();
              }

              GameMIDlet.this.timer.cancel();
              GameMIDlet.this.timer = null;
           }
        };
        this.timer = new Timer();
        this.timer.schedule(startTask, 0L);
      }
    } else {
      Display.getDisplay(this).setCurrent(current);
    }

  }

  public final void pauseApp() {
  }

  public final void destroyApp(boolean unconditional) {
    // Null if construction in startApp threw.
    if(this.controller != null) {
      this.controller.exitGame();
    }

  }
}
