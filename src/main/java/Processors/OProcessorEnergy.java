/*
 * Turns pulse-count series from a data logger into derived energy (kWh), average power (kW) and
 * usage cost series, either interactively or from saved parameter sets. In the interactive path
 * process calls showDisplay, the nested EnergyDialog checks the input in validateAndAccept and
 * computes a Wh-per-pulse scale factor and a price per kWh, and then either extractAndPlot adds
 * the new channels to the data set at once or, for a PSDA extension, the choices are packed into
 * one pipe-delimited string and saved as an OLDataAssistantParamsX. generatePreDataSeries,
 * generatePreDataPoint and loadDialogPreSetData later parse that same string, so its field order
 * binds all four methods together. The processor and its dialog share the selectedChannel field
 * and the m_EnergyPrefs preferences node, and initObject has to create that node before any dialog
 * is built.
 */
package Processors;

import Appleseed.AnimatedSheetDialog;
import Appleseed.AppleseedFrame;
import Appleseed.DocumentSizeFilter;
import Appleseed.LaunchDialog;
import Appleseed.LoggerUtilities;
import Appleseed.ODialog;
import Appleseed.OPlotDialog;
import Appleseed.OProcessor;
import Appleseed.OSwingUtilities;
import Appleseed.UIMessageLibrary;
import Appleseed.launch.LaunchPanelSensors;
import Appleseed.usage.UsageMonitor;
import Appleseed.view.Brand;

import Graphing.ULGHelp;

import OLServices.ODataSet;
import OLServices.OnsetSystem;
import OLServices.channel.OChannel;
import OLServices.launchparamaters.OLDataAssistantParamsX;
import OLServices.measurement.OMCountsPhx;
import OLServices.measurement.OMEnergy;
import OLServices.measurement.h21.OMeasurementH21;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

/**
 * All three derivations share one set of formulas with the scale factor s in Wh per pulse: energy
 * kWh = counts × s / 1000, power kW = counts × (3600 / interval seconds) × s / 1000, and cost =
 * energy × price per kWh. Every derived array passes the -888.88 marker through unchanged.
 */
public class OProcessorEnergy extends OProcessor {

  //********************************************************************
	// Extract common strings from Processors.properties
	protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");


  // Variables
  public static String PROC_VERSION           = "3.2";
  /**
   * Together with PROC_VERSION, copied into the inherited version fields by both constructors.
   * getDescription formats m_bVersion into the description text.
   */
  public static String MIN_HOBOWARE_VERSION   = "3.7.22";
  /**
   * Identifies this assistant's saved parameter sets. process stores it as the DA id and hands it
   * to loadParameterSets after saving, and getQUERY_NAME and getUpdateQueryName both return it.
   */
  public static final String QUERY_NAME 			= "kwh";

  /**
   * The series chosen in the dialog. validateAndAccept or loadDialogPreSetData set it, and process
   * and extractAndPlot read it afterwards, so it has to be set before either of them runs.
   * generatePreDataSeries and generatePreDataPoint use a local or a parameter of the same name and
   * leave this field untouched.
   */
  OChannel selectedChannel = null;

  /**
   * Node named by prefsNodeName under the frame's preferences, created in initObject. applyPrefs
   * and storePrefs in the dialog read and write every remembered setting here without a null
   * check, so initObject has to run before any dialog is built.
   */
  public Preferences                 m_EnergyPrefs;
  private String prefsNodeName = "Energy";

  /**
   * Loaded once when the class initializes. The three states are used only on the Macintosh branch
   * of buildComponents, where they replace the text of the help button.
   */
  public static ImageIcon HELP_PNG            = new ImageIcon(Toolkit.getDefaultToolkit().getImage(OProcessorEnergy.class.getResource("images/help.png")));
  public static ImageIcon HELP_HOVER_PNG      = new ImageIcon(Toolkit.getDefaultToolkit().getImage(OProcessorEnergy.class.getResource("images/help-hover.png")));
  public static ImageIcon HELP_PRESSED_PNG    = new ImageIcon(Toolkit.getDefaultToolkit().getImage(OProcessorEnergy.class.getResource("images/help-pressed.png")));

  /**
   * Transducer codes. The same 0, 1 and 2 are written as the first field of a saved string and as
   * the transducer_type preference, and readers switch on them. Readers treat any code other than
   * 0 or 1 like 2.
   */
  public final static int EnergyTransducer_WattNode 	= 0;
  public final static int EnergyTransducer_Veris 			= 1;
  public final static int EnergyTransducer_Other 			= 2;

  /**
   * Both constructors set the same version fields and mark sub-second support. Only the second one
   * passes the frame to the superclass.
   */
  public OProcessorEnergy() {
    super();
    m_bVersion             = PROC_VERSION;
    m_strMinHOBOwareVersion= MIN_HOBOWARE_VERSION;
    m_bSubSecondSupport = true;
  }

  public OProcessorEnergy(AppleseedFrame parent) {
    super(parent);
    m_bVersion             = PROC_VERSION;
    m_strMinHOBOwareVersion= MIN_HOBOWARE_VERSION;
    m_bSubSecondSupport = true;
  }

  @Override
  public void initObject(AppleseedFrame parent,boolean firstInit){
      // The superclass runs first so the dependency lists below exist before anything is appended
      // to them.
      super.initObject(parent,firstInit);

      // Declares one dependency in three parallel lists (type 15, must be enabled, required),
      // which isProcessorUsable reads back by index. A second call to initObject appends another
      // copy, and extractAvailableChannels tolerates that because it stops at the first type that
      // matches.
      try{
	      // Dependency
	    getChannelDepList().add(new Integer(15));
	    getChannelDepMustBeEnabled().add(new Boolean(true));
	    getChannelDepRequired().add(new Boolean(true));
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Dep: Counts");
      }
      catch(NullPointerException npe){
          // A null pointer raised while the dependency is registered is only logged, so the
          // descriptions and the preferences node below are still set.
          getAppleseedFrame().getOnsetSystem().writeLoggingMessage("!!! Null Pointer Exception !!!");
      }

      m_strShortDesc = processorsBundle.getString("kwh.assistant");
      m_strLongDesc = processorsBundle.getString("kwh.assistant");

      // Has to stay after super.initObject and before any EnergyDialog is created, because the
      // dialog reads and writes this node on construction and on acceptance.
      m_EnergyPrefs = parent.getPreferences().node(prefsNodeName);
	}

  protected String getQUERY_NAME(){
  	return QUERY_NAME;
  }


  @Override
  public boolean isProcessorUsable(ODataSet dataSet){
  // Usable only when the superclass accepts the data set and at least one channel passes
  // extractAvailableChannels for the declared dependency types.
  boolean bIsUsable = super.isProcessorUsable(dataSet);

  if(!bIsUsable)
    return false;

  // The dependency Integers are unboxed into an int array because extractAvailableChannels takes
  // int[]. With an empty dependency list the array is empty and no channel can qualify.
  int[] channelType = new int[getChannelDepList().size()];
  for (int i = 0; i < getChannelDepList().size(); i++) {
      channelType[i] = ((Integer)getChannelDepList().get(i)).intValue();
  }

  ArrayList channelCandidates;

  if((channelCandidates = extractAvailableChannels(dataSet, channelType)).size() > 0){
    return true;
  }

  return false;
}


  /**
   * Returns true in every case, so the assistant can be offered at launch before any data exists,
   * unlike isProcessorUsable.
   */
  public boolean isProcessorUsableAtLaunch(){
    return true;
  }

	/**
	 * Returns channels in data-set order whose type identifier appears in channelType and that are
	 * enabled and not linear-scaled. The measurement has to be either an H21 measurement whose
	 * part number starts with one of the two listed prefixes, or a counts measurement on a real
	 * channel. An empty type array or an empty data set yields an empty list. The break after each
	 * add keeps a channel from being added twice when channelType repeats a type.
	 */
	public ArrayList extractAvailableChannels(ODataSet dataset, int[] channelType){
		ArrayList channelCandidates = new ArrayList();
		ArrayList channels = dataset.getChannels();

		for(int i=0;i<channels.size();i++){
			OChannel candidate = (OChannel)channels.get(i);
			for(int x=0;x<channelType.length;x++){
				if((candidate.getChannelTypeIdentifier()) == (channelType[x])
					&& !(candidate.isLinearScaled())
					&& candidate.isEnabled()){
					// An H21 channel with some other prefix is not added and does not break, so it
					// is tested again against any remaining types, with the same result.
					if(candidate.getObjMeasurement() instanceof OMeasurementH21){
						OMeasurementH21 oMeas = (OMeasurementH21)candidate.getObjMeasurement();
						// A null part number excludes the channel instead of throwing.
						if(oMeas.getPartNumber() != null) {
							if(oMeas.getPartNumber().startsWith("S-UCA") || oMeas.getPartNumber().startsWith("S-UCC")){
								channelCandidates.add(candidate);
								break;
							}
						}
					}else if(candidate.getObjMeasurement() instanceof OMCountsPhx && candidate.isReal()){
						getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Measurement based on OMeasurementPhoenix encountered, adding channel");
						channelCandidates.add(candidate);
						break;
					}
				}

			}
		}

		return channelCandidates;
	}

  public String getDescription(){
		String rtnString;
    // Inserts m_bVersion into the {0} placeholder of the bundle pattern kwha.desc, for example
    // 3.2.
    rtnString = MessageFormat.format(processorsBundle.getString("kwha.desc"), m_bVersion);
    return (rtnString);
  }

  public ImageIcon getIcon() {
    // Rescaled to 48 by 48 pixels on every call. The dialog loads the same image separately, at a
    // size taken from its layout.
    URL url = OProcessorEnergy.class.getResource("images/Power4.png");
		return new ImageIcon(Toolkit.getDefaultToolkit().getImage(url).getScaledInstance(48, 48, Image.SCALE_SMOOTH));
  }

  public String[] getChannelDependencies() {
    throw new UnsupportedOperationException("Method getChannelDependencies() not yet implemented.");
  }

  public void applyUserSelections() {
  }

  /**
   * Fills an EnergyDialog from saved set dataIdx so that set can be edited. A dataIdx of -1
   * returns false and leaves the dialog as it is. An absent or empty list of sets clears the
   * working id and falls back to stored preferences. Otherwise the saved string is parsed in
   * exactly the field order process writes, so the two methods have to change together.
   */
  public boolean loadDialogPreSetData(ODialog od, int dataIdx){

  	if(dataIdx == -1)
  		return false;

  	// The cast requires the dialog built by showDisplay; any other ODialog throws
  	// ClassCastException here.
  	EnergyDialog dia = (EnergyDialog)od;

  	if(getDAParams() == null || getDAParams().size() == 0){
  		// A working id of -1 marks that no saved set is being edited.
  		this.setWorkingParamSetID(-1);
  		dia.applyPrefs();
  		return true;
  	}

		OLDataAssistantParamsX params = (OLDataAssistantParamsX)getDAParams().get(dataIdx);
		// Records the set's unique id as the working set before its fields are copied into the
		// controls.
		this.setWorkingParamSetID(params.getUniqueID());
		String dataRawSeries = params.getDARawSeries();
		String serialNumber = params.getSerialNumber();

		// Selects the combo entry whose measurement property equals the stored raw series name and
		// that LoggerUtilities also accepts as a match. Combo index i names channels.get(i)
		// because buildComponents fills both in one loop. If nothing matches, the combo keeps its
		// current selection.
		for(int i=0;i<dia.channels.size();i++){
			OChannel calcChannel = (OChannel)dia.channels.get(i);
			if(calcChannel.getObjMeasurement().getProp().equals(dataRawSeries)){
				// The HWS flag passed to the match defaults to false when the channel has no
				// logger.
				if(LoggerUtilities.isDataAssistantChannelMatch(calcChannel,params, (calcChannel.getOLogger() == null) ? false : calcChannel.getOLogger().isHWS()) == true){
					dia.channelCombo.setSelectedIndex(i);
					break;
				}
			}
		}

		// Follows the combo even when the loop found no match, so process later saves whichever
		// series the combo is showing.
		selectedChannel = (OChannel)dia.channels.get(dia.channelCombo.getSelectedIndex());

		// Field order written by process: type | scale factor | type-specific fields | CT size |
		// energy flag | power flag | cost flag, then, only when cost is on, kWh amount | price |
		// currency symbol. Type 0 adds one model name, type 1 a model name and a kWh-per-pulse
		// factor, and any other type a custom factor and a units key.
		StringTokenizer tokens = new StringTokenizer((String)params.getDA_Params().get(0),"|");

		int transducerType = Integer.parseInt(tokens.nextToken());
		// Despite its name, this second field holds the Wh-per-pulse scale factor computed by the
		// dialog. It is read only to step past it, because validateAndAccept recomputes the factor
		// from the controls.
		double ctRating = Double.parseDouble(tokens.nextToken());

		switch(transducerType){
			case OProcessorEnergy.EnergyTransducer_WattNode:
				dia.wattNodeButton.setSelected(true);
				dia.wattNodeCombo.setSelectedItem(tokens.nextToken());
				break;
			case OProcessorEnergy.EnergyTransducer_Veris:
				dia.verisButton.setSelected(true);
				dia.verisCombo.setSelectedItem(tokens.nextToken());
				// Parsed to a boxed Double so that setSelectedItem can find the matching Double
				// entry of verisFactorCombo by equals; for example 0.25 selects the second entry.
				dia.verisFactorCombo.setSelectedItem(Double.parseDouble(tokens.nextToken()));
				break;
			// Any code other than 0 or 1 lands here, not only 2, and restores the custom factor
			// and its units.
			default:
				dia.otherButton.setSelected(true);
				dia.customFactorField.setValue(Double.parseDouble(tokens.nextToken()));
				String unitLabel = tokens.nextToken();
				// Strings saved by process hold a bundle key such as wh.pulse, which getString
				// resolves. Text that is not a key throws, is mapped through localize, and is
				// passed to the combo unchanged if localize does not recognise it either.
				try{
					unitLabel = processorsBundle.getString(unitLabel);
				}catch(Exception e){
					getAppleseedFrame().getOnsetSystem().writeLoggingMessage("String not a key in the bundle");
					unitLabel = localize(unitLabel);
				}
				dia.customUnitsCombo.setSelectedItem(unitLabel);
				break;
		}
		// For type 1 this value is overwritten again by updateRadioButtonState at the end of the
		// method, which writes the fixed CT size of the chosen model.
		dia.ctSizeField.setValue(Double.parseDouble(tokens.nextToken()));

		// with three stored names each series has its own slot, otherwise names are packed
		int x = 0;
		// process always stores three names, so the fixed slots apply. With any other count x
		// indexes only the enabled series: for example, energy off with power and cost on gives
		// power index 0, and cost then reads index 1 without advancing x.
		boolean hasAllSeriesNames = params.getNewSeriesName().size() == 3;

		boolean energyEnabled = Boolean.parseBoolean(tokens.nextToken());
		dia.energyCheck.setSelected(energyEnabled);
		if(energyEnabled){
			dia.energyNameField.setText(hasAllSeriesNames?(String)params.getNewSeriesName().get(0):(String)params.getNewSeriesName().get(x++));
		}

		boolean powerEnabled = Boolean.parseBoolean(tokens.nextToken());
		dia.powerCheck.setSelected(powerEnabled);
		if(powerEnabled){
			dia.powerNameField.setText(hasAllSeriesNames?(String)params.getNewSeriesName().get(1):(String)params.getNewSeriesName().get(x++));
		}

		boolean costEnabled = Boolean.parseBoolean(tokens.nextToken());
		dia.costCheck.setSelected(costEnabled);
		if(costEnabled){
			// The spinner receives the kWh amount and the field the price for that amount. The
			// stored currency symbol replaces the label, even when it differs from the symbol of
			// the current locale.
			dia.costPerKwhSpinner.setValue(Double.parseDouble(tokens.nextToken()));
			dia.costValueField.setValue(Double.parseDouble(tokens.nextToken()));
			dia.currencyLabel.setText(tokens.nextToken());
			dia.costNameField.setText(hasAllSeriesNames?(String)params.getNewSeriesName().get(2):(String)params.getNewSeriesName().get(x));
		}

		// Null notes clear the area, so text left from the preferences or from an earlier set is
		// not shown.
		String notes = params.getNewSeriesNotes();
		if(notes != null){
			dia.notesArea.setText(notes);
		}else{
			dia.notesArea.setText("");
		}

		// Has to follow the radio-button selection above: it enables only the restored
		// transducer's controls and, for type 1, resets the CT size.
		dia.updateRadioButtonState();

  	return true;
  }

