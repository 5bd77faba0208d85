// Stand-in for HOBOware's logger: its kind, logging interval and launch parameters.
package OLServices;

import OLServices.launchparamaters.OLDataAssistantParamsX;
import OLServices.launchparamaters.OLaunchParameters;

/**
 * Holds fixed settings; createOLDataAssistantParams numbers presets 1, 2, 3 in call order.
 */
public class OLogger {

  private final boolean hws;
  private final double loggingInterval;
  private final OLaunchParameters launchParameters = new OLaunchParameters();
  private int nextUniqueID = 1;

  public OLogger(boolean hws, double loggingIntervalSeconds) {
    this.hws = hws;
    this.loggingInterval = loggingIntervalSeconds;
  }

  public boolean isHWS() {
    return hws;
  }

  public double getLoggingInterval() {
    return loggingInterval;
  }

  public OLaunchParameters getLaunchParameters() {
    return launchParameters;
  }

  public OLDataAssistantParamsX createOLDataAssistantParams() {
    return new OLDataAssistantParamsX(nextUniqueID++);
  }
}
