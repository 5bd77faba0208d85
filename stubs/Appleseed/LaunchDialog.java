// Stand-in for HOBOware's LaunchDialog: the series of a readout without those that data assistants made.
package Appleseed;

import OLServices.channel.OChannel;

import java.util.ArrayList;

public class LaunchDialog {

  public static ArrayList removeDerivedChannels(ArrayList channels) {
    ArrayList logged = new ArrayList();
    for (Object o : channels) {
      if (((OChannel)o).isReal()) {
        logged.add(o);
      }
    }
    return logged;
  }
}