  /**
   * Entry point from the plot dialog. It shows the dialog and, when the user accepted, either
   * saves the choices as a parameter set (PSDA extension) or builds the new series at once through
   * extractAndPlot. Returns whether the user accepted. A missing data set throws
   * NullPointerException before any dialog appears.
   */
  public boolean process(OPlotDialog oPlotDialog, String createButtonText) {
	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Entering process");
	  ODataSet  dataSet;
	  if ((dataSet = oPlotDialog.getDataSet()) == null) {
		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorEnergy.process - no dataset available");
		  NullPointerException ex = new NullPointerException("OProcessorEnergy.process - no dataset available");
		  throw ex;
	  }
	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("got DataSet");

	  // The accepted flag and the control values are read right after this call, so showDisplay
	  // must not return until the dialog has been closed.
	  EnergyDialog dia = (EnergyDialog)showDisplay(getAppleseedFrame(), oPlotDialog, createButtonText);

	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("set up Dialog");

	  // i_bOKClicked is set only by a validateAndAccept that found no error, so a dialog closed in
	  // any other way builds and saves nothing.
	  if(dia != null && dia.i_bOKClicked){
		  if(oPlotDialog.isPsdaExtension()){

			  // Local aliases for the data set, the dialog and this processor; the saving block
			  // below reads everything through them.
			  ODataSet dataSet1 = dataSet;
			  EnergyDialog dia1 = dia;
			  OProcessorEnergy oProcessorEnergy = this;

			  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.extractAndSave() - saving data for pre-set");

			  OLDataAssistantParamsX newDA_Params = getAppleseedFrame().getOLogger().createOLDataAssistantParams();

			  // Transducer code taken from the radio buttons: 0 unless the second or third button
			  // is selected, the same mapping storePrefs uses.
			  int transducerType = 0;

			  if(dia1.verisButton.isSelected())
				  transducerType = 1;
			  else if(dia1.otherButton.isSelected())
				  transducerType = 2;

			  // Every control is read here, though only the fields for the chosen type end up in
			  // the saved string.
			  String wattNodeType = (String)dia1.wattNodeCombo.getSelectedItem();
			  String verisType = (String)dia1.verisCombo.getSelectedItem();
			  double verisFactor = ((Double)dia1.verisFactorCombo.getSelectedItem()).doubleValue();

			  // The Wh-per-pulse scale factor computed by validateAndAccept rather than a raw
			  // control value; it becomes the second field of the string.
			  double ctTransducerScale = dia1.getScaleFactor();
			  double transducerScale = ((Number)dia1.customFactorField.getValue()).doubleValue();
			  Object transducerUnits = dia1.customUnitsCombo.getSelectedItem();
			  int transducerUnitsIndex = dia1.customUnitsCombo.getSelectedIndex();
			  double ctSize = ((Number)dia1.ctSizeField.getValue()).doubleValue();
			  boolean energyCreated = dia1.energyCheck.isSelected();
			  String energyChannelName = dia1.energyNameField.getText();
			  boolean averagePowerCreated = dia1.powerCheck.isSelected();
			  String powerChannelName = dia1.powerNameField.getText();
			  boolean usageCostCreated = dia1.costCheck.isSelected();
			  double costPerKWH = ((Number)dia1.costPerKwhSpinner.getValue()).doubleValue();
			  double cost = ((Number)dia1.costValueField.getValue()).doubleValue();
			  String currencySymbol = dia1.currencyLabel.getText();
			  String costChannelName = dia1.costNameField.getText();

			  String userNotes = dia1.notesArea.getText();

			  newDA_Params.setDA_ID(QUERY_NAME);
			  // The raw series name, serial number, sub-serial number and object id stored here
			  // are what let the set be matched back to a channel when it is applied later.
			  newDA_Params.setDARawSeries(oProcessorEnergy.selectedChannel.getShortDescription());
			  newDA_Params.setSerialNumber(oProcessorEnergy.selectedChannel.getSerialNumber());
			  // The sub-serial number is the sub-sensor number for HWS loggers and the physical
			  // channel number for other loggers.
			  newDA_Params.setSubSerialNumber(dataSet1.getLogger().isHWS()?String.valueOf(oProcessorEnergy.selectedChannel.getSubSensorNumber()):String.valueOf(oProcessorEnergy.selectedChannel.getPhysicalChannelNumber()));
			  newDA_Params.setObjectId(oProcessorEnergy.selectedChannel.getObjectId());
			  newDA_Params.setDA_Version(oProcessorEnergy.getVersion());
			  // Always adds exactly three names, blank for unchecked series, so readers of this
			  // set take the fixed-slot path.
			  if(energyCreated){
				  newDA_Params.getNewSeriesName().add(energyChannelName);
			  } else{
				  newDA_Params.getNewSeriesName().add("");
			  }

			  if(averagePowerCreated){
				  newDA_Params.getNewSeriesName().add(powerChannelName);
			  } else{
				  newDA_Params.getNewSeriesName().add("");
			  }

			  if(usageCostCreated){
				  newDA_Params.getNewSeriesName().add(costChannelName);
			  } else{
				  newDA_Params.getNewSeriesName().add("");
			  }

			  // Example for type 0 with a scale factor of 0.5, a CT size of 20, energy and power
			  // on and cost off: 0|0.5|the model name|20.0|true|true|false. Double.toString always
			  // writes a period, so Double.parseDouble reads the value back whatever the locale.
			  String tempQuery = Integer.toString(transducerType);
			  tempQuery = tempQuery + "|" + Double.toString(ctTransducerScale);

			  switch(transducerType){
				  case OProcessorEnergy.EnergyTransducer_WattNode:
					  tempQuery = tempQuery + "|" + wattNodeType;
					  break;
				  case OProcessorEnergy.EnergyTransducer_Veris:
					  tempQuery = tempQuery + "|" + verisType + "|" + Double.toString(verisFactor);
					  break;
				  case OProcessorEnergy.EnergyTransducer_Other:
					  String units = "";
					  // Stores a bundle key for the units instead of the display text, so the set
					  // still reads back under another locale; the readers resolve the key with
					  // getString.
					  switch(transducerUnitsIndex){
						  case 0:
							  units = "wh.pulse.per.ct.rated.amp";
							  break;
						  case 1:
							  units = "wh.pulse";
							  break;
						  case 2:
							  units = "kwh.pulse";
							  break;
					  }
					  tempQuery = tempQuery + "|" + Double.toString(transducerScale) + "|" + units;
					  break;
			  }
			  // After the type-specific fields come the CT size and the three output flags, in the
			  // order every reader consumes them.
			  tempQuery = tempQuery + "|" + Double.toString(ctSize) + "|" + Boolean.toString(energyCreated) + "|" + Boolean.toString(averagePowerCreated)
			  + "|" + Boolean.toString(usageCostCreated);
			  // The three cost fields are appended only when cost is on, and every reader checks
			  // the cost flag before it consumes them, so the flag and these fields have to stay
			  // together.
			  if(usageCostCreated){
				  tempQuery = tempQuery + "|" + Double.toString(costPerKWH) + "|" + Double.toString(cost) + "|" + currencySymbol;
			  }
			  // Only one string is stored per set, and every reader takes element 0 of
			  // getDA_Params.
			  newDA_Params.getDA_Params().add(tempQuery);
			  newDA_Params.setNewSeriesNotes(userNotes);

			  // In edit mode the new set replaces the stored set that scanDAListForMatch finds;
			  // when none is found (-1), nothing is saved. Outside edit mode the set is appended.
			  if(oProcessorEnergy.isInEditMode() == true){
				  int idx = oProcessorEnergy.scanDAListForMatch(newDA_Params);
				  if(idx != -1){
					  dataSet1.getLogger().getLaunchParameters().getDA_Params().set(idx, newDA_Params);
				  }
			  }
			  else{
				  dataSet1.getLogger().getLaunchParameters().getDA_Params().add(newDA_Params);
			  }

			  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.extractAndSave() - end of saving data for pre-set");
			  // Reloads the plot dialog's list of sets for this assistant so the new or edited set
			  // shows up.
			  oPlotDialog.loadParameterSets(getQUERY_NAME());
		  }
		  else{
			  // Without a PSDA extension the series are computed now from the dialog's results
			  // instead of being saved.
			  extractAndPlot(dia, dataSet);  //  Builds the series based on user parameters from dialog.
		  }

	  }

	  return dia.i_bOKClicked;
  }


