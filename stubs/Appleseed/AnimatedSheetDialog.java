// Stand-in for HOBOware's AnimatedSheetDialog: a dialog that shows messages over itself and stays open.
package Appleseed;

import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class AnimatedSheetDialog extends ODialog {

  public AnimatedSheetDialog(AppleseedFrame owner, String title) {
    super(owner, title);
  }

  public void showOKSheet(String message, ActionListener listener) {
    JDialog sheet = new JOptionPane(message, JOptionPane.WARNING_MESSAGE).createDialog(this, getTitle());
    sheet.setModal(false);
    sheet.setVisible(true);
  }
}
