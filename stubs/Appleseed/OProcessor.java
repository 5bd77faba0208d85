// Stand-in for HOBOware's OProcessor: the base of every data assistant, with its channel dependencies and presets.
package Appleseed;

import OLServices.ODataSet;
import OLServices.OLogger;
import OLServices.channel.OChannel;
import OLServices.launchparamaters.OLDataAssistantParamsX;

import java.util.ArrayList;

/**
 * Holds the frame, dependency lists and edit state. preLoadPreSetData must run before
 * scanDAListForMatch, since it stores the logger that the scan searches. It keeps presets whose ID
 * equals getUpdateQueryName, which returns null here. The scan gives the index of the preset with
 * the working ID, or -1.
 */
public class OProcessor {

  protected String m_bVersion;
  protected String m_strMinHOBOwareVersion;
  protected boolean m_bSubSecondSupport;
  protected String m_strShortDesc;
  protected String m_strLongDesc;

  private AppleseedFrame frame;
  private final ArrayList channelDepList = new ArrayList();
  private final ArrayList channelDepMustBeEnabled = new ArrayList();
  private final ArrayList channelDepRequired = new ArrayList();
  private final ArrayList daParams = new ArrayList();
  private OLogger presetLogger;
  private boolean inEditMode;
  private int selectedParamSet = -1;
  private int workingParamSetID = -1;

  public OProcessor() {
  }

  public OProcessor(AppleseedFrame frame) {
    this.frame = frame;
  }

  public void initObject(AppleseedFrame frame, boolean firstInit) {
    this.frame = frame;
  }

  public AppleseedFrame getAppleseedFrame() {
    return frame;
  }

  public ArrayList getChannelDepList() {
    return channelDepList;
  }

  public ArrayList getChannelDepMustBeEnabled() {
    return channelDepMustBeEnabled;
  }

  public ArrayList getChannelDepRequired() {
    return channelDepRequired;
  }

  public boolean isProcessorUsable(ODataSet dataSet) {
    return dataSet != null && !dataSet.getChannels().isEmpty();
  }

  public String getVersion() {
    return m_bVersion;
  }

  public int getChanIndex(OChannel channel, ArrayList channels) {
    return channels.indexOf(channel);
  }

  public String getLoggerSerialNumber(ODataSet dataSet, OChannel channel) {
    return channel.getSerialNumber();
  }

  public String getUpdateQueryName() {
    return null;
  }

  public ArrayList getDAParams() {
    return daParams;
  }

  public void preLoadPreSetData(ODataSet dataSet) {
    presetLogger = dataSet.getLogger();
    daParams.clear();
    for (Object o : presetLogger.getLaunchParameters().getDA_Params()) {
      if (((OLDataAssistantParamsX)o).getDA_ID().equals(getUpdateQueryName())) {
        daParams.add(o);
      }
    }
  }

  public boolean isInEditMode() {
    return inEditMode;
  }

  public int getSelectedParamSet() {
    return selectedParamSet;
  }

  public void setEditMode(boolean inEditMode, int selectedParamSet) {
    this.inEditMode = inEditMode;
    this.selectedParamSet = selectedParamSet;
  }

  public void setWorkingParamSetID(int id) {
    workingParamSetID = id;
  }

  public int scanDAListForMatch(OLDataAssistantParamsX params) {
    ArrayList list = presetLogger.getLaunchParameters().getDA_Params();
    for (int i = 0; i < list.size(); i++) {
      if (((OLDataAssistantParamsX)list.get(i)).getUniqueID() == workingParamSetID) {
        return i;
      }
    }
    return -1;
  }
}