  /**
   * Builds the energy, power and cost arrays from selectedChannel's counts and adds one new
   * channel to dataSet for each output that is checked. It depends on validateAndAccept having set
   * selectedChannel, the scale factor, the price, the report texts and the names.
   */
  private void extractAndPlot(EnergyDialog dia, ODataSet dataSet){
	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.extractAndPlot() - building series");

	  ArrayList data = new ArrayList();

	  DecimalFormat decimalFormat = new DecimalFormat("####0.000");

	  // The counts are copied into a fresh array of sampleCount length, and every derived array
	  // below is computed from that copy.
	  double[] raw_data = new double[selectedChannel.getSampleCount()];
	  System.arraycopy(selectedChannel.getSensorData().getDataArray(),0,raw_data,0,selectedChannel.getSampleCount());

	  // Scale factor in Wh per pulse; for example 20 A with the first model factor 0.025 gives
	  // 0.5.
	  double scaleFactor = dia.getScaleFactor();

	  //Interval Stuff

	  Double intervalSize = null;
	  double maxVariableInterval = Double.MAX_VALUE;

	  // A single logging interval in seconds serves every sample. Otherwise, and when that
	  // interval is -1 or below, each sample's interval comes from the time array.
	  if(selectedChannel.isUsingIntervalForTime() && selectedChannel.getIntervalCount() == 1){
		  double tempSize = selectedChannel.getIntervalItem(0).getLogIntervalSeconds();
		  if (tempSize > -1){
			  intervalSize = tempSize;
			  // maxVariableInterval ends up holding the shortest interval seen, which gives the
			  // highest possible power for the ceiling below. It stays Double.MAX_VALUE when no
			  // fixed interval exists and every sample is missing.
			  maxVariableInterval = tempSize;
		  }
	  }

	  double destinationArray[];
	  double ws[] = raw_data;
	  // Price per kWh from validateAndAccept. It is left at 0 when the cost option was off, which
	  // makes every cost value 0.
	  double energyCost = dia.getEnergyCost();

	  destinationArray = new double[selectedChannel.getSampleCount()];

	  for(int i=0;i<selectedChannel.getSampleCount();i++){
		  // -888.88 marks a missing sample and is copied as is into every derived array, so gaps
		  // stay gaps.
		  if(ws[i] == -888.88){
			  destinationArray[i] = -888.88; //null
		  }else{
			  double scaleFactor_IS = 0;
			  if(intervalSize != null){
				  scaleFactor_IS = intervalSize.doubleValue();
			  }else{
				  // getSampleInterval returns milliseconds to the previous sample (to the next one
				  // for sample 0), and dividing by 1000 gives seconds. A lone sample gets
				  // Double.MAX_VALUE, so its power comes out as almost zero.
				  scaleFactor_IS = getSampleInterval(selectedChannel, i)/1000;
				  if(scaleFactor_IS<maxVariableInterval){
					  maxVariableInterval = scaleFactor_IS;
				  }
			  }
			  // Scales counts per interval to counts per hour: 120 counts over 60 s is 120 × 60 =
			  // 7200 per hour, × 0.5 Wh = 3600 Wh, / 1000 = 3.6 kW.
			  destinationArray[i] = ws[i]*(3600.0/scaleFactor_IS)*scaleFactor/1000;
		  }
	  }

	  double energy[] = new double[selectedChannel.getSampleCount()];

	  for(int i=0;i<selectedChannel.getSampleCount();i++){
		  if(ws[i] == -888.88){
			  energy[i] = -888.88; //null
		  }else{
			  // Example: 120 counts × 0.5 Wh / 1000 = 0.06 kWh for that interval.
			  energy[i] = (ws[i]*scaleFactor)/1000;
		  }
	  }

	  double usageCost[] = new double[selectedChannel.getSampleCount()];

	  for(int i=0;i<selectedChannel.getSampleCount();i++){
		  // Tests the energy array, which carries the same missing markers as the counts.
		  if(energy[i] == -888.88){
			  usageCost[i] = -888.88; //null
		  }else{
			  // Example: 0.06 kWh at a price of 1.5 per kWh costs 0.09.
			  usageCost[i] = energy[i]*energyCost;
		  }
	  }

	  // The ceiling is 2 to the power of the sample bits, for example 65536 for 16 bits; it sets
	  // the upper scaling value of each new measurement.
	  double ceilingValue = Math.pow(2,selectedChannel.getMeasurementObj().getSampleBits());

	  // Highest possible power, taken at the shortest interval: 65536 × (3600 / 60) × 0.5 / 1000 =
	  // 1966.08 kW.
	  double maxValue = ceilingValue*(3600.0/maxVariableInterval)*scaleFactor/1000;

	  // Count ceiling converted to kWh, for example 65536 × 0.5 / 1000 = 32.768, and the cost
	  // ceiling is that value times the price.
	  double energyMeasurementCeiling = (ceilingValue*scaleFactor)/1000;
	  double costCeiling = energyMeasurementCeiling*energyCost;

	  //Logging
	  UsageMonitor.trackCategorizedFeatureText("DA_Energy", "SerialNumber", getLoggerSerialNumber(dataSet, selectedChannel));
	  // Usage tracking under DA_Energy records the chosen series text and the transducer
	  // description.
	  UsageMonitor.trackCategorizedFeatureText("DA_Energy", "SelectedSeries", dia.getSelectedSeries());
	  UsageMonitor.trackCategorizedFeatureText("DA_Energy", "SelectedTransducer", dia.getDetailsTransducer());

	  // gather some tracking information.
	  String energyName = dia.getEnergyChannelName();
	  // The names come from the text fields even when an output is unchecked, so a feature is
	  // tracked whenever its name is non-empty.
	  if(energyName != null && energyName.length() > 0){
		  UsageMonitor.trackCategorizedFeature("DA_Energy", "CreateEnergySeries");
	  }

	  String powerName = dia.getPowerChannelName();
	  if(powerName != null && powerName.length() > 0){
		  UsageMonitor.trackCategorizedFeature("DA_Energy", "CreateAveragePowerSeries");
	  }

	  String costName = dia.getCostChannelName();
	  if(costName != null && costName.length() > 0){
		  UsageMonitor.trackCategorizedFeature("DA_Energy", "CreateUsageCostSeries");
	  }


	  // Report lines stored as custom info on each new channel: a heading, then the transducer, CT
	  // size and scale factor, filled from the details strings prepared by validateAndAccept.
	  data.add(processorsBundle.getString("kwh.parameters"));
	  data.add(MessageFormat.format(processorsBundle.getString("energy.transducer.0"), dia.getDetailsTransducer()));

	  data.add(MessageFormat.format(processorsBundle.getString("ct.size.0"), dia.getDetailsCTSize()));

	  data.add(MessageFormat.format(processorsBundle.getString("scaling.factor.0"), dia.getDetailsScaleFactor()));

	  // Cloned before the cost line is added, so only the cost channel's report shows the price.
	  // The notes are then added to both lists.
	  ArrayList usageCostReportData = (ArrayList)data.clone();

	  usageCostReportData.add(MessageFormat.format(processorsBundle.getString("energy.cost.0"), dia.getDetailsCost()));

	  String notes = dia.getUserNotes();

	  // getUserNotes returns null for empty notes outside the PSDA path, so no notes heading is
	  // added in that case.
	  if(notes != null){
		  data.add(processorsBundle.getString("user.notes"));
		  usageCostReportData.add(processorsBundle.getString("user.notes"));

		  data.add(notes);
		  usageCostReportData.add(notes);
	  }

	  // Custom info takes String arrays, so both lists are copied out element by element.
	  String[] customInfoStrings = new String[data.size()];
	  for (int i = 0; i < data.size(); i++) {
		  customInfoStrings[i] = (String) data.get(i);
	  }

	  String[] usageCostCustomInfoStrings = new String[usageCostReportData.size()];
	  for (int i = 0; i < usageCostReportData.size(); i++) {
		  usageCostCustomInfoStrings[i] = (String) usageCostReportData.get(i);
	  }

	  // Each output is built only when its box is checked, in the order energy, power, cost, so
	  // channels are appended to the data set in that order.
	  if(dia.energyCheck.isSelected()){

		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Energy OChannel");

		  // The new channel's key is the source logger's hash code as text.
		  OChannel tempChannel = new OChannel(String.valueOf(selectedChannel.getOLogger().hashCode()));

		  tempChannel.addSensorData(energy,energy.length);

		  // The four results of getStatistics are used, by index 0 to 3, as minimum, maximum,
		  // average and standard deviation.
		  double minMaxDataSet[] = OSwingUtilities.getStatistics(energy);
		  tempChannel.setChannelMin(minMaxDataSet[0]);
		  tempChannel.setChannelMax(minMaxDataSet[1]);
		  tempChannel.setAverage(minMaxDataSet[2]);
		  tempChannel.setStdDev(minMaxDataSet[3]);

		  // The energy measurement scales from 0 to the count ceiling in kWh, takes the dialog's
		  // name for both props, and the channel descriptions are then copied from it.
		  OMEnergy energyMeasurement = new OMEnergy(0,energyMeasurementCeiling);
		  String energyChannelName = dia.getEnergyChannelName();
		  energyMeasurement.setLongProp(energyChannelName);
		  energyMeasurement.setProp(energyChannelName);
		  tempChannel.setFirstRealScalingValue(0);
		  tempChannel.setSecondRealScalingValue(energyMeasurementCeiling);
		  tempChannel.setObjMeasurement(energyMeasurement);
		  tempChannel.setLongDescription(tempChannel.getMeasurementObj().getLongProp());
		  tempChannel.setShortDescription(tempChannel.getMeasurementObj().getProp());
		  calculateRoundingPattern(tempChannel, ceilingValue);

		  tempChannel.setChannelTypeIdentifier(17);
		  tempChannel.setReal(false);
		  tempChannel.setEnabled(true);
		  // The start time is cloned, and the logger, physical channel number, logger parameters,
		  // intervals and time array are taken from the source channel, so the new series lines up
		  // sample for sample with its source.
		  tempChannel.setFirstSampleTime((Calendar) selectedChannel.getFirstSampleTime().clone());
		  tempChannel.setSampleCount(selectedChannel.getSampleCount());
		  tempChannel.setOLogger(selectedChannel.getOLogger());
		  tempChannel.setPhysicalChannelNumber(selectedChannel.getPhysicalChannelNumber());
		  tempChannel.setLoggerParameters(selectedChannel.getLoggerParameters());
		  tempChannel.setIntervals(selectedChannel.getIntervals());
		  tempChannel.setTimeArray(selectedChannel.getTimeArray());
		  tempChannel.setCustomInfo(customInfoStrings);

		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: "+dataSet.getChannels().size()+" channels");
		  // addChannelObject returns the new channel count, which is only logged.
		  int newSize = dataSet.addChannelObject(tempChannel);
		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: "+newSize+" channels");
	  }

	  if(dia.powerCheck.isSelected()){

		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Power OChannel");

		  OChannel tempChannel = new OChannel(String.valueOf(selectedChannel.getOLogger().hashCode()));

		  // Power uses the interval-scaled array.
		  tempChannel.addSensorData(destinationArray,destinationArray.length);

		  double minMaxDataSet[] = OSwingUtilities.getStatistics(destinationArray);
		  tempChannel.setChannelMin(minMaxDataSet[0]);
		  tempChannel.setChannelMax(minMaxDataSet[1]);
		  tempChannel.setAverage(minMaxDataSet[2]);
		  tempChannel.setStdDev(minMaxDataSet[3]);

		  // Power scales up to maxValue and takes the bundle's kw text as its unit; unlike energy,
		  // it sets no long or short description here.
		  OMEnergy powerMeasurement = new OMEnergy(0,maxValue);
		  String powerChannelName = dia.getPowerChannelName();
		  powerMeasurement.setLongProp(powerChannelName);
		  powerMeasurement.setProp(powerChannelName);
		  powerMeasurement.setUnit(processorsBundle.getString("kw"));
		  tempChannel.setFirstRealScalingValue(0);
		  tempChannel.setSecondRealScalingValue(maxValue);
		  tempChannel.setObjMeasurement(powerMeasurement);
		  calculateRoundingPattern(tempChannel, ceilingValue);

		  tempChannel.setChannelTypeIdentifier(4);
		  tempChannel.setReal(false);
		  tempChannel.setEnabled(true);
		  tempChannel.setFirstSampleTime((Calendar) selectedChannel.getFirstSampleTime().clone());
		  tempChannel.setSampleCount(selectedChannel.getSampleCount());
		  tempChannel.setOLogger(selectedChannel.getOLogger());
		  tempChannel.setPhysicalChannelNumber(selectedChannel.getPhysicalChannelNumber());
		  tempChannel.setLoggerParameters(selectedChannel.getLoggerParameters());
		  tempChannel.setIntervals(selectedChannel.getIntervals());
		  tempChannel.setTimeArray(selectedChannel.getTimeArray());
		  tempChannel.setCustomInfo(customInfoStrings);

		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: "+dataSet.getChannels().size()+" channels");
		  int newSize = dataSet.addChannelObject(tempChannel);
		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: "+newSize+" channels");
	  }

	  if(dia.costCheck.isSelected()){

		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Usage Cost OChannel");

		  OChannel tempChannel = new OChannel(String.valueOf(selectedChannel.getOLogger().hashCode()));

		  // Cost uses the array of energy times price.
		  tempChannel.addSensorData(usageCost,usageCost.length);

		  double minMaxDataSet[] = OSwingUtilities.getStatistics(usageCost);
		  tempChannel.setChannelMin(minMaxDataSet[0]);
		  tempChannel.setChannelMax(minMaxDataSet[1]);
		  tempChannel.setAverage(minMaxDataSet[2]);
		  tempChannel.setStdDev(minMaxDataSet[3]);

		  OMEnergy usageCostMeasurement = new OMEnergy(0,costCeiling);
		  String usageCostChannelName = dia.getCostChannelName();
		  usageCostMeasurement.setLongProp(usageCostChannelName);
		  usageCostMeasurement.setProp(usageCostChannelName);
		  // The unit is the currency symbol of the default locale held by the dialog.
		  usageCostMeasurement.setUnit(dia.currencySymbol);
		  tempChannel.setFirstRealScalingValue(0);
		  tempChannel.setSecondRealScalingValue(costCeiling);
		  tempChannel.setObjMeasurement(usageCostMeasurement);
		  calculateRoundingPattern(tempChannel, ceilingValue);

		  tempChannel.setChannelTypeIdentifier(17);
		  tempChannel.setReal(false);
		  tempChannel.setEnabled(true);
		  tempChannel.setFirstSampleTime((Calendar) selectedChannel.getFirstSampleTime().clone());
		  tempChannel.setSampleCount(selectedChannel.getSampleCount());
		  tempChannel.setOLogger(selectedChannel.getOLogger());
		  tempChannel.setPhysicalChannelNumber(selectedChannel.getPhysicalChannelNumber());
		  tempChannel.setLoggerParameters(selectedChannel.getLoggerParameters());
		  tempChannel.setIntervals(selectedChannel.getIntervals());
		  tempChannel.setTimeArray(selectedChannel.getTimeArray());
		  // Only the cost channel gets the report variant that includes the price line.
		  tempChannel.setCustomInfo(usageCostCustomInfoStrings);

		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: "+dataSet.getChannels().size()+" channels");
		  int newSize = dataSet.addChannelObject(tempChannel);
		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: "+newSize+" channels");
	  }

	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.extractAndPlot() - end of building series");
  }

  /**
   * Milliseconds between sample sampleNumber and the sample before it, read from the time array;
   * sample 0 uses the gap to sample 1 instead. Example: times 0, 60000 and 120000 give 60000 for
   * samples 0, 1 and 2. A channel with one sample returns Double.MAX_VALUE.
   */
  private static double getSampleInterval(OChannel channel, int sampleNumber){
	  if (sampleNumber == 0) {
		  // No next sample
		  if (channel.getSampleCount()==1)return Double.MAX_VALUE;
		  return (channel.getTimeArray()[1]-channel.getTimeArray()[0]);
	  }
	  return (channel.getTimeArray()[sampleNumber]-channel.getTimeArray()[sampleNumber-1]);
  }

