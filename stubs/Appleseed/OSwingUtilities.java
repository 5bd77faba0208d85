// Stand-in for HOBOware's OSwingUtilities: statistics of a series and small Swing helpers.
package Appleseed;

import OLServices.OnsetSystem;

import java.awt.Window;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * getStatistics skips -888.88 values and returns min, max, mean and population standard deviation,
 * all NaN when nothing remains; the other helpers wrap Swing, logging and date formatting.
 */
public class OSwingUtilities {

  public static double[] getStatistics(double[] values) {
    double min = Double.NaN, max = Double.NaN, sum = 0, sumSquares = 0;
    int count = 0;
    for (double v : values) {
      if (v == -888.88) {
        continue;
      }
      min = count == 0 ? v : Math.min(min, v);
      max = count == 0 ? v : Math.max(max, v);
      sum += v;
      sumSquares += v * v;
      count++;
    }
    double mean = count == 0 ? Double.NaN : sum / count;
    double stdDev = count == 0 ? Double.NaN : Math.sqrt(Math.max(0, sumSquares / count - mean * mean));
    return new double[] {min, max, mean, stdDev};
  }

  public static SimpleDateFormat getDateFormat(int style) {
    return (SimpleDateFormat)DateFormat.getDateTimeInstance(style, style);
  }

  public static void centerWindow(Window window) {
    window.setLocationRelativeTo(null);
  }

  public static void printStackTrace(Exception e, OnsetSystem system) {
    system.writeLoggingMessage(e.toString());
    e.printStackTrace();
  }

  public static Border createTitledBorder(String title) {
    return BorderFactory.createTitledBorder(title);
  }

  public static JDialog showGenericProgressDialog(AppleseedFrame frame, boolean modal, String title, String message) {
    JDialog dialog = new JDialog(frame, title, modal);
    JLabel label = new JLabel(message);
    label.setBorder(BorderFactory.createEmptyBorder(12, 24, 12, 24));
    dialog.getContentPane().add(label);
    dialog.pack();
    centerWindow(dialog);
    dialog.setVisible(true);
    return dialog;
  }
}
