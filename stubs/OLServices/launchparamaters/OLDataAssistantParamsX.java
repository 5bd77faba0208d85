// Stand-in for HOBOware's OLDataAssistantParamsX: one data assistant preset saved in a logger's launch parameters.
package OLServices.launchparamaters;

import java.util.ArrayList;

/**
 * Preset record: the unique ID is fixed at construction, the scalar fields are set and read
 * directly, and the five string lists start empty and are handed out live, so callers fill them in
 * place.
 */
public class OLDataAssistantParamsX {

  private final int uniqueID;
  private String daID;
  private String daVersion;
  private String daRawSeries;
  private String serialNumber;
  private String subSerialNumber;
  private int objectId;
  private String newSeriesNotes;
  private final ArrayList<String> daParams = new ArrayList<String>();
  private final ArrayList<String> newSeriesName = new ArrayList<String>();
  private final ArrayList<String> generatedSeriesName = new ArrayList<String>();
  private final ArrayList<String> generatedValue = new ArrayList<String>();
  private final ArrayList<String> newUnits = new ArrayList<String>();

  public OLDataAssistantParamsX(int uniqueID) {
    this.uniqueID = uniqueID;
  }

  public int getUniqueID() {
    return uniqueID;
  }

  public String getDA_ID() {
    return daID;
  }

  public void setDA_ID(String daID) {
    this.daID = daID;
  }

  public void setDA_Version(String daVersion) {
    this.daVersion = daVersion;
  }

  public String getDARawSeries() {
    return daRawSeries;
  }

  public void setDARawSeries(String daRawSeries) {
    this.daRawSeries = daRawSeries;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getSubSerialNumber() {
    return subSerialNumber;
  }

  public void setSubSerialNumber(String subSerialNumber) {
    this.subSerialNumber = subSerialNumber;
  }

  public void setObjectId(int objectId) {
    this.objectId = objectId;
  }

  public String getNewSeriesNotes() {
    return newSeriesNotes;
  }

  public void setNewSeriesNotes(String newSeriesNotes) {
    this.newSeriesNotes = newSeriesNotes;
  }

  public ArrayList<String> getDA_Params() {
    return daParams;
  }

  public ArrayList<String> getNewSeriesName() {
    return newSeriesName;
  }

  public ArrayList<String> getGeneratedSeriesName() {
    return generatedSeriesName;
  }

  public ArrayList<String> getGeneratedValue() {
    return generatedValue;
  }

  public ArrayList<String> getNewUnits() {
    return newUnits;
  }
}
