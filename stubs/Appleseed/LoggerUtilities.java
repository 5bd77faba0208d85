// Stand-in for HOBOware's LoggerUtilities: whether a data assistant preset belongs to a series.
package Appleseed;

import OLServices.channel.OChannel;
import OLServices.launchparamaters.OLDataAssistantParamsX;

public class LoggerUtilities {

  public static boolean isDataAssistantChannelMatch(OChannel channel, OLDataAssistantParamsX params, boolean isHWS) {
    String subSerial = String.valueOf(isHWS ? channel.getSubSensorNumber() : channel.getPhysicalChannelNumber());
    return channel.getSerialNumber().equals(params.getSerialNumber()) && subSerial.equals(params.getSubSerialNumber());
  }
}
