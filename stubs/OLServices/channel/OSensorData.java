// Stand-in for HOBOware's sensor data of a series: its values.
package OLServices.channel;

public class OSensorData {

  private final double[] dataArray;

  public OSensorData(double[] data, int count) {
    dataArray = java.util.Arrays.copyOf(data, count);
  }

  public double[] getDataArray() {
    return dataArray;
  }
}
