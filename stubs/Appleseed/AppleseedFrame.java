// Stand-in for HOBOware's main window: the program's system, preferences and connected logger.
package Appleseed;

import Appleseed.view.Brand;

import OLServices.OLogger;
import OLServices.OnsetSystem;

import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Keeps a system, a settable logger and user preferences under the product folder's node.
 */
public class AppleseedFrame extends JFrame {

  public OnsetSystem m_OSystem = new OnsetSystem();
  public JDialog m_ProgressDialog;
  private OLogger logger;

  public AppleseedFrame() {
    super(Brand.PRODUCT_NAME);
  }

  public OnsetSystem getOnsetSystem() {
    return m_OSystem;
  }

  public Preferences getPreferences() {
    return Preferences.userRoot().node(Brand.PRODUCT_NAME_FOLDER);
  }

  public OLogger getOLogger() {
    return logger;
  }

  public void setOLogger(OLogger logger) {
    this.logger = logger;
  }

  public static void showWebHelp(String page, String cshId) {
    System.out.println("Help page: " + page + " (" + cshId + ")");
  }
}
