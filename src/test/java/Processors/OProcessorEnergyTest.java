/*
 * Checks the kWh processor end to end through Host. Each test builds a host with an interval in
 * seconds and some pulse counts, then drives the dialog or the preset methods. It compares the new
 * series' names, units, values and custom info, the saved preset strings, or the messages shown.
 * Settings remembered under the Energy node are cleared before each test so that one test's
 * accepted values don't become another's defaults, and each test is cut off after 60 seconds.
 */
package Processors;

import static Processors.OProcessorEnergy.processorsBundle;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Appleseed.AppleseedFrame;
import Appleseed.OPlotDialog;

import OLServices.ODataSet;
import OLServices.channel.OChannel;
import OLServices.launchparamaters.OLDataAssistantParamsX;
import OLServices.measurement.OMCountsPhx;
import OLServices.measurement.h21.OMeasurementH21;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class OProcessorEnergyTest {

  /**
   * These are the custom-info lines produced by the default settings: the WattNode T-WNA-3Y-208
   * with a 20 A CT at 0.5 Wh per pulse.
   */
  private static final String[] WATTNODE_DETAILS = {"kWh Parameters", "Energy Transducer: WattNode (T-WNA-3Y-208)", "CT Size: 20 Amps", "Scaling Factor: 0.5 Wh/pulse"};

  @BeforeEach
  void forgetRememberedSettings() throws Exception {
    new AppleseedFrame().getPreferences().node("Energy").clear();
  }

  // One test a job

  @Test
  void offersItselfForAPulseSeries() {
    Host host = new Host(60, 10, 20, 30);
    assertTrue(host.kwh.getDescription().contains("3.2"));
    assertTrue(host.kwh.isProcessorUsable(host.dataSet));
  }

  @Test
  void createsEnergyPowerAndCostSeriesOnAReadout() throws Exception {
    Host host = new Host(60, 10, 20, 30);
    assertTrue(host.process(new OPlotDialog(host.dataSet, false), d -> {
      d.notesArea.setText("Panel A");
      d.createButton.doClick();
    }));

    // With 60 s samples, 0.5 Wh per pulse and $1 per kWh, 10 pulses are 5 Wh = 0.005 kWh. Over
    // 1/60 h that is 0.3 kW, and the cost is 0.005 × $1 = $0.005. Counts of 20 and 30 double and
    // triple each value.
    List<OChannel> series = host.newSeries();
    assertEquals(3, series.size());
    assertSeries(series.get(0), "Energy", "kWh", 0.005, 0.01, 0.015);
    assertSeries(series.get(1), "Avg Power", "kW", 0.3, 0.6, 0.9);
    assertSeries(series.get(2), "Cost", "$", 0.005, 0.01, 0.015);
    assertArrayEquals(withNotes(WATTNODE_DETAILS, "<HTML>Panel A</HTML>"), series.get(0).getCustomInfo());
    assertArrayEquals(withNotes(append(WATTNODE_DETAILS, "Energy Cost: 1 kWh = $1.00000"), "<HTML>Panel A</HTML>"), series.get(2).getCustomInfo());
  }

  @Test
  void refusedInputsLeaveTheDialogOpenAndCancelCreatesNothing() throws Exception {
    Host host = new Host(60, 10, 20, 30);
    List<Consumer<OProcessorEnergy.EnergyDialog>> refused = List.of(
        d -> { d.energyCheck.setSelected(false); d.powerCheck.setSelected(false); d.costCheck.setSelected(false); },
        d -> d.costValueField.setValue(0.0),
        d -> d.ctSizeField.setText("0"),
        d -> { d.otherButton.doClick(); d.customFactorField.setText("abc"); },
        d -> d.powerNameField.setText(" "));
    List<String> messages = new ArrayList<>();
    assertFalse(host.process(new OPlotDialog(host.dataSet, false), d -> {
      // Each bad input is tried alone. After the sheet is read and the dialog is shown to be still
      // open, applyPrefs puts the fields back. Otherwise the next input would be refused for the
      // previous input's reason, and the five distinct messages below could not come out.
      for (Consumer<OProcessorEnergy.EnergyDialog> input : refused) {
        input.accept(d);
        d.createButton.doClick();
        messages.add(Host.takeSheet());
        assertTrue(d.isShowing());
        d.applyPrefs();
      }
      Host.click(d, "Cancel");
    }));

    assertEquals(List.of(processorsBundle.getString("must.select.at.least.one.type.of.channel"),
        processorsBundle.getString("cost.per.kwh.cannot.be.zero"),
        processorsBundle.getString("ct.size.must.be.greater.than.zero"),
        processorsBundle.getString("error.processing.custom.scale.factor"),
        MessageFormat.format(processorsBundle.getString("resultant.series.name.0.error"), processorsBundle.getString("power.series"))), messages);
    assertEquals(1, host.dataSet.getChannels().size());
  }

  @Test
  void remembersAcceptedSettingsUntilCleared() throws Exception {
    Host host = new Host(60, 10);
    host.process(new OPlotDialog(host.dataSet, false), d -> {
      d.verisButton.doClick();
      d.verisCombo.setSelectedItem("T-VER-8053-800");
      d.verisFactorCombo.setSelectedItem(0.25);
      d.powerCheck.setSelected(false);
      d.energyNameField.setText("E1");
      d.notesArea.setText("Panel A");
      d.createButton.doClick();
    });

    // A cancelled run only reads the fields. The first read shows the accepted Veris settings,
    // including a CT size of 800 that came with the model choice without being typed. After
    // clearPreferences the read shows the defaults.
    List<Object> shown = new ArrayList<>();
    Consumer<OProcessorEnergy.EnergyDialog> read = d -> {
      shown.addAll(List.of(d.verisButton.isSelected(), d.verisCombo.getSelectedItem(), d.verisFactorCombo.getSelectedItem(),
          d.ctSizeField.getText(), d.powerCheck.isSelected(), d.energyNameField.getText(), d.notesArea.getText()));
      Host.click(d, "Cancel");
    };
    host.process(new OPlotDialog(host.dataSet, false), read);
    assertEquals(List.of(true, "T-VER-8053-800", 0.25, "800", false, "E1", "Panel A"), shown);

    host.kwh.clearPreferences();
    shown.clear();
    host.process(new OPlotDialog(host.dataSet, false), read);
    assertEquals(List.of(false, "T-VER-8051-300", 0.1, "20", true, "Energy", ""), shown);
  }

  @Test
  void helpButtonOpensTheAssistantsHelpPage() throws Exception {
    Host host = new Host(60, 10);
    PrintStream out = System.out;
    // System.out is swapped for a buffer because the frame's help call prints the page and id
    // there. The finally block restores it even if process throws.
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      host.process(new OPlotDialog(host.dataSet, false), d -> {
        Host.click(d, "Help");
        Host.click(d, "Cancel");
      });
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().contains("HOBOware/Data Assistants/da-kwh.htm (DA_kwh)"), printed.toString());
  }

  @Test
  void savesAPresetAtLaunchAndReplacesItWhenEdited() throws Exception {
    Host host = new Host(60, 100, 200, 400);
    // A window with psdaExtension set makes Host pass "Save". The settings are then stored as a
    // preset and no series is made, which the channel count of 1 below checks.
    OPlotDialog launchWindow = new OPlotDialog(host.dataSet, true);
    assertTrue(host.process(launchWindow, d -> {
      d.energyCheck.setSelected(false);
      d.powerNameField.setText("Pwr");
      d.costPerKwhSpinner.setValue(2.0);
      d.costValueField.setValue(0.3);
      d.costNameField.setText("Bill");
      d.notesArea.setText("Main panel");
      d.createButton.doClick();
    }));

    ArrayList presets = host.logger.getLaunchParameters().getDA_Params();
    assertEquals(1, presets.size());
    OLDataAssistantParamsX saved = (OLDataAssistantParamsX)presets.get(0);
    assertEquals("kwh", saved.getDA_ID());
    // The fields in order are: choice 0, factor 0.5, model, CT size 20, the energy, power and cost
    // switches, 2.0 kWh for a price of 0.3, and the currency sign. The unchecked energy series
    // keeps an empty name in the name list.
    assertEquals(List.of("0|0.5|T-WNA-3Y-208|20.0|false|true|true|2.0|0.3|$"), saved.getDA_Params());
    assertEquals(List.of("", "Pwr", "Bill"), saved.getNewSeriesName());
    assertEquals("Main panel", saved.getNewSeriesNotes());
    assertEquals("20123456", saved.getSerialNumber());
    assertEquals("1", saved.getSubSerialNumber());
    assertEquals(presets, launchWindow.getParameterSets());
    assertEquals(1, host.dataSet.getChannels().size());

    // The stored sign is changed to "€" and preferences are cleared, so the edit dialog can only
    // take its values from the preset at index 0. The edit keeps "€", and doubling the CT to 40 A
    // doubles the factor from 0.5 to 1.0.
    saved.getDA_Params().set(0, "0|0.5|T-WNA-3Y-208|20.0|false|true|true|2.0|0.3|€");
    host.kwh.clearPreferences();
    host.kwh.setEditMode(true, 0);
    List<Object> shown = new ArrayList<>();
    assertTrue(host.process(launchWindow, d -> {
      shown.addAll(List.of(d.energyCheck.isSelected(), d.powerNameField.getText(), d.costPerKwhSpinner.getValue(),
          d.costValueField.getValue(), d.costNameField.getText(), d.notesArea.getText()));
      d.ctSizeField.setValue(40.0);
      d.createButton.doClick();
    }));
    assertEquals(List.of(false, "Pwr", 2.0, 0.3, "Bill", "Main panel"), shown);
    assertEquals(1, presets.size());
    OLDataAssistantParamsX edited = (OLDataAssistantParamsX)presets.get(0);
    assertNotEquals(saved, edited);
    assertEquals(List.of("0|1.0|T-WNA-3Y-208|40.0|false|true|true|2.0|0.3|€"), edited.getDA_Params());
  }

  @Test
  void buildsThePresetsSeriesAfterReadout() {
    Host host = new Host(60, 100, 200, 400);
    preset(host, "20123456", "0|0.5|T-WNA-3Y-208|20.0|false|true|true|2.0|0.3|$", "", "Pwr", "Bill").setNewSeriesNotes("Main panel");
    // Counts of 100, 200 and 400 at 0.5 Wh are 0.05, 0.1 and 0.2 kWh. Over 1/60 h that gives 3, 6
    // and 12 kW. At $0.30 per 2 kWh ($0.15 per kWh) the cost is 0.0075, 0.015 and 0.03. Energy is
    // off in this preset, so only two series appear.
    host.kwh.preLoadPreSetData(host.dataSet);
    host.kwh.generatePreDataSeries(host.dataSet);

    List<OChannel> series = host.newSeries();
    assertEquals(2, series.size());
    assertSeries(series.get(0), "Pwr", "kW", 3, 6, 12);
    assertSeries(series.get(1), "Bill", "$", 0.0075, 0.015, 0.03);
    assertArrayEquals(withNotes(append(WATTNODE_DETAILS, "Energy Cost: 2 kWh = $0.30"), "Main panel"), series.get(1).getCustomInfo());
  }

  @Test
  void givesThePresetsLiveValues() {
    Host host = new Host(60, 400);
    OLDataAssistantParamsX all = preset(host, "20123456", "0|0.5|T-WNA-3Y-208|20.0|true|true|true|2.0|0.3|$", "Energy", "Avg Power", "Cost");
    // A live reading of 400 pulses gives 0.2 kWh, 12 kW over 60 s, and 0.2 × 0.3 / 2 = $0.03. Each
    // is returned as text alongside its series' name and unit.
    assertTrue(host.kwh.generatePreDataPoint(all, host.pulses, 400, false));
    assertEquals(List.of("Energy", "Avg Power", "Cost"), all.getGeneratedSeriesName());
    assertEquals(List.of("0.2", "12", "0.03"), all.getGeneratedValue());
    assertEquals(List.of("kWh", "kW", "$"), all.getNewUnits());

    // This preset lists names only for the two series it makes, instead of an empty name for the
    // energy series as saved from the launch dialog. The names must still line up.
    OLDataAssistantParamsX packed = preset(host, "20123456", "0|0.5|T-WNA-3Y-208|20.0|false|true|true|1.0|1.0|$", "Pwr", "Bill");
    assertTrue(host.kwh.generatePreDataPoint(packed, host.pulses, 400, false));
    assertEquals(List.of("Pwr", "Bill"), packed.getGeneratedSeriesName());
  }

  // The rules the jobs rest on

  @Test
  void usesOnlyUnscaledEnabledPulseSeries() {
    Host host = new Host(60, 10);
    OChannel disabled = host.pulseSeries(10);
    disabled.setEnabled(false);
    OChannel scaled = host.pulseSeries(10);
    scaled.setLinearScaled(true);
    OChannel otherType = host.pulseSeries(10);
    otherType.setChannelTypeIdentifier(16);
    // Each series is checked alone in a fresh data set. Two smart-sensor part numbers are accepted
    // and a third is refused, as are a disabled series, a linear-scaled series and a type-16
    // series.
    for (Object[] c : new Object[][] {{smartSensor(host, "S-UCA-M001"), true}, {smartSensor(host, "S-UCC-M001"), true},
        {smartSensor(host, "S-THB-M002"), false}, {disabled, false}, {scaled, false}, {otherType, false}}) {
      ODataSet dataSet = new ODataSet(host.logger);
      dataSet.addChannelObject((OChannel)c[0]);
      assertEquals(c[1], host.kwh.isProcessorUsable(dataSet));
    }
  }

  @Test
  void scalesEachTransducersPulses() throws Exception {
    Object[][] transducers = {
        {(Consumer<OProcessorEnergy.EnergyDialog>)d -> { d.verisButton.doClick(); d.verisCombo.setSelectedItem("T-VER-8053-800"); d.verisFactorCombo.setSelectedItem(0.25); },
            2.5, "CT Size: 800 Amps", "Scaling Factor: 0.25 kWh/pulse"},
        {custom(0), 0.15, "CT Size: 30 Amps", "Scaling Factor: 0.5 Wh/pulse per CT Rated Amp"},
        {custom(1), 0.005, "CT Size: 30 Amps", "Scaling Factor: 0.5 Wh/pulse"},
        {custom(2), 5.0, "CT Size: 30 Amps", "Scaling Factor: 0.5 kWh/pulse"}};
    for (Object[] t : transducers) {
      Host host = new Host(60, 10);
      host.process(new OPlotDialog(host.dataSet, false), ((Consumer<OProcessorEnergy.EnergyDialog>)t[0]).andThen(d -> d.createButton.doClick()));
      OChannel energy = host.newSeries().get(0);
      assertEquals((double)t[1], energy.getSensorData().getDataArray()[0], 1e-9);
      assertEquals(List.of(t[2], t[3]), List.of(energy.getCustomInfo()).subList(2, 4));
    }
  }

  @Test
  void powerFollowsEachSamplesIntervalAndNullsPassThrough() throws Exception {
    Host host = new Host(60, 10, -888.88, 30);
    // With the interval entries gone, the times set here decide each sample's length. The third
    // sample spans 120 s, so 0.015 kWh over 1/30 h gives 0.45 kW, not the 0.9 kW of a 60 s sample.
    // The -888.88 count is copied unchanged into every new series.
    host.pulses.getIntervals().clear();
    host.pulses.setTimeArray(new double[] {0, 60000, 180000});
    host.process(new OPlotDialog(host.dataSet, false));

    List<OChannel> series = host.newSeries();
    assertSeries(series.get(0), "Energy", "kWh", 0.005, -888.88, 0.015);
    assertSeries(series.get(1), "Avg Power", "kW", 0.3, -888.88, 0.45);
    assertSeries(series.get(2), "Cost", "$", 0.005, -888.88, 0.015);
  }

  @Test
  void readsAnOlderPresetsCustomUnitThroughLocalize() throws Exception {
    Host host = new Host(60, 10);
    // This is a shorter preset string with no cost fields. Its unit text "Wh/impulsion" must come
    // out as "Wh/pulse", both in the built series and in the edit dialog.
    preset(host, "20123456", "2|0.5|0.5|Wh/impulsion|20.0|true|false|false", "Energy", "", "");
    host.kwh.preLoadPreSetData(host.dataSet);
    host.kwh.generatePreDataSeries(host.dataSet);
    assertEquals("Scaling Factor: 0.5 Wh/pulse", host.newSeries().get(0).getCustomInfo()[3]);

    host.kwh.setEditMode(true, 0);
    Object[] unit = new Object[1];
    host.process(new OPlotDialog(host.dataSet, true), d -> {
      unit[0] = d.customUnitsCombo.getSelectedItem();
      Host.click(d, "Cancel");
    });
    assertEquals("Wh/pulse", unit[0]);
  }

  @Test
  void makesNothingForAChannelThePresetDoesNotBelongTo() {
    Host host = new Host(60, 10);
    // Serial 99999999 doesn't match the count series' 20123456. So no series is built, and the
    // live-value call returns false without filling in any values.
    OLDataAssistantParamsX other = preset(host, "99999999", "0|0.5|T-WNA-3Y-208|20.0|true|true|false", "Energy", "Avg Power", "");
    host.kwh.preLoadPreSetData(host.dataSet);
    host.kwh.generatePreDataSeries(host.dataSet);
    assertEquals(1, host.dataSet.getChannels().size());
    assertFalse(host.kwh.generatePreDataPoint(other, host.pulses, 10, false));
    assertTrue(other.getGeneratedValue().isEmpty());
  }

  /**
   * Picks the custom transducer with a factor of 0.5 and a 30 A CT. The unitsIndex values 0, 1 and
   * 2 give Wh per CT amp, Wh and kWh, as scalesEachTransducersPulses shows.
   */
  private static Consumer<OProcessorEnergy.EnergyDialog> custom(int unitsIndex) {
    return d -> {
      d.otherButton.doClick();
      d.customFactorField.setText("0.5");
      d.customUnitsCombo.setSelectedIndex(unitsIndex);
      d.ctSizeField.setText("30");
    };
  }

  /**
   * Adds a preset with ID kwh and sub-serial "1" to the logger's launch parameters. It returns the
   * preset so a test can set more on it; names are given energy, power, cost.
   */
  private static OLDataAssistantParamsX preset(Host host, String serial, String daParams, String... names) {
    OLDataAssistantParamsX preset = host.logger.createOLDataAssistantParams();
    preset.setDA_ID("kwh");
    preset.setSerialNumber(serial);
    preset.setSubSerialNumber("1");
    preset.getDA_Params().add(daParams);
    preset.getNewSeriesName().addAll(List.of(names));
    host.logger.getLaunchParameters().getDA_Params().add(preset);
    return preset;
  }

  private static OChannel smartSensor(Host host, String partNumber) {
    OChannel series = host.pulseSeries(10);
    series.setObjMeasurement(new OMeasurementH21(partNumber, "Pulse", "pulses", 16));
    series.setReal(false);
    return series;
  }

  private static void assertSeries(OChannel series, String name, String unit, double... values) {
    assertEquals(name, series.getObjMeasurement().getProp());
    assertEquals(unit, series.getObjMeasurement().getUnit());
    assertArrayEquals(values, series.getSensorData().getDataArray(), 1e-9);
  }

  private static String[] append(String[] lines, String line) {
    String[] all = java.util.Arrays.copyOf(lines, lines.length + 1);
    all[lines.length] = line;
    return all;
  }

  private static String[] withNotes(String[] lines, String notes) {
    return append(append(lines, "User Notes:"), notes);
  }
}
