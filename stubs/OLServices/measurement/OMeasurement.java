// Stand-in for HOBOware's measurement base: what a series measures, its unit, sample size and working range.
package OLServices.measurement;

/**
 * Long property starts as the property; getSensorWorkingRange returns the stored array itself.
 */
public class OMeasurement {

  private String prop;
  private String longProp;
  private String unit;
  private final int sampleBits;
  private final double[] sensorWorkingRange;

  public OMeasurement(String prop, String unit, int sampleBits, double min, double max) {
    this.prop = prop;
    this.longProp = prop;
    this.unit = unit;
    this.sampleBits = sampleBits;
    this.sensorWorkingRange = new double[] {min, max};
  }

  public String getProp() {
    return prop;
  }

  public void setProp(String prop) {
    this.prop = prop;
  }

  public String getLongProp() {
    return longProp;
  }

  public void setLongProp(String longProp) {
    this.longProp = longProp;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public int getSampleBits() {
    return sampleBits;
  }

  public double[] getSensorWorkingRange() {
    return sensorWorkingRange;
  }
}
