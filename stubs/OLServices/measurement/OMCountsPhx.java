// Stand-in for HOBOware's OMCountsPhx: the pulse counts of a logger's pulse input.
package OLServices.measurement;

public class OMCountsPhx extends OMeasurement {

  public OMCountsPhx(int sampleBits) {
    super("Pulse", "pulses", sampleBits, 0, Math.pow(2, sampleBits) - 1);
  }
}
