package Processors;

import Appleseed.AppleseedFrame;
import Appleseed.LaunchDialog;
import Appleseed.LoggerUtilities;
import Appleseed.ODialog;
import Appleseed.OPlotDialog;
import Appleseed.OProcessor;
import Appleseed.OSwingUtilities;
import Appleseed.launch.LaunchPanelSensors;
import Appleseed.usage.UsageMonitor;

import Graphing.ULGHelp;

import OLServices.ODataSet;
import OLServices.channel.OChannel;
import OLServices.launchparamaters.OLDataAssistantParamsX;
import OLServices.measurement.OMCountsPhx;
import OLServices.measurement.OMEnergy;
import OLServices.measurement.h21.OMeasurementH21;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;

public class OProcessorEnergy extends OProcessor {

  //********************************************************************
	// Extract common strings from Processors.properties
	protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");


  // Variables
  public static String PROC_VERSION           = "3.2";
  public static String MIN_HOBOWARE_VERSION   = "3.7.22";
  public static final String QUERY_NAME 			= "kwh";

  OChannel selectedChannel = null;

  public Preferences                 m_EnergyPrefs;
  private String prefsNodeName = "Energy";

  public static ImageIcon HELP_PNG            = new ImageIcon(Toolkit.getDefaultToolkit().getImage(OProcessorEnergy.class.getResource("images/help.png")));
  public static ImageIcon HELP_HOVER_PNG      = new ImageIcon(Toolkit.getDefaultToolkit().getImage(OProcessorEnergy.class.getResource("images/help-hover.png")));
  public static ImageIcon HELP_PRESSED_PNG    = new ImageIcon(Toolkit.getDefaultToolkit().getImage(OProcessorEnergy.class.getResource("images/help-pressed.png")));

  public final static int EnergyTransducer_WattNode 	= 0;
  public final static int EnergyTransducer_Veris 			= 1;
  public final static int EnergyTransducer_Other 			= 2;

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
      super.initObject(parent,firstInit);

      try{
	      // Dependency
	    getChannelDepList().add(new Integer(15));
	    getChannelDepMustBeEnabled().add(new Boolean(true));
	    getChannelDepRequired().add(new Boolean(true));
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Dep: Counts");
      }
      catch(NullPointerException npe){
          getAppleseedFrame().getOnsetSystem().writeLoggingMessage("!!! Null Pointer Exception !!!");
      }

      m_strShortDesc = processorsBundle.getString("kwh.assistant");
      m_strLongDesc = processorsBundle.getString("kwh.assistant");

