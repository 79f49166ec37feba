package CTL;

import java.util.Formatter;
import java.util.Locale;

/**
 * Timer class.
 * 
 */
public class Timer {
  private long time = -1;

  /** Create (+start) a new timer. */
  public Timer() {
    time = System.nanoTime();
  }

  /**
   * Stops the timer and returns elapsed time (in nanoseconds).
   * Timer should not be used after this is called.
   */
  public long stop() {
    time = stop2();
    return time;
  }

  /**
   * Returns elapsed time (in nanoseconds).
   * Doesn't stop the timer!
   */
  public long stop2() {
    return System.nanoTime() - time;
  }

  /**
   * Converts nanoseconds to seconds.
   */
  public static String timestr(long time) {
    StringBuilder sb = new StringBuilder();
    Formatter f = new Formatter(sb, Locale.US);

    f.format("%.6f", time * Math.pow(10, -9));
    return  sb.toString();
  }

  /** Formats time to a decimal number. */
  @Override
  public String toString() {
    return timestr(time);
  }

  /**
   * Wrapper to Thread.sleep().
   */
  public static void sleep(long millisecs) {
    try {
      Thread.sleep(millisecs);
    } catch (InterruptedException e) { }
  }

  /** Test me! */
  public static void main(String [] args) {
    Timer t = new Timer();
    sleep(100);
    t.stop();
    System.out.println(t);
  }

}
