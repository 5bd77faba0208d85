// Stand-in for HOBOware's OMEnergy: an energy measurement in kWh over the range given.
package OLServices.measurement;

public class OMEnergy extends OMeasurement {

  public OMEnergy(double min, double max) {
    super("Energy", "kWh", 32, min, max);
  }
}
