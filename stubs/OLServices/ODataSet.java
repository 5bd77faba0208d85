// Stand-in for HOBOware's ODataSet: the series of one readout and the logger they came from.
package OLServices;

import OLServices.channel.OChannel;

import java.util.ArrayList;

public class ODataSet {

  private final OLogger logger;
  private final ArrayList channels = new ArrayList();

  public ODataSet(OLogger logger) {
    this.logger = logger;
  }

  public ArrayList getChannels() {
    return channels;
  }

  public OLogger getLogger() {
    return logger;
  }

  public int addChannelObject(OChannel channel) {
    channels.add(channel);
    return channels.size();
  }
}
