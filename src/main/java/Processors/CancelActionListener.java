/*
 * Handles cancelling an energy dialog by clearing its OK flag and then disposing the dialog.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog without accepting it.
 */
final class CancelActionListener implements ActionListener
{
   private OProcessorEnergy.EnergyDialog dialog;

   CancelActionListener( final OProcessorEnergy.EnergyDialog dialog )
   {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed( final ActionEvent a_actionEvent )
   {
      // The flag is set before dispose, so it already reads false once the dialog is gone.
      this.dialog.i_bOKClicked = false;
      this.dialog.dispose();
   }
}
