// Plays HOBOware's part for the kWh Assistant: one logger, one readout of pulse counts, the plug-in loaded and run once.

import Appleseed.AppleseedFrame;
import Appleseed.OPlotDialog;

import OLServices.ODataSet;
import OLServices.OLogger;
import OLServices.channel.OChannel;
import OLServices.channel.OInterval;
import OLServices.launchparamaters.OLDataAssistantParamsX;
import OLServices.measurement.OMCountsPhx;

import Processors.OProcessorEnergy;

import java.text.DecimalFormat;
import java.util.Calendar;

import javax.swing.SwingUtilities;

/**
 * Parses an optional --launch flag, an interval in seconds and pulse counts, then builds one
 * logger and data set whose single pulse series is timed one interval apart. It runs the energy
 * processor's process on the Swing event thread, passing "Save" only at launch, and prints every
 * series after the first. At launch it also prints the saved presets and a live value from the
 * last count.
 */
public class KwhAssistantExample {

  public static void main(String[] args) throws Exception {
    boolean launch = args.length > 0 && args[0].equals("--launch");
    int first = launch ? 1 : 0;
    if (args.length < first + 2) {
      System.err.println("usage: KwhAssistantExample [--launch] INTERVAL_SECONDS COUNT...");
      System.exit(2);
    }
    double interval = Double.parseDouble(args[first]);
    double[] counts = new double[args.length - first - 1];
    for (int i = 0; i < counts.length; i++) {
      counts[i] = Double.parseDouble(args[first + 1 + i]);
    }

    OLogger logger = new OLogger(false, interval);
    AppleseedFrame frame = new AppleseedFrame();
    frame.setOLogger(logger);
    ODataSet dataSet = new ODataSet(logger);

    OChannel pulses = new OChannel("20123456");
    OMCountsPhx measurement = new OMCountsPhx(16);
    pulses.setObjMeasurement(measurement);
    pulses.setShortDescription(measurement.getProp());
    pulses.setLongDescription(measurement.getProp() + ", " + measurement.getUnit());
    pulses.setChannelTypeIdentifier(15);
    pulses.setReal(true);
    pulses.setEnabled(true);
    pulses.setPhysicalChannelNumber(1);
    pulses.setOLogger(logger);
    pulses.addSensorData(counts, counts.length);
    pulses.setSampleCount(counts.length);
    Calendar start = Calendar.getInstance();
    double[] times = new double[counts.length];
    for (int i = 0; i < counts.length; i++) {
      times[i] = start.getTimeInMillis() + i * interval * 1000;
    }
    pulses.setFirstSampleTime(start);
    pulses.setTimeArray(times);
    pulses.getIntervals().add(new OInterval(interval));
    dataSet.addChannelObject(pulses);

    OProcessorEnergy kwh = new OProcessorEnergy(frame);
    kwh.initObject(frame, true);
    System.out.println(kwh.getDescription());
    System.out.println("Usable: " + kwh.isProcessorUsable(dataSet));

    OPlotDialog window = new OPlotDialog(dataSet, launch);
    boolean[] accepted = new boolean[1];
    SwingUtilities.invokeAndWait(() -> accepted[0] = kwh.process(window, launch ? "Save" : null));
    if (frame.m_ProgressDialog != null) {
      frame.m_ProgressDialog.dispose();
    }
    System.out.println((launch ? "Saved: " : "Created: ") + accepted[0]);

    if (launch) {
      for (Object o : logger.getLaunchParameters().getDA_Params()) {
        OLDataAssistantParamsX preset = (OLDataAssistantParamsX)o;
        System.out.println("Preset " + preset.getDA_ID() + ": " + preset.getDA_Params().get(0));
        System.out.println("  names: " + preset.getNewSeriesName() + ", notes: " + preset.getNewSeriesNotes());
      }
      kwh.preLoadPreSetData(dataSet);
      kwh.generatePreDataSeries(dataSet);
    }
    printNewSeries(dataSet);

    if (launch) {
      for (Object o : kwh.getDAParams()) {
        OLDataAssistantParamsX preset = (OLDataAssistantParamsX)o;
        boolean matched = kwh.generatePreDataPoint(preset, pulses, counts[counts.length - 1], false);
        System.out.println("Live value of " + counts[counts.length - 1] + " pulses (" + matched + "): "
            + preset.getGeneratedSeriesName() + " " + preset.getGeneratedValue() + " " + preset.getNewUnits());
      }
    }
    System.exit(0);
  }

  private static void printNewSeries(ODataSet dataSet) {
    DecimalFormat format = new DecimalFormat("0.##########");
    for (int c = 1; c < dataSet.getChannels().size(); c++) {
      OChannel series = (OChannel)dataSet.getChannels().get(c);
      StringBuilder values = new StringBuilder();
      for (double v : series.getSensorData().getDataArray()) {
        values.append(values.length() == 0 ? "" : ", ").append(format.format(v));
      }
      System.out.println(series.getObjMeasurement().getProp() + " (" + series.getObjMeasurement().getUnit() + "): " + values);
      for (String line : series.getCustomInfo()) {
        System.out.println("  " + line);
      }
    }
  }
}
