// Stand-in for HOBOware's logging interval item of a series.
package OLServices.channel;

public class OInterval {

  private final double logIntervalSeconds;

  public OInterval(double logIntervalSeconds) {
    this.logIntervalSeconds = logIntervalSeconds;
  }

  public double getLogIntervalSeconds() {
    return logIntervalSeconds;
  }
}