  /**
   * Rebuilds the output series for every saved set of this assistant against every remaining real
   * channel the set matches, and adds the results to dataSet as PSDA channels. A channel matched
   * by two sets receives the outputs of both. Returns 0 in every case.
   */
  public int generatePreDataSeries(ODataSet dataSet){

	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.generatePreDataSeries() - building series");

	  // The candidate list is the data set's channels after both remove calls, and its size is
	  // fixed before the loops begin.
	  ArrayList chans = LaunchDialog.removeDerivedChannels(dataSet.getChannels());

	  chans = LaunchPanelSensors.removeLoggedStatisticsChannels(chans);

	  int chansSize = chans.size();

	  int paramSize = getDAParams().size();

	  // Outer loop over the saved sets and inner loop over the candidates, so the outputs are
	  // added set by set, in candidate order within each set.
	  for(int x=0;x<paramSize;x++){

		  OLDataAssistantParamsX params = (OLDataAssistantParamsX)getDAParams().get(x);

		  for(int i=0;i<chansSize;i++){

			  // A local that shadows the selectedChannel field, so the dialog's selection is left
			  // as it is.
			  OChannel selectedChannel = (OChannel)chans.get(i);

			  if(selectedChannel!=null){

				  String energyChannelName = "";
				  String powerChannelName = "";
				  String costChannelName = "";
				  String usageCostCurrencySymbol = "";
				  double energyCost = 0;
				  double cost = 0;
				  double transducerScale = 0;

				  //Check Channel Type

				  if(selectedChannel.isReal()){

					  // The HWS flag comes from the data set's logger here, not from the channel's
					  // own logger.
					  boolean isValidEntry = LoggerUtilities.isDataAssistantChannelMatch(selectedChannel, params, dataSet.getLogger().isHWS());

					  if(isValidEntry){

						  // The source is flagged as a derived-series parent before any output is
						  // built from it.
						  selectedChannel.setIsDerivedParent(true); //flag channel as parent

						  // Parses the string written by process. The second field is the stored
						  // Wh-per-pulse factor and is used directly in the formulas, with no
						  // recomputation from the transducer settings.
						  StringTokenizer tokens = new StringTokenizer((String)params.getDA_Params().get(0),"|");

						  int transducerType = Integer.parseInt(tokens.nextToken());
						  double scaleFactor = Double.parseDouble(tokens.nextToken());
						  String transducerName;
						  String pulsePerWh;

						  switch(transducerType){
							  case OProcessorEnergy.EnergyTransducer_WattNode:
								  String wattType = tokens.nextToken();
								  transducerName = "WattNode (" + wattType + ")";
								  // The scale text for the report is the Wh per pulse for type 0,
								  // the kWh-per-pulse factor for type 1, and the custom factor
								  // with its units for any other type.
								  pulsePerWh = MessageFormat.format(processorsBundle.getString("0.wh.pulse"), new Double(scaleFactor));
								  break;
							  case OProcessorEnergy.EnergyTransducer_Veris:
								  String verisType = tokens.nextToken();
								  transducerName = "Veris (" + verisType + ")";
								  double verisFactor = Double.parseDouble(tokens.nextToken());
								  pulsePerWh = MessageFormat.format(processorsBundle.getString("0.kwh.pulse"), Double.valueOf(verisFactor));
								  break;
							  default:
								  transducerName = processorsBundle.getString("custom");
								  transducerScale = Double.parseDouble(tokens.nextToken());
								  String units = tokens.nextToken();

								  // A bundle key resolves through getString; text that is not a
								  // key falls back to localize.
								  try{
									  units = processorsBundle.getString(units);
								  }catch(Exception e){
									  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("String "+units+ " not a key to a bundle, using localize method");
									  units = localize(units);
								  }

								  NumberFormat n = DecimalFormat.getInstance();
								  pulsePerWh = n.format(transducerScale)+ " " + units;
								  break;
						  }
						  // The field after the type-specific ones is the CT size, which here
						  // appears only in the report.
						  double ctRating = Double.parseDouble(tokens.nextToken());

						  boolean energyCreated = Boolean.parseBoolean(tokens.nextToken());
						  int x_offset = 0;
						  // The same slot rule as loadDialogPreSetData: three stored names mean
						  // fixed slots, otherwise only enabled series are packed in order.
						  boolean hasAllSeriesNames = params.getNewSeriesName().size() == 3;
						  if(energyCreated){
							  energyChannelName = hasAllSeriesNames?(String)params.getNewSeriesName().get(0):(String)params.getNewSeriesName().get(x_offset++);
						  }

						  boolean averagePowerCreated = Boolean.parseBoolean(tokens.nextToken());
						  if(averagePowerCreated){
							  powerChannelName = hasAllSeriesNames?(String)params.getNewSeriesName().get(1):(String)params.getNewSeriesName().get(x_offset++);
						  }

						  boolean usageCostCreated = Boolean.parseBoolean(tokens.nextToken());
						  if(usageCostCreated){
							  // energyCost here is the kWh amount the price applies to, and cost
							  // is that price.
							  energyCost = Double.parseDouble(tokens.nextToken());
							  cost = Double.parseDouble(tokens.nextToken());
							  costChannelName = hasAllSeriesNames?(String)params.getNewSeriesName().get(2):(String)params.getNewSeriesName().get(x_offset);
							  usageCostCurrencySymbol = tokens.nextToken();
						  }

						  ArrayList data = new ArrayList();

						  DecimalFormat decimalFormat = new DecimalFormat("####0.000");

						  double[] raw_data = new double[selectedChannel.getSampleCount()];
						  System.arraycopy(selectedChannel.getSensorData().getDataArray(),0,raw_data,0,selectedChannel.getSampleCount());

						  //Interval Stuff

						  Double intervalSize = null;
						  // Shortest-interval tracking works as in extractAndPlot, and so does the
						  // use of one fixed interval when the channel has exactly one interval
						  // item.
						  double maxVariableInterval = Double.MAX_VALUE;

						  if(selectedChannel.isUsingIntervalForTime() && selectedChannel.getIntervalCount() == 1){
							  double tempSize = selectedChannel.getIntervalItem(0).getLogIntervalSeconds();
							  if (tempSize > -1){
								  intervalSize = tempSize;
								  maxVariableInterval = tempSize;
							  }
						  }

						  double destinationArray[];
						  double ws[] = raw_data;
						  // Price per kWh is price divided by the kWh amount, for example 1.5 /
						  // 1.0 = 1.5. With cost off both are 0, so this is NaN; the cost array is
						  // still filled, but no cost channel is added.
						  double energyCost_IS = cost/energyCost;

						  destinationArray = new double[selectedChannel.getSampleCount()];

						  for(int j=0;j<selectedChannel.getSampleCount();j++){
							  if(ws[j] == -888.88){
								  destinationArray[j] = -888.88; //null
							  }else{
								  double scaleFactor_IS = 0;
								  if(intervalSize != null){
									  scaleFactor_IS = intervalSize.doubleValue();
								  }else{
									  scaleFactor_IS = getSampleInterval(selectedChannel, j)/1000;
									  if(scaleFactor_IS<maxVariableInterval){
										  maxVariableInterval = scaleFactor_IS;
									  }
								  }
								  // Same power formula as extractAndPlot, with the stored scale
								  // factor.
								  destinationArray[j] = ws[j]*(3600.0/scaleFactor_IS)*scaleFactor/1000;
							  }
						  }

						  double energy[] = new double[selectedChannel.getSampleCount()];

						  for(int j=0;j<selectedChannel.getSampleCount();j++){
							  if(ws[j] == -888.88){
								  energy[j] = -888.88; //null
							  }else{
								  energy[j] = (ws[j]*scaleFactor)/1000;
							  }
						  }

						  double usageCost[] = new double[selectedChannel.getSampleCount()];

						  for(int j=0;j<selectedChannel.getSampleCount();j++){
							  if(energy[j] == -888.88){
								  usageCost[j] = -888.88; //null
							  }else{
								  usageCost[j] = energy[j]*energyCost_IS;
							  }
						  }

						  // Unlike extractAndPlot, the ceiling is the upper end of the sensor's
						  // working range rather than 2 to the power of the sample bits.
						  double ceilingValue = selectedChannel.getObjMeasurement().getSensorWorkingRange()[1];

						  // Highest possible power at the shortest interval, derived from the
						  // working-range ceiling.
						  double maxValue = ceilingValue*(3600.0/maxVariableInterval)*scaleFactor/1000;

						  double energyMeasurementCeiling = (ceilingValue*scaleFactor)/1000;
						  double costCeiling = energyMeasurementCeiling*energyCost_IS;

						  //Logging
						  ArrayList<String> reportList = new ArrayList<String>();
						  // The tracked series text uses i, the position in the filtered candidate
						  // list, and not the data-set position the dialog shows.
						  String serialNumber = getLoggerSerialNumber(dataSet, selectedChannel);
						  StringBuilder itemBuff = new StringBuilder();
						  itemBuff.append(i);
						  itemBuff.append(") ");
						  itemBuff.append(selectedChannel.getLongDescription());
						  String selectedSeries = itemBuff.toString();
						  // Layout read by index below: 0 transducer name or custom factor, 1
						  // scale text, 2 CT size, 3 energy name, 4 power name, 5 cost name or a
						  // blank, and, only when cost is on, 6 kWh amount, 7 price, 8 currency
						  // symbol.
						  ArrayList reportListArrays = new ArrayList();

						  if(transducerType == OProcessorEnergy.EnergyTransducer_WattNode || transducerType == OProcessorEnergy.EnergyTransducer_Veris){
							  reportListArrays.add(transducerName);
						  }else reportListArrays.add(String.format("%.2f", transducerScale));

						  reportListArrays.add(pulsePerWh);
						  reportListArrays.add(String.format("%.2f",ctRating));

						  if(energyCreated){
							  reportListArrays.add(energyChannelName);
						  }else{
							  reportListArrays.add("");
						  }
						  if(averagePowerCreated){
							  reportListArrays.add(powerChannelName);
						  }else{
							  reportListArrays.add("");
						  }
						  if(usageCostCreated){
							  reportListArrays.add(costChannelName);
							  reportListArrays.add(String.format("%.2f", energyCost));
							  reportListArrays.add(String.format("%.2f", cost));
							  reportListArrays.add(usageCostCurrencySymbol);
						  }else{
							  reportListArrays.add("");
						  }

						  // Tracked under DA_Predefined_Energy; custom transducers are tracked as
						  // the fixed text Custom.
						  UsageMonitor.trackCategorizedFeatureText("DA_Predefined_Energy", "SerialNumber", serialNumber);
						  UsageMonitor.trackCategorizedFeatureText("DA_Predefined_Energy", "SelectedSeries", selectedSeries);
						  if(transducerType == OProcessorEnergy.EnergyTransducer_WattNode || transducerType == OProcessorEnergy.EnergyTransducer_Veris){
							  UsageMonitor.trackCategorizedFeatureText("DA_Predefined_Energy", "SelectedTransducer", (String)reportListArrays.get(0));
						  }else UsageMonitor.trackCategorizedFeatureText("DA_Predefined_Energy", "SelectedTransducer", "Custom");
						  // A blank name means the output is off, so a feature is tracked only for
						  // enabled outputs.
						  if(!((String)reportListArrays.get(3)).equals("")) UsageMonitor.trackCategorizedFeature("DA_Predefined_Energy", "CreateEnergySeriesName");
						  if(!((String)reportListArrays.get(4)).equals("")) UsageMonitor.trackCategorizedFeature("DA_Predefined_Energy", "CreateAveragePowerSeriesName");
						  if(!((String)reportListArrays.get(5)).equals("")){
							  UsageMonitor.trackCategorizedFeature("DA_Predefined_Energy", "CreateUsageCostSeriesName");

							  // Formats 1.5 in the default locale's currency to see where the
							  // symbol sits. A symbol at position 0, or one not found at all, sets
							  // currCounter so the symbol is placed first.
							  NumberFormat localCurrencyFormat = NumberFormat.getCurrencyInstance();
							  String result = localCurrencyFormat.format(1.5);
							  int currCounter = 0;
							  if(result.indexOf((String)reportListArrays.get(8)) == 0 ) currCounter = 1;
							  if(result.indexOf((String)reportListArrays.get(8)) == -1) currCounter = 1;
							  try {
									// Reparses the two-decimal texts. A zero price throws on
									// purpose, and like any parse failure (for example, text with
									// a decimal comma) it is ignored by the empty catch.
									double kwhConstant = Double.parseDouble((String)reportListArrays.get(6));
									double dollarConstant = Double.parseDouble((String)reportListArrays.get(7));
									double dollarAmount = dollarConstant/kwhConstant; //compute as 1 kwh
									if(dollarAmount==0.0){
										throw new Exception();
									}
									String trackString = "";
									if(currCounter!=0) trackString = MessageFormat.format(processorsBundle.getString("0.kwh.1.2"), Double.valueOf(kwhConstant), reportListArrays.get(8), reportListArrays.get(7));
									else trackString = MessageFormat.format(processorsBundle.getString("0.kwh.1.2"), Double.valueOf(kwhConstant), reportListArrays.get(7), reportListArrays.get(8));
							  }
							  catch(Exception e){
							  // formatting problems are ignored
							  }
						  }

						  // Report lines for the generated channels: heading, transducer, CT size
						  // in amps and scale text.
						  reportList.add(processorsBundle.getString("kwh.parameters"));
						  reportList.add(MessageFormat.format(processorsBundle.getString("energy.transducer.0"), transducerName));

						  String ampsText = MessageFormat.format(processorsBundle.getString("0.amps"), new Double(ctRating));
						  reportList.add(MessageFormat.format(processorsBundle.getString("ct.size.0"), ampsText));

						  reportList.add(MessageFormat.format(processorsBundle.getString("scaling.factor.0"), pulsePerWh));

						  // Cloned before the price line is added, so only the cost channel's
						  // report carries it.
						  ArrayList usageCostReportList = (ArrayList)reportList.clone();

						  NumberFormat localCurrencyFormat = NumberFormat.getCurrencyInstance();
						  String result = localCurrencyFormat.format(1.5);
						  // Writes the price with at least two and at most twelve decimals, so 1.5
						  // becomes 1.50 and 0.123 stays 0.123.
						  DecimalFormat dollarFormat = new DecimalFormat("##0.00##########");
						  String parsedCurrency = "";
						  parsedCurrency = dollarFormat.format(cost);
						  // put the currency symbol on the side the local currency format uses
						  if(result.indexOf(usageCostCurrencySymbol) ==0) {
							  // Symbol first only when the local currency text starts with it. A
							  // symbol missing from that text goes after the amount here, unlike
							  // the tracking code above.
							  parsedCurrency = MessageFormat.format(processorsBundle.getString("0.kwh.1.2"), Double.valueOf(energyCost), usageCostCurrencySymbol, parsedCurrency);
						  }
						  else{
							  parsedCurrency = MessageFormat.format(processorsBundle.getString("0.kwh.1.2"), Double.valueOf(energyCost), parsedCurrency, usageCostCurrencySymbol);
						  }
						  usageCostReportList.add(MessageFormat.format(processorsBundle.getString("energy.cost.0"), parsedCurrency));

						  String userNotes = "";

						  // Notes go into both reports only when they are present and non-empty.
						  if(params.getNewSeriesNotes() != null){
							  userNotes = params.getNewSeriesNotes();
						  }

						  if(userNotes != null){
							  if(userNotes.length() > 0){
								  reportList.add(processorsBundle.getString("user.notes"));
								  usageCostReportList.add(processorsBundle.getString("user.notes"));
								  reportList.add(userNotes);
								  usageCostReportList.add(userNotes);
							  }
						  }

						  String[] customInfoStrings = new String[reportList.size()];
						  for (int n = 0; n < reportList.size(); n++) {
							  customInfoStrings[n] = (String) reportList.get(n);
						  }

						  String[] usageCostCustomInfoStrings = new String[usageCostReportList.size()];
						  for (int n = 0; n < usageCostReportList.size(); n++) {
							  usageCostCustomInfoStrings[n] = (String) usageCostReportList.get(n);
						  }

						  // The outputs mirror extractAndPlot, but each channel is flagged as a
						  // PSDA channel and takes its name from the saved set.
						  if(energyCreated){

							  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Energy OChannel");

							  OChannel tempChannel = new OChannel(String.valueOf(selectedChannel.getOLogger().hashCode()));
							  tempChannel.setIsPSDAChannel(true);
							  tempChannel.addSensorData(energy,energy.length);

							  double minMaxDataSet[] = OSwingUtilities.getStatistics(energy);
							  tempChannel.setChannelMin(minMaxDataSet[0]);
							  tempChannel.setChannelMax(minMaxDataSet[1]);
							  tempChannel.setAverage(minMaxDataSet[2]);
							  tempChannel.setStdDev(minMaxDataSet[3]);

							  OMEnergy energyMeasurement = new OMEnergy(0,energyMeasurementCeiling);
							  energyMeasurement.setLongProp(energyChannelName);
							  energyMeasurement.setProp(energyChannelName);
							  tempChannel.setFirstRealScalingValue(0);
							  tempChannel.setSecondRealScalingValue(energyMeasurementCeiling);
							  tempChannel.setObjMeasurement(energyMeasurement);
							  tempChannel.setLongDescription(tempChannel.getMeasurementObj().getLongProp());
							  tempChannel.setShortDescription(tempChannel.getMeasurementObj().getProp());
							  calculateRoundingPattern(tempChannel, ceilingValue);

							  tempChannel.setChannelTypeIdentifier(17);
							  tempChannel.setReal(false);
							  tempChannel.setEnabled(true);
							  tempChannel.setFirstSampleTime((Calendar) selectedChannel.getFirstSampleTime().clone());
							  tempChannel.setSampleCount(selectedChannel.getSampleCount());
							  tempChannel.setOLogger(selectedChannel.getOLogger());
							  tempChannel.setPhysicalChannelNumber(selectedChannel.getPhysicalChannelNumber());
							  tempChannel.setLoggerParameters(selectedChannel.getLoggerParameters());
							  tempChannel.setIntervals(selectedChannel.getIntervals());
							  tempChannel.setTimeArray(selectedChannel.getTimeArray());
							  tempChannel.setCustomInfo(customInfoStrings);

							  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: "+dataSet.getChannels().size()+" channels");
							  int newSize = dataSet.addChannelObject(tempChannel);
							  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: "+newSize+" channels");
						  }

						  // The power output uses maxValue from the working-range ceiling and the
						  // bundle's kw unit.
						  if(averagePowerCreated){

							  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Power OChannel");

							  OChannel tempChannel = new OChannel(String.valueOf(selectedChannel.getOLogger().hashCode()));
							  tempChannel.setIsPSDAChannel(true);
							  tempChannel.addSensorData(destinationArray,destinationArray.length);

							  double minMaxDataSet[] = OSwingUtilities.getStatistics(destinationArray);
							  tempChannel.setChannelMin(minMaxDataSet[0]);
							  tempChannel.setChannelMax(minMaxDataSet[1]);
							  tempChannel.setAverage(minMaxDataSet[2]);
							  tempChannel.setStdDev(minMaxDataSet[3]);

							  OMEnergy powerMeasurement = new OMEnergy(0,maxValue);
							  powerMeasurement.setLongProp(powerChannelName);
							  powerMeasurement.setProp(powerChannelName);
							  powerMeasurement.setUnit(processorsBundle.getString("kw"));
							  tempChannel.setFirstRealScalingValue(0);
							  tempChannel.setSecondRealScalingValue(maxValue);
							  tempChannel.setObjMeasurement(powerMeasurement);
							  calculateRoundingPattern(tempChannel, ceilingValue);

							  tempChannel.setChannelTypeIdentifier(4);
							  tempChannel.setReal(false);
							  tempChannel.setEnabled(true);
							  tempChannel.setFirstSampleTime((Calendar) selectedChannel.getFirstSampleTime().clone());
							  tempChannel.setSampleCount(selectedChannel.getSampleCount());
							  tempChannel.setOLogger(selectedChannel.getOLogger());
							  tempChannel.setPhysicalChannelNumber(selectedChannel.getPhysicalChannelNumber());
							  tempChannel.setLoggerParameters(selectedChannel.getLoggerParameters());
							  tempChannel.setIntervals(selectedChannel.getIntervals());
							  tempChannel.setTimeArray(selectedChannel.getTimeArray());
							  tempChannel.setCustomInfo(customInfoStrings);

							  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: "+dataSet.getChannels().size()+" channels");
							  int newSize = dataSet.addChannelObject(tempChannel);
							  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: "+newSize+" channels");
						  }

						  // The cost output uses the saved currency symbol as its unit, not the
						  // current locale's.
						  if(usageCostCreated){

							  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Usage Cost OChannel");

							  OChannel tempChannel = new OChannel(String.valueOf(selectedChannel.getOLogger().hashCode()));
							  tempChannel.setIsPSDAChannel(true);
							  tempChannel.addSensorData(usageCost,usageCost.length);

							  double minMaxDataSet[] = OSwingUtilities.getStatistics(usageCost);
							  tempChannel.setChannelMin(minMaxDataSet[0]);
							  tempChannel.setChannelMax(minMaxDataSet[1]);
							  tempChannel.setAverage(minMaxDataSet[2]);
							  tempChannel.setStdDev(minMaxDataSet[3]);

							  OMEnergy usageCostMeasurement = new OMEnergy(0,costCeiling);
							  usageCostMeasurement.setLongProp(costChannelName);
							  usageCostMeasurement.setProp(costChannelName);
							  usageCostMeasurement.setUnit(usageCostCurrencySymbol);
							  tempChannel.setFirstRealScalingValue(0);
							  tempChannel.setSecondRealScalingValue(costCeiling);
							  tempChannel.setObjMeasurement(usageCostMeasurement);
							  calculateRoundingPattern(tempChannel, ceilingValue);

							  tempChannel.setChannelTypeIdentifier(17);
							  tempChannel.setReal(false);
							  tempChannel.setEnabled(true);
							  tempChannel.setFirstSampleTime((Calendar) selectedChannel.getFirstSampleTime().clone());
							  tempChannel.setSampleCount(selectedChannel.getSampleCount());
							  tempChannel.setOLogger(selectedChannel.getOLogger());
							  tempChannel.setPhysicalChannelNumber(selectedChannel.getPhysicalChannelNumber());
							  tempChannel.setLoggerParameters(selectedChannel.getLoggerParameters());
							  tempChannel.setIntervals(selectedChannel.getIntervals());
							  tempChannel.setTimeArray(selectedChannel.getTimeArray());
							  tempChannel.setCustomInfo(usageCostCustomInfoStrings);

							  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: "+dataSet.getChannels().size()+" channels");
							  int newSize = dataSet.addChannelObject(tempChannel);
							  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: "+newSize+" channels");
						  }
					  }
				  }
			  }
		  }
	  }

	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.generatePreDataSeries() - end of building series");

	  return 0;
  }