      m_EnergyPrefs = parent.getPreferences().node(prefsNodeName);
	}

  protected String getQUERY_NAME(){
  	return QUERY_NAME;
  }


  @Override
  public boolean isProcessorUsable(ODataSet dataSet){
  boolean bIsUsable = super.isProcessorUsable(dataSet);

  if(!bIsUsable)
    return false;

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


  public boolean isProcessorUsableAtLaunch(){
    return true;
  }

	public ArrayList extractAvailableChannels(ODataSet dataset, int[] channelType){
		ArrayList channelCandidates = new ArrayList();
		ArrayList channels = dataset.getChannels();

		for(int i=0;i<channels.size();i++){
			OChannel candidate = (OChannel)channels.get(i);
			for(int x=0;x<channelType.length;x++){
				if((candidate.getChannelTypeIdentifier()) == (channelType[x])
					&& !(candidate.isLinearScaled())
					&& candidate.isEnabled()){
					if(candidate.getObjMeasurement() instanceof OMeasurementH21){
						OMeasurementH21 oMeas = (OMeasurementH21)candidate.getObjMeasurement();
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
    rtnString = MessageFormat.format(processorsBundle.getString("kwha.desc"), m_bVersion);
    return (rtnString);
  }

  public ImageIcon getIcon() {
    URL url = OProcessorEnergy.class.getResource("images/Power4.png");
		return new ImageIcon(Toolkit.getDefaultToolkit().getImage(url).getScaledInstance(48, 48, Image.SCALE_SMOOTH));
  }

  public String[] getChannelDependencies() {
    throw new UnsupportedOperationException("Method getChannelDependencies() not yet implemented.");
  }

  public void applyUserSelections() {
  }

  public boolean loadDialogPreSetData(ODialog od, int dataIdx){

  	if(dataIdx == -1)
  		return false;

  	EnergyDialog dia = (EnergyDialog)od;

  	if(getDAParams() == null || getDAParams().size() == 0){
  		this.setWorkingParamSetID(-1);
  		dia.applyPrefs();
  		return true;
  	}

		OLDataAssistantParamsX params = (OLDataAssistantParamsX)getDAParams().get(dataIdx);
		this.setWorkingParamSetID(params.getUniqueID());
		String dataRawSeries = params.getDARawSeries();
		String serialNumber = params.getSerialNumber();

		for(int i=0;i<dia.channels.size();i++){
			OChannel calcChannel = (OChannel)dia.channels.get(i);
			if(calcChannel.getObjMeasurement().getProp().equals(dataRawSeries)){
				if(LoggerUtilities.isDataAssistantChannelMatch(calcChannel,params, (calcChannel.getOLogger() == null) ? false : calcChannel.getOLogger().isHWS()) == true){
					dia.channelCombo.setSelectedIndex(i);
					break;
				}
			}
		}

		selectedChannel = (OChannel)dia.channels.get(dia.channelCombo.getSelectedIndex());

		StringTokenizer tokens = new StringTokenizer((String)params.getDA_Params().get(0),"|");

		int transducerType = Integer.parseInt(tokens.nextToken());
		double ctRating = Double.parseDouble(tokens.nextToken());

		switch(transducerType){
			case OProcessorEnergy.EnergyTransducer_WattNode:
				dia.wattNodeButton.setSelected(true);
				dia.wattNodeCombo.setSelectedItem(tokens.nextToken());
				break;
			case OProcessorEnergy.EnergyTransducer_Veris:
				dia.verisButton.setSelected(true);
				dia.verisCombo.setSelectedItem(tokens.nextToken());
				dia.verisFactorCombo.setSelectedItem(Double.parseDouble(tokens.nextToken()));
				break;
			default:
				dia.otherButton.setSelected(true);
				dia.customFactorField.setValue(Double.parseDouble(tokens.nextToken()));
				String unitLabel = tokens.nextToken();
				try{
					unitLabel = processorsBundle.getString(unitLabel);
				}catch(Exception e){
					getAppleseedFrame().getOnsetSystem().writeLoggingMessage("String not a key in the bundle");
					unitLabel = localize(unitLabel);
				}
				dia.customUnitsCombo.setSelectedItem(unitLabel);
				break;
		}
		dia.ctSizeField.setValue(Double.parseDouble(tokens.nextToken()));

		// with three stored names each series has its own slot, otherwise names are packed
		int x = 0;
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
			dia.costPerKwhSpinner.setValue(Double.parseDouble(tokens.nextToken()));
			dia.costValueField.setValue(Double.parseDouble(tokens.nextToken()));
			dia.currencyLabel.setText(tokens.nextToken());
			dia.costNameField.setText(hasAllSeriesNames?(String)params.getNewSeriesName().get(2):(String)params.getNewSeriesName().get(x));
		}

		String notes = params.getNewSeriesNotes();
		if(notes != null){
			dia.notesArea.setText(notes);
		}else{
			dia.notesArea.setText("");
		}

		dia.updateRadioButtonState();

  	return true;
  }

  public boolean process(OPlotDialog oPlotDialog, String createButtonText) {
	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Entering process");
	  ODataSet  dataSet;
	  if ((dataSet = oPlotDialog.getDataSet()) == null) {
		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorEnergy.process - no dataset available");
		  NullPointerException ex = new NullPointerException("OProcessorEnergy.process - no dataset available");
		  throw ex;
	  }
	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("got DataSet");

	  EnergyDialog dia = (EnergyDialog)showDisplay(getAppleseedFrame(), oPlotDialog, createButtonText);

	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("set up Dialog");

	  if(dia != null && dia.i_bOKClicked){
		  if(oPlotDialog.isPsdaExtension()){

			  ODataSet dataSet1 = dataSet;
			  EnergyDialog dia1 = dia;
			  OProcessorEnergy oProcessorEnergy = this;

			  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.extractAndSave() - saving data for pre-set");

			  OLDataAssistantParamsX newDA_Params = getAppleseedFrame().getOLogger().createOLDataAssistantParams();

			  int transducerType = 0;

			  if(dia1.verisButton.isSelected())
				  transducerType = 1;
			  else if(dia1.otherButton.isSelected())
				  transducerType = 2;

			  String wattNodeType = (String)dia1.wattNodeCombo.getSelectedItem();
			  String verisType = (String)dia1.verisCombo.getSelectedItem();
			  double verisFactor = ((Double)dia1.verisFactorCombo.getSelectedItem()).doubleValue();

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
			  String currencySymbol = dia1.currencySymbol;
			  String costChannelName = dia1.costNameField.getText();

			  String userNotes = dia1.notesArea.getText();

			  newDA_Params.setDA_ID(QUERY_NAME);
			  newDA_Params.setDARawSeries(oProcessorEnergy.selectedChannel.getShortDescription());
			  newDA_Params.setSerialNumber(oProcessorEnergy.selectedChannel.getSerialNumber());
			  newDA_Params.setSubSerialNumber(dataSet1.getLogger().isHWS()?String.valueOf(oProcessorEnergy.selectedChannel.getSubSensorNumber()):String.valueOf(oProcessorEnergy.selectedChannel.getPhysicalChannelNumber()));
			  newDA_Params.setObjectId(oProcessorEnergy.selectedChannel.getObjectId());
			  newDA_Params.setDA_Version(oProcessorEnergy.getVersion());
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
			  tempQuery = tempQuery + "|" + Double.toString(ctSize) + "|" + Boolean.toString(energyCreated) + "|" + Boolean.toString(averagePowerCreated)
			  + "|" + Boolean.toString(usageCostCreated);
			  if(usageCostCreated){
				  tempQuery = tempQuery + "|" + Double.toString(costPerKWH) + "|" + Double.toString(cost) + "|" + currencySymbol;
			  }
			  newDA_Params.getDA_Params().add(tempQuery);
			  newDA_Params.setNewSeriesNotes(userNotes);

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
			  oPlotDialog.loadParameterSets(getQUERY_NAME());
		  }
		  else{
			  extractAndPlot(dia, dataSet);  //  Builds the series based on user parameters from dialog.
		  }

	  }

	  return dia.i_bOKClicked;
  }


  private void extractAndPlot(EnergyDialog dia, ODataSet dataSet){
	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.extractAndPlot() - building series");

	  ArrayList data = new ArrayList();

	  DecimalFormat decimalFormat = new DecimalFormat("####0.000");

	  double[] raw_data = new double[selectedChannel.getSampleCount()];
	  System.arraycopy(selectedChannel.getSensorData().getDataArray(),0,raw_data,0,selectedChannel.getSampleCount());

	  double scaleFactor = dia.getScaleFactor();

	  //Interval Stuff

	  Double intervalSize = null;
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
	  double energyCost = dia.getEnergyCost();

	  destinationArray = new double[selectedChannel.getSampleCount()];

	  for(int i=0;i<selectedChannel.getSampleCount();i++){
		  if(ws[i] == -888.88){
			  destinationArray[i] = -888.88; //null
		  }else{
			  double scaleFactor_IS = 0;
			  if(intervalSize != null){
				  scaleFactor_IS = intervalSize.doubleValue();
			  }else{
				  scaleFactor_IS = getSampleInterval(selectedChannel, i)/1000;
				  if(scaleFactor_IS<maxVariableInterval){
					  maxVariableInterval = scaleFactor_IS;
				  }
			  }
			  destinationArray[i] = ws[i]*(3600.0/scaleFactor_IS)*scaleFactor/1000;
		  }
	  }

	  double energy[] = new double[selectedChannel.getSampleCount()];

	  for(int i=0;i<selectedChannel.getSampleCount();i++){
		  if(ws[i] == -888.88){
			  energy[i] = -888.88; //null
		  }else{
			  energy[i] = (ws[i]*scaleFactor)/1000;
		  }
	  }

	  double usageCost[] = new double[selectedChannel.getSampleCount()];

	  for(int i=0;i<selectedChannel.getSampleCount();i++){
		  if(energy[i] == -888.88){
			  usageCost[i] = -888.88; //null
		  }else{
			  usageCost[i] = energy[i]*energyCost;
		  }
	  }

	  double ceilingValue = Math.pow(2,selectedChannel.getMeasurementObj().getSampleBits());

	  double maxValue = ceilingValue*(3600.0/maxVariableInterval)*scaleFactor/1000;

	  double energyMeasurementCeiling = (ceilingValue*scaleFactor)/1000;
	  double costCeiling = energyMeasurementCeiling*energyCost;

	  //Logging
	  UsageMonitor.trackCategorizedFeatureText("DA_Energy", "SerialNumber", getLoggerSerialNumber(dataSet, selectedChannel));
	  UsageMonitor.trackCategorizedFeatureText("DA_Energy", "SelectedSeries", dia.getSelectedSeries());
	  UsageMonitor.trackCategorizedFeatureText("DA_Energy", "SelectedTransducer", dia.getDetailsTransducer());

	  // gather some tracking information.
	  String energyName = dia.getEnergyChannelName();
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


	  data.add(processorsBundle.getString("kwh.parameters"));
	  data.add(MessageFormat.format(processorsBundle.getString("energy.transducer.0"), dia.getDetailsTransducer()));

	  data.add(MessageFormat.format(processorsBundle.getString("ct.size.0"), dia.getDetailsCTSize()));

	  data.add(MessageFormat.format(processorsBundle.getString("scaling.factor.0"), dia.getDetailsScaleFactor()));

	  ArrayList usageCostReportData = (ArrayList)data.clone();

	  usageCostReportData.add(MessageFormat.format(processorsBundle.getString("energy.cost.0"), dia.getDetailsCost()));

	  String notes = dia.getUserNotes();

	  if(notes != null){
		  data.add(processorsBundle.getString("user.notes"));
		  usageCostReportData.add(processorsBundle.getString("user.notes"));

		  data.add(notes);
		  usageCostReportData.add(notes);
	  }

	  String[] customInfoStrings = new String[data.size()];
	  for (int i = 0; i < data.size(); i++) {
		  customInfoStrings[i] = (String) data.get(i);
	  }

	  String[] usageCostCustomInfoStrings = new String[usageCostReportData.size()];
	  for (int i = 0; i < usageCostReportData.size(); i++) {
		  usageCostCustomInfoStrings[i] = (String) usageCostReportData.get(i);
	  }

	  if(dia.energyCheck.isSelected()){

		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Energy OChannel");

		  OChannel tempChannel = new OChannel(String.valueOf(selectedChannel.getOLogger().hashCode()));

		  tempChannel.addSensorData(energy,energy.length);

		  double minMaxDataSet[] = OSwingUtilities.getStatistics(energy);
		  tempChannel.setChannelMin(minMaxDataSet[0]);
		  tempChannel.setChannelMax(minMaxDataSet[1]);
		  tempChannel.setAverage(minMaxDataSet[2]);
		  tempChannel.setStdDev(minMaxDataSet[3]);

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

	  if(dia.powerCheck.isSelected()){

		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Power OChannel");

		  OChannel tempChannel = new OChannel(String.valueOf(selectedChannel.getOLogger().hashCode()));

		  tempChannel.addSensorData(destinationArray,destinationArray.length);

		  double minMaxDataSet[] = OSwingUtilities.getStatistics(destinationArray);
		  tempChannel.setChannelMin(minMaxDataSet[0]);
		  tempChannel.setChannelMax(minMaxDataSet[1]);
		  tempChannel.setAverage(minMaxDataSet[2]);
		  tempChannel.setStdDev(minMaxDataSet[3]);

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
		  tempChannel.setCustomInfo(usageCostCustomInfoStrings);

		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: "+dataSet.getChannels().size()+" channels");
		  int newSize = dataSet.addChannelObject(tempChannel);
		  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: "+newSize+" channels");
	  }

	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.extractAndPlot() - end of building series");
  }

  private static double getSampleInterval(OChannel channel, int sampleNumber){
	  if (sampleNumber == 0) {
		  // No next sample
		  if (channel.getSampleCount()==1)return Double.MAX_VALUE;
		  return (channel.getTimeArray()[1]-channel.getTimeArray()[0]);
	  }
	  return (channel.getTimeArray()[sampleNumber]-channel.getTimeArray()[sampleNumber-1]);
  }

  public int generatePreDataSeries(ODataSet dataSet){

	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.generatePreDataSeries() - building series");

	  ArrayList chans = LaunchDialog.removeDerivedChannels(dataSet.getChannels());

	  chans = LaunchPanelSensors.removeLoggedStatisticsChannels(chans);

	  int chansSize = chans.size();

	  int paramSize = getDAParams().size();

	  for(int x=0;x<paramSize;x++){

		  OLDataAssistantParamsX params = (OLDataAssistantParamsX)getDAParams().get(x);

		  for(int i=0;i<chansSize;i++){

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

					  boolean isValidEntry = LoggerUtilities.isDataAssistantChannelMatch(selectedChannel, params, dataSet.getLogger().isHWS());

					  if(isValidEntry){

						  selectedChannel.setIsDerivedParent(true); //flag channel as parent

						  StringTokenizer tokens = new StringTokenizer((String)params.getDA_Params().get(0),"|");

						  int transducerType = Integer.parseInt(tokens.nextToken());
						  double scaleFactor = Double.parseDouble(tokens.nextToken());
						  String transducerName;
						  String pulsePerWh;

						  switch(transducerType){
							  case OProcessorEnergy.EnergyTransducer_WattNode:
								  String wattType = tokens.nextToken();
								  transducerName = "WattNode (" + wattType + ")";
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
						  double ctRating = Double.parseDouble(tokens.nextToken());

						  boolean energyCreated = Boolean.parseBoolean(tokens.nextToken());
						  int x_offset = 0;
						  if(energyCreated){
							  energyChannelName = (String)params.getNewSeriesName().get(x_offset++);
						  }

						  boolean averagePowerCreated = Boolean.parseBoolean(tokens.nextToken());
						  if(averagePowerCreated){
							  powerChannelName = (String)params.getNewSeriesName().get(x_offset++);
						  }

						  boolean usageCostCreated = Boolean.parseBoolean(tokens.nextToken());
						  if(usageCostCreated){
							  energyCost = Double.parseDouble(tokens.nextToken());
							  cost = Double.parseDouble(tokens.nextToken());
							  costChannelName = (String)params.getNewSeriesName().get(x_offset);
							  usageCostCurrencySymbol = tokens.nextToken();
						  }

						  ArrayList data = new ArrayList();

						  DecimalFormat decimalFormat = new DecimalFormat("####0.000");

						  double[] raw_data = new double[selectedChannel.getSampleCount()];
						  System.arraycopy(selectedChannel.getSensorData().getDataArray(),0,raw_data,0,selectedChannel.getSampleCount());

						  //Interval Stuff

						  Double intervalSize = null;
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
						  double energyCost_IS = cost;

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

						  double ceilingValue = selectedChannel.getObjMeasurement().getSensorWorkingRange()[1];

						  double maxValue = ceilingValue*(3600.0/maxVariableInterval)*scaleFactor/1000;

						  double energyMeasurementCeiling = (ceilingValue*scaleFactor)/1000;
						  double costCeiling = energyMeasurementCeiling*energyCost_IS;

						  //Logging
						  ArrayList<String> reportList = new ArrayList<String>();
						  String serialNumber = getLoggerSerialNumber(dataSet, selectedChannel);
						  StringBuilder itemBuff = new StringBuilder();
						  itemBuff.append(i);
						  itemBuff.append(") ");
						  itemBuff.append(selectedChannel.getLongDescription());
						  String selectedSeries = itemBuff.toString();
						  ArrayList reportListArrays = new ArrayList();

						  if(transducerType == OProcessorEnergy.EnergyTransducer_WattNode || transducerType == OProcessorEnergy.EnergyTransducer_Veris){
							  reportListArrays.add(transducerName);
						  }else reportListArrays.add(String.format(".2f", transducerScale));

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

						  UsageMonitor.trackCategorizedFeatureText("DA_Predefined_Energy", "SerialNumber", serialNumber);
						  UsageMonitor.trackCategorizedFeatureText("DA_Predefined_Energy", "SelectedSeries", selectedSeries);
						  if(transducerType == OProcessorEnergy.EnergyTransducer_WattNode || transducerType == OProcessorEnergy.EnergyTransducer_Veris){
							  UsageMonitor.trackCategorizedFeatureText("DA_Predefined_Energy", "SelectedTransducer", (String)reportListArrays.get(0));
						  }else UsageMonitor.trackCategorizedFeatureText("DA_Predefined_Energy", "SelectedTransducer", "Custom");
						  if(!((String)reportListArrays.get(3)).equals("")) UsageMonitor.trackCategorizedFeature("DA_Predefined_Energy", "CreateEnergySeriesName");
						  if(!((String)reportListArrays.get(4)).equals("")) UsageMonitor.trackCategorizedFeature("DA_Predefined_Energy", "CreateAveragePowerSeriesName");
						  if(!((String)reportListArrays.get(5)).equals("")){
							  UsageMonitor.trackCategorizedFeature("DA_Predefined_Energy", "CreateUsageCostSeriesName");

							  NumberFormat localCurrencyFormat = NumberFormat.getCurrencyInstance();
							  String result = localCurrencyFormat.format(1.5);
							  int currCounter = 0;
							  if(result.indexOf((String)reportListArrays.get(8)) == 0 ) currCounter = 1;
							  if(result.indexOf((String)reportListArrays.get(8)) == -1) currCounter = 1;
							  try {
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

						  reportList.add(processorsBundle.getString("kwh.parameters"));
						  reportList.add(MessageFormat.format(processorsBundle.getString("energy.transducer.0"), transducerName));

						  String ampsText = MessageFormat.format(processorsBundle.getString("0.amps"), new Double(ctRating));
						  reportList.add(MessageFormat.format(processorsBundle.getString("ct.size.0"), ampsText));

						  reportList.add(MessageFormat.format(processorsBundle.getString("scaling.factor.0"), pulsePerWh));

						  ArrayList usageCostReportList = (ArrayList)reportList.clone();

						  NumberFormat localCurrencyFormat = NumberFormat.getCurrencyInstance();
						  String result = localCurrencyFormat.format(1.5);
						  DecimalFormat dollarFormat = new DecimalFormat("##0.00##########");
						  String parsedCurrency = "";
						  parsedCurrency = dollarFormat.format(cost);
						  // put the currency symbol on the side the local currency format uses
						  if(result.indexOf(usageCostCurrencySymbol) ==0) {
							  parsedCurrency = MessageFormat.format(processorsBundle.getString("0.kwh.1.2"), Double.valueOf(energyCost), usageCostCurrencySymbol, parsedCurrency);
						  }
						  else{
							  parsedCurrency = MessageFormat.format(processorsBundle.getString("0.kwh.1.2"), Double.valueOf(energyCost), parsedCurrency, usageCostCurrencySymbol);
						  }
						  usageCostReportList.add(MessageFormat.format(processorsBundle.getString("energy.cost.0"), parsedCurrency));

						  String userNotes = "";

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

  private String localize(String units){
	  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorEnergy: in localize method and input string is: "+units);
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

			  StringTokenizer tokens = new StringTokenizer((String)params.getDA_Params().get(0),"|");

			  int transducerType = Integer.parseInt(tokens.nextToken());
			  double scaleFactor = Double.parseDouble(tokens.nextToken());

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
			  if(energyCreated){
				  energyChannelName = (String)params.getNewSeriesName().get(x_offset++);
			  }

			  boolean averagePowerCreated = Boolean.parseBoolean(tokens.nextToken());
			  if(averagePowerCreated){
				  powerChannelName = (String)params.getNewSeriesName().get(x_offset++);
			  }

			  boolean usageCostCreated = Boolean.parseBoolean(tokens.nextToken());
			  if(usageCostCreated){
				  rate = Double.parseDouble(tokens.nextToken());
				  cost = Double.parseDouble(tokens.nextToken());
				  costChannelName = (String)params.getNewSeriesName().get(x_offset);
				  usageCostCurrencySymbol = tokens.nextToken();
			  }

			  DecimalFormat decimalFormat = new DecimalFormat("####0.000");

			  //Interval Stuff

			  double intervalSize;

			  if(selectedChannel.getIntervalItem(0) == null){
				  intervalSize = getAppleseedFrame().getOLogger().getLoggingInterval();
			  }else{
				  intervalSize = selectedChannel.getIntervalItem(0).getLogIntervalSeconds();
			  }

			  if(intervalSize == -1){
				  if(selectedChannel.getTimeArray() != null){
					  intervalSize = (selectedChannel.getTimeArray()[1] - selectedChannel.getTimeArray()[0])/1000;
				  }else{
					  intervalSize = 1;
					  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Interval seconds forced to 1, no other value available");
				  }
			  }

			  double logInterval = intervalSize;
			  double energyCost_IS = cost;

			  double ceilingValue = selectedChannel.getObjMeasurement().getSensorWorkingRange()[1];

			  double maxValue = ceilingValue*(3600.0/logInterval)*scaleFactor/1000;

			  double energyMeasurementCeiling = (ceilingValue*scaleFactor)/1000;
			  double costCeiling = energyMeasurementCeiling*energyCost_IS;
			  channelMatchFound = true;

			  double powerValue;
			  if(rawValue == -888.88){
				  powerValue = -888.88;
			  }else{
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

			  params.getGeneratedSeriesName().clear();
			  params.getGeneratedValue().clear();
			  params.getNewUnits().clear();

			  OChannel tempChannel = new OChannel(String.valueOf(selectedChannel.getOLogger().hashCode()));

			  if(energyCreated){
				  OMEnergy energyMeasurement = new OMEnergy(0,energyMeasurementCeiling);
				  tempChannel.setObjMeasurement(energyMeasurement);
				  tempChannel.setFirstRealScalingValue(0);
				  tempChannel.setSecondRealScalingValue(energyMeasurementCeiling);
				  calculateRoundingPattern(tempChannel, ceilingValue);

				  String pattern = ULGHelp.getValuePattern(energyValue);

				  DecimalFormat sixSigFig = new DecimalFormat(pattern);

				  getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Caching new Energy value & series name");
				  params.getGeneratedSeriesName().add(energyChannelName);
				  params.getGeneratedValue().add(sixSigFig.format(energyValue));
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

  public void clearPreferences(){
	  try{
		  m_EnergyPrefs.clear();
	  }catch(Exception e){
		  return;
	  }
  }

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
				int selectedOption = -1;
				if(getSelectedParamSet() != -1){
					selectedOption = getSelectedParamSet();
				}
				loadDialogPreSetData(dlg, selectedOption);
			} else {
				dlg.notesArea.setText("");
			}

		}

		dlg.setVisible(true);

		return dlg;
  }

  public String getUpdateQueryName(){
	  return QUERY_NAME;
  }

}
