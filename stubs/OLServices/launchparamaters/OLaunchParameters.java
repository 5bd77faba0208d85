// Stand-in for HOBOware's launch parameters of a logger: the data assistant presets saved at launch.
package OLServices.launchparamaters;

import java.util.ArrayList;

public class OLaunchParameters {

  private final ArrayList daParams = new ArrayList();

  public ArrayList getDA_Params() {
    return daParams;
  }
}