  /**
   * Maps the display text of the three unit choices, matched in the two spellings listed, to the
   * current bundle's text; anything else is returned unchanged. Used only when a saved units field
   * is not a bundle key.
   */
  private String localize(String units){
	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorEnergy: in localize method and input string is: "+units);
	  // The first case uses contains for its second form, so any text containing it matches. The
	  // other cases need exact equality, including the trailing space in the second kWh form.
	  if(units.equals("Wh/pulse per CT Rated Amp") || units.contains("Wh/impulsion par ")){
		  units = processorsBundle.getString("wh.pulse.per.ct.rated.amp");
		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorEnergy: input is example of Wh/pulse per CT returning: "+units);
	  }else if(units.equals("kWh/pulse") || units.equals("kWh/impulsion ")){
		  units = processorsBundle.getString("kwh.pulse");
		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorEnergy: input is example of KWh/pulse returning: "+units);
	  }else if(units.equals("Wh/pulse") || units.equals("Wh/impulsion")){
		  units = processorsBundle.getString("wh.pulse");
		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorEnergy: input is example of Wh/pulse returning: "+units);
	  }else{
		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorEnergy: input is not an example of anything returning: "+units);
	  }
	  return units;
  }

  /**
   * Converts one raw count into energy, power and cost values for a matched channel and stores
   * them as formatted text, with series names and units, in the params' generated lists. Returns
   * true only when the channel is non-null and matches the set; otherwise the lists are left as
   * they were.
   */
  public boolean generatePreDataPoint(OLDataAssistantParamsX params, OChannel selectedChannel, double rawValue, boolean timeRequest){

	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.generatePreDataPoint - generating point value");

	  boolean channelMatchFound = false;

	  if(selectedChannel != null){

		  boolean isValidEntry = LoggerUtilities.isDataAssistantChannelMatch(selectedChannel, params, selectedChannel.getOLogger().isHWS());

		  if(isValidEntry){

			  String energyChannelName = "";
			  String powerChannelName = "";
			  String costChannelName = "";
			  String usageCostCurrencySymbol = "";
			  double rate = 0;
			  double cost = 0;

			  // Same field order as the other readers. Only the scale factor, the three flags, the
			  // names and the cost fields are needed for a single point.
			  StringTokenizer tokens = new StringTokenizer((String)params.getDA_Params().get(0),"|");

			  int transducerType = Integer.parseInt(tokens.nextToken());
			  double scaleFactor = Double.parseDouble(tokens.nextToken());

			  // Steps over the type-specific fields only so that the tokens after them line up.
			  switch(transducerType){
				  case OProcessorEnergy.EnergyTransducer_WattNode:
					  String wattType = tokens.nextToken();
					  break;
				  case OProcessorEnergy.EnergyTransducer_Veris:
					  String verisType = tokens.nextToken();
					  double verisFactor = Double.parseDouble(tokens.nextToken());
					  break;
				  default:
					  double transducerScale = Double.parseDouble(tokens.nextToken());
					  String units = tokens.nextToken();
					  break;
			  }

			  double ctRating = Double.parseDouble(tokens.nextToken());

			  boolean energyCreated = Boolean.parseBoolean(tokens.nextToken());
			  int x_offset = 0;
			  // Names follow the same fixed-slot or packed rule as generatePreDataSeries.
			  boolean hasAllSeriesNames = params.getNewSeriesName().size() == 3;
			  if(energyCreated){
				  energyChannelName = hasAllSeriesNames?(String)params.getNewSeriesName().get(0):(String)params.getNewSeriesName().get(x_offset++);
			  }

			  boolean averagePowerCreated = Boolean.parseBoolean(tokens.nextToken());
			  if(averagePowerCreated){
				  powerChannelName = hasAllSeriesNames?(String)params.getNewSeriesName().get(1):(String)params.getNewSeriesName().get(x_offset++);
			  }

			  boolean usageCostCreated = Boolean.parseBoolean(tokens.nextToken());
			  if(usageCostCreated){
				  rate = Double.parseDouble(tokens.nextToken());
				  cost = Double.parseDouble(tokens.nextToken());
				  costChannelName = hasAllSeriesNames?(String)params.getNewSeriesName().get(2):(String)params.getNewSeriesName().get(x_offset);
				  usageCostCurrencySymbol = tokens.nextToken();
			  }

			  DecimalFormat decimalFormat = new DecimalFormat("####0.000");

			  //Interval Stuff

			  double intervalSize;

			  // The interval in seconds comes from the channel's first interval item, or from the
			  // logger's logging interval when that item is null.
			  if(selectedChannel.getIntervalItem(0) == null){
				  intervalSize = getAppleseedFrame().getOLogger().getLoggingInterval();
			  }else{
				  intervalSize = selectedChannel.getIntervalItem(0).getLogIntervalSeconds();
			  }

			  // -1 falls back to the gap between the first two times, in milliseconds divided by
			  // 1000 (for example 0 and 300000 give 300), and to 1 second when there is no time
			  // array.
			  if(intervalSize == -1){
				  if(selectedChannel.getTimeArray() != null){
					  intervalSize = (selectedChannel.getTimeArray()[1] - selectedChannel.getTimeArray()[0])/1000;
				  }else{
					  intervalSize = 1;
					  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Interval seconds forced to 1, no other value available");
				  }
			  }

			  double logInterval = intervalSize;
			  // With cost off, rate and cost stay 0 and this is NaN, but no cost value is stored
			  // in that case.
			  double energyCost_IS = cost/rate;

			  double ceilingValue = selectedChannel.getObjMeasurement().getSensorWorkingRange()[1];

			  // Highest possible power at this single interval, derived from the working-range
			  // ceiling.
			  double maxValue = ceilingValue*(3600.0/logInterval)*scaleFactor/1000;

			  double energyMeasurementCeiling = (ceilingValue*scaleFactor)/1000;
			  double costCeiling = energyMeasurementCeiling*energyCost_IS;
			  channelMatchFound = true;

			  double powerValue;
			  if(rawValue == -888.88){
				  powerValue = -888.88;
			  }else{
				  // Example: 50 counts over 300 s at 0.5 Wh per pulse gives 50 × 12 × 0.5 / 1000 =
				  // 0.3 kW, and energy is 50 × 0.5 / 1000 = 0.025 kWh.
				  powerValue = (rawValue*(3600.0/logInterval)*scaleFactor)/1000;
			  }

			  double energyValue;
			  if(rawValue == -888.88){
				  energyValue = -888.88;
			  }else{
				  energyValue = (rawValue*scaleFactor)/1000;
			  }

			  double usageCostValue;
			  if(rawValue == -888.88){
				  usageCostValue = -888.88;
			  }else{
				  usageCostValue = energyValue*energyCost_IS;
			  }

			  // Cleared together so the three lists stay aligned by index. Entry k of each list
			  // belongs to the same output, in energy, power, cost order for the outputs that are
			  // enabled.
			  params.getGeneratedSeriesName().clear();
			  params.getGeneratedValue().clear();
			  params.getNewUnits().clear();

			  // A scratch channel: each enabled output sets its measurement and scaling on it in
			  // turn, and it is never added to a data set.
			  OChannel tempChannel = new OChannel(String.valueOf(selectedChannel.getOLogger().hashCode()));

			  if(energyCreated){
				  OMEnergy energyMeasurement = new OMEnergy(0,energyMeasurementCeiling);
				  tempChannel.setObjMeasurement(energyMeasurement);
				  tempChannel.setFirstRealScalingValue(0);
				  tempChannel.setSecondRealScalingValue(energyMeasurementCeiling);
				  calculateRoundingPattern(tempChannel, ceilingValue);

				  // The pattern is chosen from the value itself and then applied with
				  // DecimalFormat.
				  String pattern = ULGHelp.getValuePattern(energyValue);

				  DecimalFormat sixSigFig = new DecimalFormat(pattern);

				  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Caching new Energy value & series name");
				  params.getGeneratedSeriesName().add(energyChannelName);
				  params.getGeneratedValue().add(sixSigFig.format(energyValue));
				  // The energy unit is the fixed text kWh, while power uses the bundle's kw string
				  // and cost uses the saved currency symbol.
				  params.getNewUnits().add("kWh");
			  }

			  if(averagePowerCreated){
				  OMEnergy powerMeasurement = new OMEnergy(0,maxValue);
				  tempChannel.setObjMeasurement(powerMeasurement);
				  tempChannel.setFirstRealScalingValue(0);
				  tempChannel.setSecondRealScalingValue(maxValue);
				  calculateRoundingPattern(tempChannel, ceilingValue);

				  String pattern = ULGHelp.getValuePattern(powerValue);

				  DecimalFormat sixSigFig = new DecimalFormat(pattern);

				  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Caching new Power value & series name");
				  params.getGeneratedSeriesName().add(powerChannelName);
				  params.getGeneratedValue().add(sixSigFig.format(powerValue));
				  params.getNewUnits().add(processorsBundle.getString("kw"));
			  }

			  if(usageCostCreated){
				  OMEnergy usageCostMeasurement = new OMEnergy(0,costCeiling);
				  tempChannel.setObjMeasurement(usageCostMeasurement);
				  tempChannel.setFirstRealScalingValue(0);
				  tempChannel.setSecondRealScalingValue(costCeiling);
				  calculateRoundingPattern(tempChannel, ceilingValue);

				  // Cost is always written with two decimals, for example 1.5 as 1.50.
				  DecimalFormat sixSigFig = new DecimalFormat("####0.00");

				  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Caching new Cost value & series name");
				  params.getGeneratedSeriesName().add(costChannelName);
				  params.getGeneratedValue().add(sixSigFig.format(usageCostValue));
				  params.getNewUnits().add(usageCostCurrencySymbol);
			  }
		  }
	  }

	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.generatePreDataPoint() - end of generating point value");

	  return channelMatchFound;
  }

