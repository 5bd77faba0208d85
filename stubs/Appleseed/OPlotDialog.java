// Stand-in for HOBOware's plot window and launch window: the data set and, at launch, the presets it lists.
package Appleseed;

import OLServices.ODataSet;
import OLServices.launchparamaters.OLDataAssistantParamsX;

import java.util.ArrayList;

/**
 * loadParameterSets refills its list with the data set logger's presets whose ID equals the given
 * query name.
 */
public class OPlotDialog {

  private final ODataSet dataSet;
  private final boolean psdaExtension;
  private final ArrayList parameterSets = new ArrayList();

  public OPlotDialog(ODataSet dataSet, boolean psdaExtension) {
    this.dataSet = dataSet;
    this.psdaExtension = psdaExtension;
  }

  public ODataSet getDataSet() {
    return dataSet;
  }

  public boolean isPsdaExtension() {
    return psdaExtension;
  }

  public ArrayList getParameterSets() {
    return parameterSets;
  }

  public void loadParameterSets(String queryName) {
    parameterSets.clear();
    for (Object o : dataSet.getLogger().getLaunchParameters().getDA_Params()) {
      if (queryName.equals(((OLDataAssistantParamsX)o).getDA_ID())) {
        parameterSets.add(o);
      }
    }
  }
}
