// Stand-in for HOBOware's OMeasurementH21: the measurement of a smart sensor, known by its part number.
package OLServices.measurement.h21;

import OLServices.measurement.OMeasurement;

public class OMeasurementH21 extends OMeasurement {

  private final String partNumber;

  public OMeasurementH21(String partNumber, String prop, String unit, int sampleBits) {
    super(prop, unit, sampleBits, 0, Math.pow(2, sampleBits) - 1);
    this.partNumber = partNumber;
  }

  public String getPartNumber() {
    return partNumber;
  }
}