  public void calculateRoundingPattern(OChannel oc, double max){
  }

  /**
   * Removes every key from the Energy node so the next dialog falls back to its defaults. A
   * failure of the preferences store is swallowed.
   */
  public void clearPreferences(){
	  try{
		  m_EnergyPrefs.clear();
	  }catch(Exception e){
		  return;
	  }
  }

  /**
   * Builds a new dialog on each call and shows it. For a PSDA extension it relabels the create
   * button when text is given, preloads the saved sets of the plot dialog's data set, and in edit
   * mode fills the dialog from the selected set.
   */
  public ODialog showDisplay(AppleseedFrame parent, OPlotDialog oPlotDialog, String createButtonText){
    parent.getOnsetSystem().writeLoggingMessage("Printing out long desc");
		parent.getOnsetSystem().writeLoggingMessage(m_strLongDesc);
		EnergyDialog dlg = new EnergyDialog(this, parent, m_strLongDesc, oPlotDialog, true);
		if(oPlotDialog.isPsdaExtension()){

			if(createButtonText != null && createButtonText.length() > 0){
				dlg.createButton.setText(createButtonText);
			}

			preLoadPreSetData(oPlotDialog.getDataSet());
			if(isInEditMode() == true){
				// A selection of -1 makes loadDialogPreSetData return false, which leaves the
				// preference values applied by buildComponents in place.
				int selectedOption = -1;
				if(getSelectedParamSet() != -1){
					selectedOption = getSelectedParamSet();
				}
				loadDialogPreSetData(dlg, selectedOption);
			} else {
				// For a new set the notes are cleared, so notes remembered in the preferences are
				// not copied into it.
				dlg.notesArea.setText("");
			}

		}

		// The caller reads the accepted flag and the controls as soon as this method returns.
		dlg.setVisible(true);

		return dlg;
  }

  /**
   * Returns the same query name used when saving and reloading parameter sets.
   */
  public String getUpdateQueryName(){
	  return QUERY_NAME;
  }

/**
 * Dialog for the kWh assistant: the user picks the pulse series, the energy transducer
 * and the output series to create.
 **/
  public static class EnergyDialog extends AnimatedSheetDialog
  {

	/**
	 * The frame, data set and plot dialog are captured in the constructor; buildComponents and
	 * validateAndAccept use them without null checks.
	 */
	private AppleseedFrame appFrame;
    private ODataSet dataSet;
    private OPlotDialog plotDialog;
    /**
     * Parse the custom factor and CT size texts in validateAndAccept, where a ParseException
     * becomes an error message instead of an exception.
     */
    private DecimalFormat scaleFactorFormat = new DecimalFormat("##0.0##");
    private DecimalFormat ctSizeFormat = new DecimalFormat("####0.##");
    private SimpleDateFormat dateFormat;
    /**
     * Replaced by the selected channel's time zone in validateAndAccept and then applied to
     * dateFormat.
     */
    private TimeZone timeZone = TimeZone.getDefault();

    //this is where we store all preferences in the shared preferences
    //structure
    private String prefTransducerType = "transducer_type";
    /**
     * Keys within processor.m_EnergyPrefs. applyPrefs and storePrefs have to use the same key for
     * each control, or a setting is written and never read back.
     */
    private String prefWattNodeSelected = "wattnode_selected";
    private String prefVerisSelected = "veris_selected";
    private String prefVerisFactor = "veris_factor";
    private String prefCustomFactor = "custom_factor";
    private String prefCustomFactorUnits = "custom_factor_units";
    private String prefCtSize = "ct_size";
    private String prefEnergySelected = "energy_selected";
    private String prefEnergyName = "energy_name";
    private String prefPowerSelected = "power_selected";
    private String prefPowerName = "power_name";
    private String prefCostSelected = "cost_selected";
    private String prefCostPerKwh = "cost_kwh";
    private String prefCostValue = "cost_value";
    private String prefCostName = "cost_name";
    private String prefUserNotes = "user_notes";

    //here are the default values
    private int prefDefaultTransducer = 0;
    /**
     * Values used when a key is missing. The empty model and units strings match no combo entry,
     * so setSelectedItem leaves the first entry selected.
     */
    private String defaultWattNode = "";
    private String defaultVeris = "";
    private double defaultVerisFactor = .1;
    private double defaultCustomFactor = .5;
    private String defaultCustomUnits = "";
    private double defaultCtSize = 20;
    private boolean defaultEnergySelected = true;
    private String defaultEnergyName = processorsBundle.getString("energy");
    private boolean defaultPowerSelected = true;
    private String defaultPowerName = processorsBundle.getString("avg.power");
    private boolean defaultCostSelected = true;
    private double defaultCostPerKwh = 1;
    private double defaultCostValue = 1;	//default cost is 1
    private String defaultCostName = processorsBundle.getString("cost");
    private String defaultUserNotes = "";
    
    
    /**
     * channels and channelCombo are filled together, so combo index i always names
     * channels.get(i).
     */
    ArrayList channels = new ArrayList();
    JComboBox channelCombo = new JComboBox();

    /**
     * Parallel arrays: wattNodeFactors[i] belongs to wattNodeModels[i], and validateAndAccept
     * multiplies it by the CT size; for example index 0 with 20 A gives 20 × 0.025 = 0.5 Wh per
     * pulse.
     */
    private String[] wattNodeModels = {"T-WNA-3Y-208", "T-WNA-3Y-480", 
    		"T-WNA-3D-240", "T-WNA-3D-480", "T-WNB-3Y-208", "T-WNB-3Y-480", 
    		"T-WNB-3D-240", "T-WNB-3D-480", "T-WNB-3Y-400", "T-WNB-3D-400", 
    		"T-WNB-3Y-600"};
    private double[] wattNodeFactors = {0.025, 0.057708, 0.025, 0.057708, 0.025, 0.057708, 0.025, 0.057708, 0.047917, 0.047917, 0.072292};

    private String[] verisModels = {"T-VER-8051-300", "T-VER-8053-800"};
    /**
     * Parallel to verisModels. updateRadioButtonState writes the chosen model's value into the CT
     * size field and disables that field.
     */
    private double[] verisCtSizes = {300, 800};
    /**
     * Boxed so that values restored from saved sets and from preferences, also as Double, select
     * an entry by equals.
     */
    private Double[] verisFactors =
    { new Double( .1 ), new Double( .25 ), new Double( .5 ), new Double( 1 ) };
    
    /**
     * The order fixes the unit indices 0, 1 and 2, which validateAndAccept uses for the scale
     * factor and process uses for the stored keys.
     */
    private String[] customUnitNames = { processorsBundle.getString("wh.pulse.per.ct.rated.amp"),
    		processorsBundle.getString("wh.pulse"), processorsBundle.getString("kwh.pulse") 
    };
    
    private ButtonGroup transducerGroup = new ButtonGroup();
    
    private JLabel transducerLabel = new JLabel( processorsBundle.getString("html.b.energy.transducer") );
    JRadioButton wattNodeButton = new JRadioButton( "WattNode :" );
    JComboBox wattNodeCombo = new JComboBox( wattNodeModels );
    JRadioButton verisButton = new JRadioButton( "Veris :" );
    JComboBox verisCombo = new JComboBox( verisModels );
    JComboBox verisFactorCombo;
    JRadioButton otherButton = new JRadioButton( processorsBundle.getString("other") );
    JFormattedTextField customFactorField;
    JComboBox customUnitsCombo;
    private JLabel ctLabel;
    private JLabel ctSizeLabel;
    JFormattedTextField ctSizeField;
    private JLabel ampsLabel;

    JCheckBox energyCheck;
    private JLabel energyNameLabel;
    JTextField energyNameField;
    JCheckBox powerCheck;
    private JLabel powerNameLabel;
    JTextField powerNameField;
    JCheckBox costCheck;
    JSpinner costPerKwhSpinner;
    private JLabel kwhLabel;
    JFormattedTextField costValueField;
    private DecimalFormatSymbols formatSymbols;
    /**
     * Currency symbol of the default locale, used as the cost unit in extractAndPlot and shown in
     * currencyLabel unless a saved set restores another symbol.
     */
    String currencySymbol;
    /**
     * True when the default currency format puts the symbol first. It decides the layout order of
     * the cost row and the order of symbol and amount in detailsCost.
     */
    private boolean currencySymbolFirst;
    JLabel currencyLabel;
    private JLabel costNameLabel;
    JTextField costNameField;
    JTextArea notesArea;
    private JScrollPane notesScroll;
    JButton createButton;
    private JButton cancelButton;
    private JButton helpButton;
    
    private JPanel channelPanel;
    private JPanel buttonPanel;
  
    /**
     * Results read by the processor after the dialog closes. i_bOKClicked turns true only after an
     * error-free validateAndAccept, while the name fields are assigned on every attempt.
     */
    public boolean i_bOKClicked;
    public String i_strPowerChannelName;
    public String i_strEnergyChannelName;
    public String i_strCostChannelName;
    public String i_strUserNotes;
    /**
     * Scale factor in Wh per pulse and price per kWh, both computed in validateAndAccept; they
     * stay 0 until then.
     */
    public double dblScaleFactor;
    public double dblEnergyCost;

    /**
     * Report texts built by validateAndAccept and copied into each new channel's custom info.
     */
    private String detailsTransducer = "";
    private String detailsCtSize = "";
    private String detailsScaleFactor = "";
    private String detailsCost = "";

    private int insetLeft = 14;
    private int insetRight = 14;
    private int insetTop = 14;
    private int insetBottom = 14;
    private int insetSmall = 3;
    private OProcessorEnergy processor;

    /**
     * Creates the controls and then builds the layout. Any exception from buildComponents is only
     * printed, so a partly built dialog can still be returned. The labels preset here are replaced
     * by applyPrefs at the end of buildComponents.
     */
    public EnergyDialog( OProcessorEnergy proc, AppleseedFrame iMainFrame, String title, OPlotDialog iParent, boolean exportList )
    {
        super( iMainFrame, title );
        processor = proc;
        
 
		new JLabel(processorsBundle.getString("kwh.pulse1"));
		verisFactorCombo = new JComboBox( verisFactors );
		new JLabel(processorsBundle.getString("scaling.factor"));
		customFactorField = new JFormattedTextField( new DecimalFormat( "##0.0###" ) );
		customUnitsCombo = new JComboBox( customUnitNames );
		ctLabel = new JLabel( processorsBundle.getString("html.b.current.transformer") );
		ctSizeLabel = new JLabel( processorsBundle.getString("ct.size") );
		ctSizeField = new JFormattedTextField( new DecimalFormat( "0.#####" ) );
		ampsLabel = new JLabel( processorsBundle.getString("amps") );
		energyCheck = new JCheckBox( processorsBundle.getString("energy.in.kwh") );
		energyNameLabel = new JLabel( processorsBundle.getString("resultant.series.name.label") );
		energyNameField = new JTextField( processorsBundle.getString("energy") );
		powerCheck = new JCheckBox( processorsBundle.getString("average.power.per.interval") );
		powerNameLabel = new JLabel( processorsBundle.getString("resultant.series.name.label") );
		powerNameField = new JTextField( processorsBundle.getString("avg.power") );
		costCheck = new JCheckBox( processorsBundle.getString("usage.cost") );
		costPerKwhSpinner = new JSpinner();
		kwhLabel = new JLabel( processorsBundle.getString("kwh1") );
		costValueField = new JFormattedTextField( new DecimalFormat( "0.00000" ) );
		formatSymbols = new DecimalFormat().getDecimalFormatSymbols();
		currencySymbol = formatSymbols.getCurrencySymbol();
		currencyLabel = new JLabel( currencySymbol );
		costNameLabel = new JLabel( processorsBundle.getString("resultant.series.name.label") );
		costNameField = new JTextField( processorsBundle.getString("cost") );
		notesArea = new JTextArea( 5, 30 );
		notesScroll = new JScrollPane( notesArea );
		createButton = new JButton( processorsBundle.getString("create.new.series") );
		cancelButton = new JButton( processorsBundle.getString("cancel") );
		helpButton = new JButton( processorsBundle.getString("help") );
		
		channelPanel = new JPanel();
		new JPanel();
		new JPanel();
		buttonPanel = new JPanel();



        // initialize variables
        i_bOKClicked = false;
        i_strPowerChannelName = null;
        i_strEnergyChannelName = null;
        i_strCostChannelName = null;
        i_strUserNotes = null;
        detailsTransducer = "";
        detailsCtSize = "";
        detailsScaleFactor = "";
        detailsCost = "";

        insetLeft = 14;
        insetRight = 14;
        insetTop = 14;
        insetBottom = 14;
        insetSmall = 3;


        //initialize variables
        iMainFrame.getOnsetSystem().writeLoggingMessage( "Starting EnergyDialog constructor" );
        appFrame = iMainFrame;
        plotDialog = iParent;
        iMainFrame.getOnsetSystem().writeLoggingMessage( "iParent" );
        // A missing data set is only logged here, although buildComponents needs it to list the
        // channels.
        dataSet = plotDialog.getDataSet();
        if( dataSet == null )
        {
            proc.getAppleseedFrame().getOnsetSystem().writeLoggingMessage( "OProcessorEnergy.EnergyDialog - no dataset available" );
        }
        iMainFrame.getOnsetSystem().writeLoggingMessage( "dataset" );
        dateFormat = OSwingUtilities.getDateFormat( 2 );
        iMainFrame.getOnsetSystem().writeLoggingMessage( "Done setting variables" );
    

        try
        {
            // pack and centering come after buildComponents, so the window is sized to the
            // finished layout.
            buildComponents();
            

            //framework taken care of. Now deal with other things.
            pack();
            OSwingUtilities.centerWindow(this);


        } 
        catch( Exception e )
        {
            OSwingUtilities.printStackTrace(e, iMainFrame.getOnsetSystem());
        } 
    }

    public EnergyDialog( OProcessorEnergy proc ) 
    {
        this( proc, null, "", null, false );
    }

