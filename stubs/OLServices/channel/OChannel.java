// Stand-in for HOBOware's OChannel: one series of a data set, its data, time, measurement and details.
package OLServices.channel;

import OLServices.OLogger;
import OLServices.measurement.OMeasurement;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Plain holder of one series: setters store values as given and getters return them, with no
 * checks. Object IDs come from a static counter shared by all instances, starting at 1, and the
 * series counts as interval-timed whenever its interval list is nonempty.
 */
public class OChannel {

  private static int nextObjectId = 1;

  private final String serialNumber;
  private final int objectId = nextObjectId++;
  private OSensorData sensorData;
  private int sampleCount;
  private double[] timeArray;
  private Calendar firstSampleTime;
  private ArrayList intervals = new ArrayList();
  private OMeasurement measurement;
  private int subSensorNumber;
  private int physicalChannelNumber;
  private OLogger logger;
  private Object loggerParameters;
  private String longDescription;
  private String shortDescription;
  private String label;
  private String channelName;
  private int channelTypeIdentifier;
  private boolean linearScaled;
  private boolean enabled;
  private boolean real;
  private boolean psdaChannel;
  private boolean derivedParent;
  private boolean loggedStatistics;
  private double channelMin;
  private double channelMax;
  private double average;
  private double stdDev;
  private double firstRealScalingValue;
  private double secondRealScalingValue;
  private String[] customInfo;

  public OChannel(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public OSensorData getSensorData() {
    return sensorData;
  }

  /**
   * Keeps a copy of the first count values; a count larger than the array pads with zeros, and a
   * negative count throws.
   */
  public void addSensorData(double[] data, int count) {
    sensorData = new OSensorData(data, count);
  }

  public int getSampleCount() {
    return sampleCount;
  }

  public void setSampleCount(int sampleCount) {
    this.sampleCount = sampleCount;
  }

  public double[] getTimeArray() {
    return timeArray;
  }

  public void setTimeArray(double[] timeArray) {
    this.timeArray = timeArray;
  }

  public Calendar getFirstSampleTime() {
    return firstSampleTime;
  }

  public void setFirstSampleTime(Calendar firstSampleTime) {
    this.firstSampleTime = firstSampleTime;
  }

  public boolean isUsingIntervalForTime() {
    return !intervals.isEmpty();
  }

  public int getIntervalCount() {
    return intervals.size();
  }

  /**
   * An index at or past the list's size gives null, but a negative index throws from
   * ArrayList.get.
   */
  public OInterval getIntervalItem(int index) {
    return index < intervals.size() ? (OInterval)intervals.get(index) : null;
  }

  public ArrayList getIntervals() {
    return intervals;
  }

  public void setIntervals(ArrayList intervals) {
    this.intervals = intervals;
  }

  public OMeasurement getObjMeasurement() {
    return measurement;
  }

  public OMeasurement getMeasurementObj() {
    return measurement;
  }

  public void setObjMeasurement(OMeasurement measurement) {
    this.measurement = measurement;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public int getSubSensorNumber() {
    return subSensorNumber;
  }

  public int getPhysicalChannelNumber() {
    return physicalChannelNumber;
  }

  public void setPhysicalChannelNumber(int physicalChannelNumber) {
    this.physicalChannelNumber = physicalChannelNumber;
  }

  public int getObjectId() {
    return objectId;
  }

  public OLogger getOLogger() {
    return logger;
  }

  public void setOLogger(OLogger logger) {
    this.logger = logger;
  }

  public Object getLoggerParameters() {
    return loggerParameters;
  }

  public void setLoggerParameters(Object loggerParameters) {
    this.loggerParameters = loggerParameters;
  }

  public String getLongDescription() {
    return longDescription;
  }

  public void setLongDescription(String longDescription) {
    this.longDescription = longDescription;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public void setShortDescription(String shortDescription) {
    this.shortDescription = shortDescription;
  }

  public String getLabel() {
    return label;
  }

  public String getChannelName() {
    return channelName;
  }

  public int getChannelTypeIdentifier() {
    return channelTypeIdentifier;
  }

  public void setChannelTypeIdentifier(int channelTypeIdentifier) {
    this.channelTypeIdentifier = channelTypeIdentifier;
  }

  public boolean isLinearScaled() {
    return linearScaled;
  }

  public void setLinearScaled(boolean linearScaled) {
    this.linearScaled = linearScaled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isReal() {
    return real;
  }

  public void setReal(boolean real) {
    this.real = real;
  }

  public void setIsPSDAChannel(boolean psdaChannel) {
    this.psdaChannel = psdaChannel;
  }

  public void setIsDerivedParent(boolean derivedParent) {
    this.derivedParent = derivedParent;
  }

  public boolean isLoggedStatistics() {
    return loggedStatistics;
  }

  public void setChannelMin(double channelMin) {
    this.channelMin = channelMin;
  }

  public void setChannelMax(double channelMax) {
    this.channelMax = channelMax;
  }

  public void setAverage(double average) {
    this.average = average;
  }

  public void setStdDev(double stdDev) {
    this.stdDev = stdDev;
  }

  public void setFirstRealScalingValue(double firstRealScalingValue) {
    this.firstRealScalingValue = firstRealScalingValue;
  }

  public void setSecondRealScalingValue(double secondRealScalingValue) {
    this.secondRealScalingValue = secondRealScalingValue;
  }

  public String[] getCustomInfo() {
    return customInfo;
  }

  public void setCustomInfo(String[] customInfo) {
    this.customInfo = customInfo;
  }
}
