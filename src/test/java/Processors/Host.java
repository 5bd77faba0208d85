/*
 * Stands in for the host program around OProcessorEnergy. The constructor builds a logger, a frame
 * that holds it, a data set with one enabled count series at a fixed interval, and the processor
 * initialized on that frame. process starts the processor's own process call on the Swing event
 * thread and waits from the calling thread for its EnergyDialog to show. It then runs the test's
 * actions on the event thread and waits for the call's boolean. New series land in the shared data
 * set, where newSeries finds them.
 */
package Processors;

import Appleseed.AppleseedFrame;
import Appleseed.OPlotDialog;

import OLServices.ODataSet;
import OLServices.OLogger;
import OLServices.channel.OChannel;
import OLServices.channel.OInterval;
import OLServices.measurement.OMCountsPhx;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Plays HOBOware's part in the tests: a logger with one readout of pulse counts, the plug-in
 * loaded as HOBOware loads it, and a user at its dialog.
 */
final class Host {

  final OLogger logger;
  final AppleseedFrame frame = new AppleseedFrame();
  final ODataSet dataSet;
  final OChannel pulses;
  final OProcessorEnergy kwh;

  /**
   * Each count becomes one sample stamped in milliseconds from zero. With an interval of 60 and
   * counts 10, 20, 30, the times are 0, 60000 and 120000.
   */
  Host(double intervalSeconds, double... counts) {
    logger = new OLogger(false, intervalSeconds);
    frame.setOLogger(logger);
    dataSet = new ODataSet(logger);
    pulses = pulseSeries(counts);
    double[] times = new double[counts.length];
    for (int i = 0; i < counts.length; i++) {
      times[i] = i * intervalSeconds * 1000;
    }
    pulses.setTimeArray(times);
    pulses.getIntervals().add(new OInterval(intervalSeconds));
    dataSet.addChannelObject(pulses);
    kwh = new OProcessorEnergy(frame);
    kwh.initObject(frame, true);
  }

  OChannel pulseSeries(double... counts) {
    // Presets are matched against this serial and the channel number 1 set below, so a preset
    // needs serial 20123456 and sub-serial "1".
    OChannel series = new OChannel("20123456");
    series.setObjMeasurement(new OMCountsPhx(16));
    series.setShortDescription("Pulse");
    series.setLongDescription("Pulse, pulses");
    series.setChannelTypeIdentifier(15);
    series.setReal(true);
    series.setEnabled(true);
    series.setPhysicalChannelNumber(1);
    series.setOLogger(logger);
    series.addSensorData(counts, counts.length);
    series.setSampleCount(counts.length);
    series.setFirstSampleTime(java.util.Calendar.getInstance());
    return series;
  }

  /** Calls process as HOBOware does, while the user does their part at the dialog that opens. */
  boolean process(OPlotDialog window, Consumer<OProcessorEnergy.EnergyDialog> user) throws Exception {
    CompletableFuture<Boolean> result = new CompletableFuture<>();
    // The call is queued rather than waited on, so this thread stays free to look for the dialog
    // while process is still running on the event thread. A launch window gets "Save" as the
    // second argument; other windows get null.
    SwingUtilities.invokeLater(() -> {
      try {
        result.complete(kwh.process(window, window.isPsdaExtension() ? "Save" : null));
      } catch (Throwable t) {
        result.completeExceptionally(t);
      }
    });
    OProcessorEnergy.EnergyDialog dialog = openDialog();
    try {
      SwingUtilities.invokeAndWait(() -> user.accept(dialog));
    } catch (InvocationTargetException e) {
      SwingUtilities.invokeAndWait(dialog::dispose);
      if (e.getCause() instanceof Error) {
        throw (Error)e.getCause();
      }
      throw (Exception)e.getCause();
    }
    boolean accepted = result.get(20, TimeUnit.SECONDS);
    if (frame.m_ProgressDialog != null) {
      SwingUtilities.invokeAndWait(frame.m_ProgressDialog::dispose);
    }
    return accepted;
  }

  boolean process(OPlotDialog window) throws Exception {
    return process(window, dialog -> dialog.createButton.doClick());
  }

  /**
   * Index 0 is the count series added by the constructor, so the rest are the processor's new
   * series in the order they were added. The list is a view of a copy, so later changes to the
   * data set don't show in it.
   */
  List<OChannel> newSeries() {
    List<OChannel> all = new ArrayList<>(dataSet.getChannels());
    return all.subList(1, all.size());
  }

  /**
   * Looks every 25 ms, 400 times (about 10 seconds), for a showing EnergyDialog, and fails the
   * test if none appears.
   */
  private static OProcessorEnergy.EnergyDialog openDialog() throws InterruptedException {
    for (int i = 0; i < 400; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof OProcessorEnergy.EnergyDialog && w.isShowing()) {
          return (OProcessorEnergy.EnergyDialog)w;
        }
      }
      Thread.sleep(25);
    }
    throw new AssertionError("the kWh Assistant's dialog did not open");
  }

  /** Clicks the button of that text in the window. */
  static void click(Container window, String text) {
    for (Component c : window.getComponents()) {
      if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())) {
        ((AbstractButton)c).doClick();
        return;
      } else if (c instanceof Container) {
        click((Container)c, text);
      }
    }
  }

  /** The message of the sheet that the dialog shows, closed as the user reads it; null when none shows. */
  static String takeSheet() {
    for (Window w : Window.getWindows()) {
      Component[] content = w instanceof JDialog ? ((JDialog)w).getContentPane().getComponents() : new Component[0];
      if (w.isShowing() && content.length > 0 && content[0] instanceof JOptionPane) {
        w.dispose();
        return String.valueOf(((JOptionPane)content[0]).getMessage());
      }
    }
    return null;
  }
}
