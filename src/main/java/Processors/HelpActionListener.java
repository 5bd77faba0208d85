/*
 * Opens web help for an energy dialog when the action fires.
 */
package Processors;

import Appleseed.AppleseedFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the dialog's web help page.
 */
final class HelpActionListener implements ActionListener
{
   private OProcessorEnergy.EnergyDialog dialog;

   HelpActionListener( final OProcessorEnergy.EnergyDialog dialog )
   {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed( final ActionEvent a_actionEvent)
   {
      // The help page and context identifier are read from the dialog on each event rather than
      // stored in the listener.
      AppleseedFrame.showWebHelp( this.dialog.getHelpWebPage(), this.dialog.getCshIdentifier() );
   }
}
