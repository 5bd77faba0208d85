// Stand-in for HOBOware's ODialog: a modal dialog of the main window, laid out with a GridBagLayout.
package Appleseed;

import java.awt.GridBagLayout;

import javax.swing.JDialog;

public class ODialog extends JDialog {

  public ODialog(AppleseedFrame owner, String title) {
    super(owner, title, true);
    getContentPane().setLayout(new GridBagLayout());
  }
}
