// Stand-in for HOBOware's LaunchPanelSensors: the series of a readout without the logged statistics series.
package Appleseed.launch;

import OLServices.channel.OChannel;

import java.util.ArrayList;

public class LaunchPanelSensors {

  public static ArrayList removeLoggedStatisticsChannels(ArrayList channels) {
    ArrayList logged = new ArrayList();
    for (Object o : channels) {
      if (!((OChannel)o).isLoggedStatistics()) {
        logged.add(o);
      }
    }
    return logged;
  }
}