    /**
     * Fills the series combo, groups and wires the transducer controls, sets input limits, lays
     * out three panels plus the notes and button row, and restores the preferences as its last
     * step so they override the defaults set earlier in this method.
     */
    private void buildComponents()
    {
        appFrame.getOnsetSystem().writeLoggingMessage( "initComponents" );

        channelPanel.setBorder(OSwingUtilities.createTitledBorder( processorsBundle.getString("select.data.series" ) ) );
        channelPanel.setLayout( new GridBagLayout() );

        //get the channels of the right data type
        channels = processor.extractAvailableChannels( dataSet, new int[]
        { 15 }
        );
        appFrame.getOnsetSystem().writeLoggingMessage( "extractAvailableChannels" );

        // One loop adds to channels and channelCombo alike, which keeps combo index and list index
        // equal; validateAndAccept and loadDialogPreSetData rely on that.
        for( int i = 0; i < channels.size(); i++ )
        {
            OChannel thisChannel = (OChannel)channels.get( i );
            int chanIndex = processor.getChanIndex(thisChannel, dataSet.getChannels());

            // The number shown is the channel's position in the whole data set plus one, so the
            // fourth channel appears as 4) followed by its long description.
            String channelString = ( chanIndex + 1) + ") " + thisChannel.getLongDescription();

            //in case they entered a channel name or label
            String channelLabel = thisChannel.getLabel();
            String channelName = thisChannel.getChannelName();
            // A null label, or an empty label when a name exists, is replaced by the channel name.
            // An empty label with a null name stays empty and adds nothing to the entry.
            if( channelLabel == null || ( channelLabel.equals( "" ) && channelName != null ) )
                channelLabel = channelName;  ///if there is no channel label, use the channel name

            //append that to the item name;
            if( channelLabel != null && !channelLabel.equals( "" ) )
            {
                channelString = channelString + ", " + channelLabel;
            }

            channelCombo.addItem( channelString );
        }
        appFrame.getOnsetSystem().writeLoggingMessage( "added to pulse box" );


        //set up the logo image
        int iconSize = (int)channelPanel.getPreferredSize().getHeight() << 1;
        // The icon side is twice the channel panel's preferred height, measured before the panel's
        // components are added.
        URL url = OProcessorEnergy.class.getResource( "images/Power4.png" );
        ImageIcon powerIcon = new ImageIcon( Toolkit.getDefaultToolkit().getImage( url ).getScaledInstance( iconSize, iconSize, Image.SCALE_SMOOTH ) );
        JLabel iconLabel = new JLabel( powerIcon );

        transducerGroup.add( wattNodeButton );
        transducerGroup.add( verisButton );
        transducerGroup.add( otherButton );
        wattNodeButton.setSelected( true );

        customFactorField.setColumns( 6 );
        ctSizeField.setColumns( 4 );

        // Each radio button and the model combo gets a listener; updateRadioButtonState then runs
        // once so the enabled controls match the default selection before any event arrives.
        wattNodeButton.addActionListener( new RadioButtonStateListener( this ) );
        verisButton.addActionListener( new RadioButtonRefreshListener( this ) );
        otherButton.addActionListener( new RadioButtonSyncListener( this ) );
        verisCombo.addActionListener( new RadioButtonUpdateListener( this ) );
        updateRadioButtonState();	//ensure we're up with what's here

        //Energy Pulses group
        energyCheck.setSelected( true );
        
        //Average Power group
        powerCheck.setSelected( true );

        //Cost group
        costCheck.setSelected( true );

        //set maximum input lengths on things
        AbstractDocument doc;
        doc = (AbstractDocument)powerNameField.getDocument();
        doc.setDocumentFilter( new DocumentSizeFilter( 20 ) );

        doc = (AbstractDocument)energyNameField.getDocument();
        doc.setDocumentFilter( new DocumentSizeFilter( 20 ) );

        doc = (AbstractDocument)costNameField.getDocument();
        doc.setDocumentFilter( new DocumentSizeFilter( 20 ) );

        // Holds the kWh amount the price applies to: it starts at 1.0 and runs from 0.1 to 10 in
        // steps of 0.1, so the divisor in validateAndAccept is never zero.
        SpinnerNumberModel spinnermodel = new SpinnerNumberModel( 1.0, .1, 10, .1 );
        costPerKwhSpinner.setModel( spinnermodel );
        // Sets 1.5 before the column count; applyPrefs replaces it later.
        costValueField.setValue( new Double( 1.5 ) );  //just to make sure it doesn't get cut off
        costValueField.setColumns( 5 );
        //see whether the currency symbol comes first or last
        currencySymbolFirst = NumberFormat.getCurrencyInstance().format( 1.5 ).indexOf( currencySymbol ) == 0;

        //user notes group
        notesScroll.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
        notesArea.setLineWrap( true );
        notesArea.setFont( notesArea.getFont().deriveFont( notesArea.getFont().getSize() - 1f ) );
        notesArea.setToolTipText( processorsBundle.getString("text.entered.here.displays.in.details") );
        doc = (AbstractDocument)notesArea.getDocument();
        doc.setDocumentFilter( new DocumentSizeFilter( 256 ) );

        //Help button
        buttonPanel.setLayout( new FlowLayout( FlowLayout.RIGHT, 2, 0 ) );
        helpButton.setText( UIMessageLibrary.getMessage(828) );  //Help
        // On the Macintosh the button text is removed and the three icon states replace it.
        if( OnsetSystem.isMacintosh() )
        {
            helpButton.setText( "" );
            helpButton.setIcon( OProcessorEnergy.HELP_PNG );
            helpButton.setRolloverIcon( OProcessorEnergy.HELP_HOVER_PNG );
            helpButton.setPressedIcon( OProcessorEnergy.HELP_PRESSED_PNG );
            helpButton.setBorderPainted( false );
        }
        cancelButton.setHorizontalAlignment( SwingConstants.RIGHT );
        createButton.setHorizontalAlignment( SwingConstants.RIGHT );
        // Makes the create button the default button, so Enter reaches the same listener as a
        // click.
        getRootPane().setDefaultButton( createButton );
        appFrame.getOnsetSystem().writeLoggingMessage( "default button" );

        //add the listeners
        cancelButton.addActionListener( new CancelActionListener( this ) );
        helpButton.addActionListener( new HelpActionListener( this ) );
        createButton.addActionListener( new DialogActionListener( this ) );

        //set component positions
        //first set up the channel panel
        channelPanel.add( new JLabel( processorsBundle.getString("pulse.series") ), 
                new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        channelPanel.add( channelCombo, 
                new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );

        //add components to the dialog
        appFrame.getOnsetSystem().writeLoggingMessage( "about to add components to dialog" );
        getContentPane().add( channelPanel, 
                new GridBagConstraints( 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetTop, insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        getContentPane().add( iconLabel, 
                new GridBagConstraints( 4, 0, 0, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( insetTop, insetSmall, insetSmall, insetRight ), 0, 0 ) );
        //now set up the dynamic panel
        JPanel dynamicPanel = new JPanel();
        dynamicPanel.setLayout( new GridBagLayout() );
        dynamicPanel.setBorder(OSwingUtilities.createTitledBorder( processorsBundle.getString("setup") ) );

        dynamicPanel.add( transducerLabel, 
                new GridBagConstraints( 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetSmall, insetSmall ), 0, 0 ) );

        dynamicPanel.add( wattNodeButton, 
                new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft << 1, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( wattNodeCombo, 
                new GridBagConstraints( 2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );

        dynamicPanel.add( verisButton, 
                new GridBagConstraints( 0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft << 1, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( verisCombo, 
                new GridBagConstraints( 2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        //kwh pulse label
        dynamicPanel.add( new JLabel( processorsBundle.getString("kwh.pulse1") ), 
                new GridBagConstraints( 4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, ( insetSmall << 1 ), insetSmall ), 0, 0 ) );
        //now the factor combo box
        dynamicPanel.add( verisFactorCombo, 
                new GridBagConstraints( 5, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );

        dynamicPanel.add( otherButton, 
                new GridBagConstraints( 0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft << 1, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( customFactorField, 
                new GridBagConstraints( 2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( customUnitsCombo, 
                new GridBagConstraints( 4, 3, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );

        dynamicPanel.add( ctLabel, 
                new GridBagConstraints( 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( ctSizeLabel, 
                new GridBagConstraints( 0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, ( insetLeft << 1 ) + 2, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( ctSizeField, 
                new GridBagConstraints( 2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( ampsLabel, 
                new GridBagConstraints( 3, 5, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        //add it to the dialog
        getContentPane().add( dynamicPanel, 
                new GridBagConstraints( 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetLeft, insetSmall, insetRight ), 0, 0 ) );


        //now, set up the calculations panel
        dynamicPanel = new JPanel();
        dynamicPanel.setBorder(OSwingUtilities.createTitledBorder( processorsBundle.getString("output.series") ) );
        dynamicPanel.setLayout( new GridBagLayout() );
        
        //energy group
        dynamicPanel.add( energyCheck, 
                new GridBagConstraints( 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( energyNameLabel, 
                new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft + insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( energyNameField, 
                new GridBagConstraints( 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );

        //average power group
        dynamicPanel.add( powerCheck, 
                new GridBagConstraints( 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( powerNameLabel, 
                new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft + insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( powerNameField, 
                new GridBagConstraints( 1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );

        //cost group
        dynamicPanel.add( costCheck, 
                new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( costPerKwhSpinner, 
                new GridBagConstraints( 1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( kwhLabel, 
                new GridBagConstraints( 2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        // The symbol and the amount field are laid out in the order the locale writes currency.
        if( currencySymbolFirst )
        {
            dynamicPanel.add( currencyLabel, 
                    new GridBagConstraints( 3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
            dynamicPanel.add( costValueField, 
                    new GridBagConstraints( 4, 4, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );
        }
        else
        {
            dynamicPanel.add( costValueField, 
                    new GridBagConstraints( 3, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
            dynamicPanel.add( currencyLabel, 
                    new GridBagConstraints( 4, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );
        }
        dynamicPanel.add( costNameLabel, 
                new GridBagConstraints( 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft + insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( costNameField, 
                new GridBagConstraints( 1, 5, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );

        getContentPane().add( dynamicPanel, 
                new GridBagConstraints( 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetLeft, insetSmall, insetRight ), 0, 0 ) );



        //set up the bottom
        getContentPane().add( new JLabel( processorsBundle.getString("user.notes1") ), 
                new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        getContentPane().add( notesScroll, 
                new GridBagConstraints( 1, 3, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );
        getContentPane().add( helpButton, 
                new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetBottom, insetRight ), 0, 0 ) );
        buttonPanel.add( cancelButton, null );
        buttonPanel.add( createButton, null );
        getContentPane().add( buttonPanel, 
                new GridBagConstraints( 2, 4, 0, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetBottom, insetRight ), 0, 0 ) );

        //now, read the settings from the preferences
        applyPrefs();
        appFrame.getOnsetSystem().writeLoggingMessage( "done with initComponents" );
    }
    
    /**
     * Sets every control from m_EnergyPrefs, using the defaults above for missing keys. A stored
     * transducer code of 1 or 2 selects the second or third button, and anything else the first.
     * Called at the end of buildComponents and by loadDialogPreSetData when no saved sets exist.
     */
    public void applyPrefs()
    {
    	int transducerType = processor.m_EnergyPrefs.getInt(prefTransducerType, prefDefaultTransducer);
    	if (transducerType == 1) verisButton.setSelected(true);
    	else if (transducerType == 2) otherButton.setSelected(true);
    	else wattNodeButton.setSelected(true);
    	
    	// A stored string that matches no entry, including the empty defaults, leaves the combo's
    	// current selection unchanged.
    	wattNodeCombo.setSelectedItem(processor.m_EnergyPrefs.get(prefWattNodeSelected, defaultWattNode));
    	verisCombo.setSelectedItem(processor.m_EnergyPrefs.get(prefVerisSelected, defaultVeris));
    	verisFactorCombo.setSelectedItem(new Double(processor.m_EnergyPrefs.getDouble(prefVerisFactor, defaultVerisFactor)));
    	customFactorField.setValue(new Double(processor.m_EnergyPrefs.getDouble(prefCustomFactor, defaultCustomFactor)));
    	// This preference holds display text in the locale that was current when it was saved,
    	// unlike saved sets, which hold a bundle key.
    	customUnitsCombo.setSelectedItem(processor.m_EnergyPrefs.get(prefCustomFactorUnits, defaultCustomUnits));
       	ctSizeField.setValue(new Double(processor.m_EnergyPrefs.getDouble(prefCtSize, defaultCtSize)));
       	
    	energyCheck.setSelected(processor.m_EnergyPrefs.getBoolean(prefEnergySelected, defaultEnergySelected));
    	energyNameField.setText(processor.m_EnergyPrefs.get(prefEnergyName, defaultEnergyName));
    	powerCheck.setSelected(processor.m_EnergyPrefs.getBoolean(prefPowerSelected, defaultPowerSelected));
    	powerNameField.setText(processor.m_EnergyPrefs.get(prefPowerName, defaultPowerName));
    	costCheck.setSelected(processor.m_EnergyPrefs.getBoolean(prefCostSelected, defaultCostSelected));
    	costPerKwhSpinner.setValue(new Double(processor.m_EnergyPrefs.getDouble(prefCostPerKwh, defaultCostPerKwh)));
    	costValueField.setValue(new Double(processor.m_EnergyPrefs.getDouble(prefCostValue, defaultCostValue)));
    	costNameField.setText(processor.m_EnergyPrefs.get(prefCostName, defaultCostName));
    	
    	String notes = processor.m_EnergyPrefs.get(prefUserNotes, defaultUserNotes);
    	if (notes != null) notesArea.setText(notes);
    	
    	// Runs last so the enabled controls match the restored button; for the second transducer
    	// it also overwrites the restored CT size.
    	updateRadioButtonState();
    }
    
    /**
     * Writes every control back under the same keys applyPrefs reads. It is called from
     * validateAndAccept only when no error was found.
     */
    public void storePrefs()
    {
       	// Same 0, 1, 2 mapping as process uses for the first field of a saved string.
       	int transducerType = 0;
       	if (verisButton.isSelected()) transducerType = 1;
       	else if (otherButton.isSelected()) transducerType = 2;	//otherwise leave it 0
       	processor.m_EnergyPrefs.putInt(prefTransducerType, transducerType);

       	processor.m_EnergyPrefs.put(prefWattNodeSelected, (String)wattNodeCombo.getSelectedItem());
    	processor.m_EnergyPrefs.put(prefVerisSelected, (String)verisCombo.getSelectedItem());
    	processor.m_EnergyPrefs.putDouble(prefVerisFactor, ((Double)verisFactorCombo.getSelectedItem()).doubleValue());
    	processor.m_EnergyPrefs.putDouble(prefCustomFactor, ((Number)customFactorField.getValue()).doubleValue());
    	processor.m_EnergyPrefs.put(prefCustomFactorUnits, (String)customUnitsCombo.getSelectedItem());
    	processor.m_EnergyPrefs.putDouble(prefCtSize, ((Number)ctSizeField.getValue()).doubleValue());
    	
    	processor.m_EnergyPrefs.putBoolean(prefEnergySelected, energyCheck.isSelected());
    	processor.m_EnergyPrefs.put(prefEnergyName, energyNameField.getText());
    	processor.m_EnergyPrefs.putBoolean(prefPowerSelected, powerCheck.isSelected());
    	processor.m_EnergyPrefs.put(prefPowerName, powerNameField.getText());
    	processor.m_EnergyPrefs.putBoolean(prefCostSelected, costCheck.isSelected());
    	processor.m_EnergyPrefs.putDouble(prefCostPerKwh, ((Number)costPerKwhSpinner.getValue()).doubleValue());
    	processor.m_EnergyPrefs.putDouble(prefCostValue, ((Number)costValueField.getValue()).doubleValue());
    	processor.m_EnergyPrefs.put(prefCostName, costNameField.getText());
    	
    	// Notes are remembered as typed, and showDisplay clears them again for a new PSDA set.
    	processor.m_EnergyPrefs.put(prefUserNotes, notesArea.getText());
    }

    public String getSelectedSeries()
    {
        return String.valueOf( channelCombo.getSelectedItem() );
    }
    
    /**
     * Valid only after validateAndAccept; until then the field holds 0.
     */
    public double getScaleFactor()
    {
    	return dblScaleFactor;
    }
    
    public double getEnergyCost()
    {
    	return dblEnergyCost;
    }

    public String getPowerChannelName()
    {
        return i_strPowerChannelName;
    }

    public String getEnergyChannelName()
    {
        return i_strEnergyChannelName;
    }

    public String getCostChannelName()
    {
        return i_strCostChannelName;
    }

    /**
     * On the PSDA path it returns the raw notes. Otherwise it returns null for empty notes, or
     * wraps them as HTML in which each newline becomes a break, a break follows whitespace once a
     * line reaches 40 characters, and any line is forced to break at 60. It needs i_strUserNotes,
     * which validateAndAccept sets on success.
     */
    public String getUserNotes()
    {
        if( ( plotDialog != null ) && plotDialog.isPsdaExtension() )
            return i_strUserNotes;
        else
        {
            String notesText = null;
            if( !i_strUserNotes.equals( "" ) )
            {
                notesText = "<HTML>";

                int maxch = 40;
                int ch = 0;
                for( int i = 0; i < i_strUserNotes.length(); i++ )
                {
                    if( i_strUserNotes.charAt( i ) == '\n' )
                    {
                        notesText = notesText + "<br>";
                        ch = 0;
                    }
                    else
                    {
                        notesText = notesText + i_strUserNotes.charAt( i );
                        ch++;
                    }

                    // The i < length - 1 test keeps a break from being added after the last
                    // character; for example, a line with a space at position 42 breaks right
                    // after that space.
                    if( ( ch >= maxch ) && ( i < i_strUserNotes.length() - 1 ) && Character.isWhitespace( i_strUserNotes.charAt( i ) ) )
                    {
                        notesText = notesText + "<br>";
                        ch = 0;
                    }
                    // Caps lines that have no whitespace: a 130-character word becomes lines of
                    // 60, 60 and 10.
                    if( ch >= 60 )
                    {
                        notesText = notesText + "<br>";
                        ch = 0;
                    }
                }
                notesText = notesText + "</HTML>";
            }
            return notesText;
        }
    }
    
    public String getDetailsTransducer()
    {
    	return detailsTransducer;
    }
    
    public String getDetailsCTSize()
    {
    	return detailsCtSize;
    }
    
    public String getDetailsScaleFactor()
    {
    	return detailsScaleFactor;
    }
    
    public String getDetailsCost()
    {
    	return detailsCost;
    }

    /**
     * @return web page file name for help button
     */
    public String getHelpWebPage()
    {
        // A relative path built with the platform separator, under a folder named by the brand
        // constant.
        String fileSeparator = System.getProperty( "file.separator" );
        return Brand.PRODUCT_NAME_FOLDER + fileSeparator + "Data Assistants" + fileSeparator + "da-kwh.htm";
    }

    public String getCshIdentifier()
    {
        return "DA_kwh";
    }
    
    /**
     * Checks the input, derives the scale factor, price and report texts, and on success stores
     * the preferences, sets i_bOKClicked and disposes the dialog. The checks run in a fixed order
     * and each failure overwrites errMsg, so only the last failing check is shown, and an empty
     * energy name wins over every earlier error. The processor's selectedChannel and the result
     * fields are assigned even when an error keeps the dialog open.
     */
    final void validateAndAccept()
    {
        //get the channel that was selected
        processor.selectedChannel = (OChannel)channels.get( channelCombo.getSelectedIndex() );
        
        //if we need it, get the time zone of the channel, so we can display dates properly
        timeZone = processor.selectedChannel.getFirstSampleTime().getTimeZone();
        // The date format follows the selected channel's time zone, which is taken after the
        // processor's selectedChannel has been set from the combo.
        dateFormat.setTimeZone( timeZone );

        String errMsg = null;
        
        //make sure at least one channel type is selected
        if( !energyCheck.isSelected() && !powerCheck.isSelected() && !costCheck.isSelected() )
        {
        	// Failing any later check replaces this message.
        	errMsg = processorsBundle.getString("must.select.at.least.one.type.of.channel");
        }
        
        
        //cost field must not be zero
        if( costCheck.isSelected() )
        {
            // Price per kWh is the price divided by the kWh amount: 1.5 for 1.0 kWh gives 1.5, and
            // 1.5 for 0.5 kWh gives 3.0. A zero price throws into the catch and sets the error.
            try
            {
                //ensure that the cost is over zero
                dblEnergyCost = ( (Number)costValueField.getValue() ).doubleValue() / ( (Number)costPerKwhSpinner.getValue() ).doubleValue();
                if( dblEnergyCost == 0 )
                    throw new Exception();
                
                //get the details for the cost, so we can use it for details
                if (currencySymbolFirst) detailsCost = MessageFormat.format(processorsBundle.getString("0.kwh.1.2"), 
                		new Double(((Number)costPerKwhSpinner.getValue()).doubleValue()), currencySymbol, costValueField.getText());
                else detailsCost = MessageFormat.format(processorsBundle.getString("0.kwh.1.2"), 
                		new Double(((Number)costPerKwhSpinner.getValue()).doubleValue()), costValueField.getText(), currencySymbol);
            }
            catch( Exception e )
            {
                errMsg = processorsBundle.getString("cost.per.kwh.cannot.be.zero");
            }
        }

        //make sure the CT size is greater than zero
        double prefCTSize = 0;
        try
        {
            // Parses the text as typed rather than the field's committed value. A result of zero
            // or below throws a RuntimeException that the second catch turns into the error; if
            // parsing fails, prefCTSize stays 0.
            prefCTSize = ctSizeFormat.parse( ctSizeField.getText() ).doubleValue();
            if( prefCTSize <= 0 )
                throw new RuntimeException();
            detailsCtSize = MessageFormat.format(processorsBundle.getString("0.amps"), new Double(prefCTSize));
        }
        catch( ParseException pe )
        {
            appFrame.m_OSystem.writeLoggingMessage( "ParseException " + pe.getMessage() + " with ct size" );
            errMsg = processorsBundle.getString("error.processing.ct.size");
        }
        catch( Exception e )
        {
            appFrame.m_OSystem.writeLoggingMessage( processorsBundle.getString("ct.size.is.less.than.zero") );
            errMsg = processorsBundle.getString("ct.size.must.be.greater.than.zero");
        }

        //if a transducer was selected, get the KWh conversion value
        if( wattNodeButton.isSelected() )
        {
            int wNIndex = wattNodeCombo.getSelectedIndex();
            // Example: model index 1 with a 100 A CT gives 100 × 0.057708 = 5.7708 Wh per pulse.
            dblScaleFactor = prefCTSize * wattNodeFactors[wNIndex];
            detailsTransducer = "WattNode (" + wattNodeCombo.getSelectedItem() + ")";
            detailsScaleFactor = MessageFormat.format(processorsBundle.getString("0.wh.pulse"), new Double(dblScaleFactor));
        }
        else if( verisButton.isSelected() )
        {
            int index = verisCombo.getSelectedIndex();
            // The combo value is in kWh per pulse, so 0.25 becomes 250 Wh per pulse, and the CT
            // size is not used.
            dblScaleFactor = ( (Double)verisFactorCombo.getSelectedItem() ).doubleValue() * 1000;
            detailsTransducer = "Veris (" + verisCombo.getSelectedItem() + ")";
            detailsScaleFactor = MessageFormat.format(processorsBundle.getString("0.kwh.pulse"), verisFactorCombo.getSelectedItem());
        }
        else
        {
            //it's "other"
            try
            {
                double factor = scaleFactorFormat.parse( customFactorField.getText() ).doubleValue();
                int unitsIndex = customUnitsCombo.getSelectedIndex();
                // Unit 0 scales by the CT size (0.5 with 20 A gives 10), unit 1 is taken as is,
                // and unit 2 is multiplied by 1000 to turn kWh into Wh.
                if( unitsIndex == 0 )
                {
                    dblScaleFactor = factor * prefCTSize;
                    detailsScaleFactor = DecimalFormat.getInstance().format(factor) + " " + customUnitsCombo.getSelectedItem();
                }
                else if( unitsIndex == 1 )
                {
                    dblScaleFactor = factor;
                    detailsScaleFactor = DecimalFormat.getInstance().format(dblScaleFactor) + " " + customUnitsCombo.getSelectedItem();
                }
                else
                {
                    dblScaleFactor = factor * 1000;
                    detailsScaleFactor = DecimalFormat.getInstance().format(factor) + " " + customUnitsCombo.getSelectedItem();
                }
                detailsTransducer = processorsBundle.getString("custom");
            }
            catch( ParseException pe )
            {
                appFrame.m_OSystem.writeLoggingMessage( "ParseException " + pe.getMessage() + " with scaling factor" );
                errMsg = processorsBundle.getString("error.processing.custom.scale.factor");
            }
        }
        
        //make sure all the resultant series have names
        i_strCostChannelName = costNameField.getText().trim();
        // Names are trimmed first, so a name made only of spaces counts as empty.
        if( costCheck.isSelected() && i_strCostChannelName.length() == 0 )
        	errMsg = MessageFormat.format(processorsBundle.getString("resultant.series.name.0.error"), processorsBundle.getString("cost.series"));
        i_strPowerChannelName = powerNameField.getText().trim();
        if( powerCheck.isSelected() && i_strPowerChannelName.length() == 0 )
        	errMsg = MessageFormat.format(processorsBundle.getString("resultant.series.name.0.error"), processorsBundle.getString("power.series"));
        i_strEnergyChannelName = energyNameField.getText().trim();
        if( energyCheck.isSelected() && i_strEnergyChannelName.length() == 0 )
        	errMsg = MessageFormat.format(processorsBundle.getString("resultant.series.name.0.error"), processorsBundle.getString("energy.series"));
        



        //if there was an error, show it
        if( errMsg != null )
        {
            // On error the dialog stays open and nothing is stored.
            showOKSheet( errMsg, null );
        }
        else
        {
            // Opens a progress dialog on the frame only when the series are computed right away,
            // not when they are saved as a set.
            if( !plotDialog.isPsdaExtension() )
            {
                appFrame.m_ProgressDialog = OSwingUtilities.showGenericProgressDialog( appFrame, false, processorsBundle.getString("kwh.assistant"), processorsBundle.getString("calculating.please.wait") );
            }

            // The notes are captured as typed; getUserNotes formats them when asked.
            i_strUserNotes = notesArea.getText();

            //store the prefs too
            storePrefs();

            i_bOKClicked = true;
            // Disposed only after the flag is set, so the caller sees the accepted state once
            // showDisplay returns.
            this.dispose();
        }
    }

    /**
     * Enables only the selected transducer's controls: the first gets its model combo and CT size,
     * the second its model and factor combos with the CT size fixed from verisCtSizes, and the
     * third its custom factor, units and CT size. Selecting the second model of the second
     * transducer, for example, writes 800 into the CT size field.
     */
    public void updateRadioButtonState()
    {
        if(  wattNodeButton.isSelected() )
        {
            wattNodeCombo.setEnabled( true );
            verisCombo.setEnabled( false );
            verisFactorCombo.setEnabled( false );
            customFactorField.setEnabled( false );
            customUnitsCombo.setEnabled( false );
            ctSizeField.setEnabled( true );
        }
        else if( verisButton.isSelected() )
        {
            wattNodeCombo.setEnabled( false );
            verisCombo.setEnabled( true );
            verisFactorCombo.setEnabled( true );
            customFactorField.setEnabled( false );
            customUnitsCombo.setEnabled( false );
            ctSizeField.setEnabled( false );
            int index = verisCombo.getSelectedIndex();
            ctSizeField.setValue( new Double( verisCtSizes[index] ) );
        }
        else
        {
        	wattNodeCombo.setEnabled( false );
        	verisCombo.setEnabled( false );
        	verisFactorCombo.setEnabled( false );
        	customFactorField.setEnabled( true );
        	customUnitsCombo.setEnabled( true );
        	ctSizeField.setEnabled( true );
        }
    }

    /**
     * Opens a help page. On platform code 1 a local path that does not exist shows an error dialog
     * and returns, and any other path or URL goes to the open command. On other platforms the page
     * goes to the rundll32 URL handler. An IOException from starting the process is logged with
     * its stack trace and not rethrown.
     */
    public void launchHelpBrowser( String strHTMLFileName )
    {
        try
        {
            int platform = OnsetSystem.getPlatform();
            if( platform == 1 )
            {
                String url = strHTMLFileName;
                // A string containing http: is passed on without the file-existence check.
                if( strHTMLFileName.indexOf( "http:" ) == -1 )
                {
                    File file = new File( strHTMLFileName );
                    if( !file.exists() )
                    {
                        JOptionPane.showMessageDialog( this, MessageFormat.format(processorsBundle.getString("could.not.find.file.0"), strHTMLFileName ), MessageFormat.format(processorsBundle.getString("0.help.error"), Brand.PRODUCT_NAME ), JOptionPane.ERROR_MESSAGE );
                        return;
                    }
                    url = strHTMLFileName;
                }
                //run "open" directly, without CFProcessPath in its environment
                ProcessBuilder builder = new ProcessBuilder( "open", url );
                builder.environment().remove( "CFProcessPath" );
                builder.start();
            }
            else
            {
                // The page name is appended to the command line unquoted.
                String cmdLine = "rundll32 url.dll,FileProtocolHandler " + strHTMLFileName;
                Runtime.getRuntime().exec( cmdLine );
            }
        }
        catch( IOException ioe )
        {
            appFrame.getOnsetSystem().writeLoggingMessage( "IOException thrown when trying to launch browser on page: " + strHTMLFileName);
            OSwingUtilities.printStackTrace( ioe, appFrame.getOnsetSystem() );
        }
    }

}

}
