/*
 * Passes each action event straight to the energy dialog's validateAndAccept, leaving any checking
 * to that method.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to the dialog's validate-and-accept handling.
 */
final class DialogActionListener implements ActionListener
{
   private OProcessorEnergy.EnergyDialog dialog;

   DialogActionListener( final OProcessorEnergy.EnergyDialog dialog )
   {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed( final ActionEvent a_actionEvent )
   {
      // The event itself is ignored, so every source wired to this listener triggers the same
      // call.
      this.dialog.validateAndAccept();
   }
}
