package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the dialog's radio button state when an action is performed.
 */
final class RadioButtonSyncListener implements ActionListener
{
   private OProcessorEnergy.EnergyDialog dialog;

   RadioButtonSyncListener( final OProcessorEnergy.EnergyDialog dialog )
   {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed( final ActionEvent a_actionEvent)
   {
      this.dialog.updateRadioButtonState();
   }
}
