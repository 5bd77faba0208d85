package Processors;

import static Processors.OProcessorEnergy.processorsBundle;

import Appleseed.AnimatedSheetDialog;
import Appleseed.AppleseedFrame;
import Appleseed.DocumentSizeFilter;
import Appleseed.OPlotDialog;
import Appleseed.OSwingUtilities;
import Appleseed.UIMessageLibrary;
import Appleseed.view.Brand;

import OLServices.ODataSet;
import OLServices.OnsetSystem;
import OLServices.channel.OChannel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

/**
 * Dialog for the kWh assistant: the user picks the pulse series, the energy transducer
 * and the output series to create.
 **/
  public class OProcessorEnergy$EnergyDialog extends AnimatedSheetDialog
  {

	private AppleseedFrame appFrame;
    private ODataSet dataSet;
    private OPlotDialog plotDialog;
    private DecimalFormat scaleFactorFormat = new DecimalFormat("##0.0##");
    private DecimalFormat ctSizeFormat = new DecimalFormat("####0.##");
    private SimpleDateFormat dateFormat;
    private TimeZone timeZone = TimeZone.getDefault();

    //this is where we store all preferences in the shared preferences
    //structure
    private String prefTransducerType = "transducer_type";
    private String prefWattNodeSelected = "wattnode_selected";
    private String prefVerisSelected = "veris_selected";
    private String prefVerisFactor = "veris_factor";
    private String prefCustomFactor = "custom_factor";
    private String prefCustomFactorUnits = "custom_factor_units";
    private String prefCtSize = "ct_size";
    private String prefEnergySelected = "energy_selected";
    private String prefEnergyName = "energy_name";
    private String prefPowerSelected = "power_selected";
    private String prefPowerName = "power_name";
    private String prefCostSelected = "cost_selected";
    private String prefCostPerKwh = "cost_kwh";
    private String prefCostValue = "cost_value";
    private String prefCostName = "cost_name";
    private String prefUserNotes = "user_notes";

    //here are the default values
    private int prefDefaultTransducer = 0;
    private String defaultWattNode = "";
    private String defaultVeris = "";
    private double defaultVerisFactor = .1;
    private double defaultCustomFactor = .5;
    private String defaultCustomUnits = "";
    private double defaultCtSize = 20;
    private boolean defaultEnergySelected = true;
    private String defaultEnergyName = processorsBundle.getString("energy");
    private boolean defaultPowerSelected = true;
    private String defaultPowerName = processorsBundle.getString("avg.power");
    private boolean defaultCostSelected = true;
    private double defaultCostPerKwh = 1;
    private double defaultCostValue = 1;	//default cost is 1
    private String defaultCostName = processorsBundle.getString("cost");
    private String defaultUserNotes = "";
    
    
    ArrayList channels = new ArrayList();
    JComboBox channelCombo = new JComboBox();

    private String[] wattNodeModels = {"T-WNA-3Y-208", "T-WNA-3Y-480", 
    		"T-WNA-3D-240", "T-WNA-3D-480", "T-WNB-3Y-208", "T-WNB-3Y-480", 
    		"T-WNB-3D-240", "T-WNB-3D-480", "T-WNB-3Y-400", "T-WNB-3D-400", 
    		"T-WNB-3Y-600"};
    private double[] wattNodeFactors = {0.025, 0.057708, 0.025, 0.057708, 0.025, 0.057708, 0.025, 0.057708, 0.047917, 0.047917, 0.072292};

    private String[] verisModels = {"T-VER-8051-300", "T-VER-8053-800"};
    private double[] verisCtSizes = {300, 800};
    private Double[] verisFactors =
    { new Double( .1 ), new Double( .25 ), new Double( .5 ), new Double( 1 ) };
    
    private String[] customUnitNames = { processorsBundle.getString("wh.pulse.per.ct.rated.amp"),
    		processorsBundle.getString("wh.pulse"), processorsBundle.getString("kwh.pulse") 
    };
    
    private ButtonGroup transducerGroup = new ButtonGroup();
    
    private JLabel transducerLabel = new JLabel( processorsBundle.getString("html.b.energy.transducer") );
    JRadioButton wattNodeButton = new JRadioButton( "WattNode :" );
    JComboBox wattNodeCombo = new JComboBox( wattNodeModels );
    JRadioButton verisButton = new JRadioButton( "Veris :" );
    JComboBox verisCombo = new JComboBox( verisModels );
    JComboBox verisFactorCombo;
    JRadioButton otherButton = new JRadioButton( processorsBundle.getString("other") );
    JFormattedTextField customFactorField;
    JComboBox customUnitsCombo;
    private JLabel ctLabel;
    private JLabel ctSizeLabel;
    JFormattedTextField ctSizeField;
    private JLabel ampsLabel;

    JCheckBox energyCheck;
    private JLabel energyNameLabel;
    JTextField energyNameField;
    JCheckBox powerCheck;
    private JLabel powerNameLabel;
    JTextField powerNameField;
    JCheckBox costCheck;
    JSpinner costPerKwhSpinner;
    private JLabel kwhLabel;
    JFormattedTextField costValueField;
    private DecimalFormatSymbols formatSymbols;
    String currencySymbol;
    private boolean currencySymbolFirst;
    JLabel currencyLabel;
    private JLabel costNameLabel;
    JTextField costNameField;
    JTextArea notesArea;
    private JScrollPane notesScroll;
    JButton createButton;
    private JButton cancelButton;
    private JButton helpButton;
    
    private JPanel channelPanel;
    private JPanel buttonPanel;
  
    public boolean i_bOKClicked;
    public String i_strPowerChannelName;
    public String i_strEnergyChannelName;
    public String i_strCostChannelName;
    public String i_strUserNotes;
    public double dblScaleFactor;
    public double dblEnergyCost;

    private String detailsTransducer = "";
    private String detailsCtSize = "";
    private String detailsScaleFactor = "";
    private String detailsCost = "";

    private int insetLeft = 14;
    private int insetRight = 14;
    private int insetTop = 14;
    private int insetBottom = 14;
    private int insetSmall = 3;
    private OProcessorEnergy processor;

    public OProcessorEnergy$EnergyDialog( OProcessorEnergy proc, AppleseedFrame iMainFrame, String title, OPlotDialog iParent, boolean exportList )
    {
        super( iMainFrame, title );
        processor = proc;
        
 
		new JLabel(processorsBundle.getString("kwh.pulse1"));
		verisFactorCombo = new JComboBox( verisFactors );
		new JLabel(processorsBundle.getString("scaling.factor"));
		customFactorField = new JFormattedTextField( new DecimalFormat( "##0.0###" ) );
		customUnitsCombo = new JComboBox( customUnitNames );
		ctLabel = new JLabel( processorsBundle.getString("html.b.current.transformer") );
		ctSizeLabel = new JLabel( processorsBundle.getString("ct.size") );
		ctSizeField = new JFormattedTextField( new DecimalFormat( "0.#####" ) );
		ampsLabel = new JLabel( processorsBundle.getString("amps") );
		energyCheck = new JCheckBox( processorsBundle.getString("energy.in.kwh") );
		energyNameLabel = new JLabel( processorsBundle.getString("resultant.series.name.label") );
		energyNameField = new JTextField( processorsBundle.getString("energy") );
		powerCheck = new JCheckBox( processorsBundle.getString("average.power.per.interval") );
		powerNameLabel = new JLabel( processorsBundle.getString("resultant.series.name.label") );
		powerNameField = new JTextField( processorsBundle.getString("avg.power") );
		costCheck = new JCheckBox( processorsBundle.getString("usage.cost") );
		costPerKwhSpinner = new JSpinner();
		kwhLabel = new JLabel( processorsBundle.getString("kwh1") );
		costValueField = new JFormattedTextField( new DecimalFormat( "0.00000" ) );
		formatSymbols = new DecimalFormat().getDecimalFormatSymbols();
		currencySymbol = formatSymbols.getCurrencySymbol();
		currencyLabel = new JLabel( currencySymbol );
		costNameLabel = new JLabel( processorsBundle.getString("resultant.series.name.label") );
		costNameField = new JTextField( processorsBundle.getString("cost") );
		notesArea = new JTextArea( 5, 30 );
		notesScroll = new JScrollPane( notesArea );
		createButton = new JButton( processorsBundle.getString("create.new.series") );
		cancelButton = new JButton( processorsBundle.getString("cancel") );
		helpButton = new JButton( processorsBundle.getString("help") );
		
		channelPanel = new JPanel();
		new JPanel();
		new JPanel();
		buttonPanel = new JPanel();



        // initialize variables
        i_bOKClicked = false;
        i_strPowerChannelName = null;
        i_strEnergyChannelName = null;
        i_strCostChannelName = null;
        i_strUserNotes = null;
        detailsTransducer = "";
        detailsCtSize = "";
        detailsScaleFactor = "";
        detailsCost = "";

        insetLeft = 14;
        insetRight = 14;
        insetTop = 14;
        insetBottom = 14;
        insetSmall = 3;


        //initialize variables
        iMainFrame.getOnsetSystem().writeLoggingMessage( "Starting EnergyDialog constructor" );
        appFrame = iMainFrame;
        plotDialog = iParent;
        iMainFrame.getOnsetSystem().writeLoggingMessage( "iParent" );
        dataSet = plotDialog.getDataSet();
        if( dataSet == null )
        {
            proc.getAppleseedFrame().getOnsetSystem().writeLoggingMessage( "OProcessorEnergy.EnergyDialog - no dataset available" );
        }
        iMainFrame.getOnsetSystem().writeLoggingMessage( "dataset" );
        dateFormat = OSwingUtilities.getDateFormat( 2 );
        iMainFrame.getOnsetSystem().writeLoggingMessage( "Done setting variables" );
    

        try
        {
            buildComponents();
            

            //framework taken care of. Now deal with other things.
            pack();
            OSwingUtilities.centerWindow(this);


        } 
        catch( Exception e )
        {
            OSwingUtilities.printStackTrace(e, iMainFrame.getOnsetSystem());
        } 
    }

    public OProcessorEnergy$EnergyDialog( OProcessorEnergy proc ) 
    {
        this( proc, null, "", null, false );
    }

    private void buildComponents()
    {
        appFrame.getOnsetSystem().writeLoggingMessage( "initComponents" );

        channelPanel.setBorder(OSwingUtilities.createTitledBorder( processorsBundle.getString("select.data.series" ) ) );
        channelPanel.setLayout( new GridBagLayout() );

        //get the channels of the right data type
        channels = processor.extractAvailableChannels( dataSet, new int[]
        { 15 }
        );
        appFrame.getOnsetSystem().writeLoggingMessage( "extractAvailableChannels" );

        for( int i = 0; i < channels.size(); i++ )
        {
            OChannel thisChannel = (OChannel)channels.get( i );
            int chanIndex = processor.getChanIndex(thisChannel, dataSet.getChannels());

            String channelString = ( chanIndex + 1) + ") " + thisChannel.getLongDescription();

            //in case they entered a channel name or label
            String channelLabel = thisChannel.getLabel();
            String channelName = thisChannel.getChannelName();
            if( channelLabel == null || ( channelLabel.equals( "" ) && channelName != null ) )
                channelLabel = channelName;  ///if there is no channel label, use the channel name

            //append that to the item name;
            if( channelLabel != null && !channelLabel.equals( "" ) )
            {
                channelString = channelString + ", " + channelLabel;
            }

            channelCombo.addItem( channelString );
        }
        appFrame.getOnsetSystem().writeLoggingMessage( "added to pulse box" );


        //set up the logo image
        int iconSize = (int)channelPanel.getPreferredSize().getHeight() << 1;
        URL url = OProcessorEnergy.class.getResource( "images/Power4.png" );
        ImageIcon powerIcon = new ImageIcon( Toolkit.getDefaultToolkit().getImage( url ).getScaledInstance( iconSize, iconSize, Image.SCALE_SMOOTH ) );
        JLabel iconLabel = new JLabel( powerIcon );

        transducerGroup.add( wattNodeButton );
        transducerGroup.add( verisButton );
        transducerGroup.add( otherButton );
        wattNodeButton.setSelected( true );

        customFactorField.setColumns( 6 );
        ctSizeField.setColumns( 4 );

        wattNodeButton.addActionListener( new RadioButtonStateListener( this ) );
        verisButton.addActionListener( new RadioButtonRefreshListener( this ) );
        otherButton.addActionListener( new RadioButtonSyncListener( this ) );
        verisCombo.addActionListener( new RadioButtonUpdateListener( this ) );
        updateRadioButtonState();	//ensure we're up with what's here

        //Energy Pulses group
        energyCheck.setSelected( true );
        
        //Average Power group
        powerCheck.setSelected( true );

        //Cost group
        costCheck.setSelected( true );

        //set maximum input lengths on things
        AbstractDocument doc;
        doc = (AbstractDocument)powerNameField.getDocument();
        doc.setDocumentFilter( new DocumentSizeFilter( 20 ) );

        doc = (AbstractDocument)energyNameField.getDocument();
        doc.setDocumentFilter( new DocumentSizeFilter( 20 ) );

        doc = (AbstractDocument)costNameField.getDocument();
        doc.setDocumentFilter( new DocumentSizeFilter( 20 ) );

        SpinnerNumberModel spinnermodel = new SpinnerNumberModel( 1.0, .1, 10, .1 );
        costPerKwhSpinner.setModel( spinnermodel );
        costValueField.setValue( new Double( 1.5 ) );  //just to make sure it doesn't get cut off
        costValueField.setColumns( 5 );
        //see whether the currency symbol comes first or last
        currencySymbolFirst = NumberFormat.getCurrencyInstance().format( 1.5 ).indexOf( currencySymbol ) == 0;

        //user notes group
        notesScroll.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
        notesArea.setLineWrap( true );
        notesArea.setFont( notesArea.getFont().deriveFont( notesArea.getFont().getSize() - 1f ) );
        notesArea.setToolTipText( processorsBundle.getString("text.entered.here.displays.in.details") );
        doc = (AbstractDocument)notesArea.getDocument();
        doc.setDocumentFilter( new DocumentSizeFilter( 256 ) );

        //Help button
        buttonPanel.setLayout( new FlowLayout( FlowLayout.RIGHT, 2, 0 ) );
        helpButton.setText( UIMessageLibrary.getMessage(828) );  //Help
        if( OnsetSystem.isMacintosh() )
        {
            helpButton.setText( "" );
            helpButton.setIcon( OProcessorEnergy.HELP_PNG );
            helpButton.setRolloverIcon( OProcessorEnergy.HELP_HOVER_PNG );
            helpButton.setPressedIcon( OProcessorEnergy.HELP_PRESSED_PNG );
            helpButton.setBorderPainted( false );
        }
        cancelButton.setHorizontalAlignment( SwingConstants.RIGHT );
        createButton.setHorizontalAlignment( SwingConstants.RIGHT );
        getRootPane().setDefaultButton( createButton );
        appFrame.getOnsetSystem().writeLoggingMessage( "default button" );

        //add the listeners
        cancelButton.addActionListener( new CancelActionListener( this ) );
        helpButton.addActionListener( new HelpActionListener( this ) );
        createButton.addActionListener( new DialogActionListener( this ) );

        //set component positions
        //first set up the channel panel
        channelPanel.add( new JLabel( processorsBundle.getString("pulse.series") ), 
                new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        channelPanel.add( channelCombo, 
                new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );

        //add components to the dialog
        appFrame.getOnsetSystem().writeLoggingMessage( "about to add components to dialog" );
        getContentPane().add( channelPanel, 
                new GridBagConstraints( 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetTop, insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        getContentPane().add( iconLabel, 
                new GridBagConstraints( 4, 0, 0, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( insetTop, insetSmall, insetSmall, insetRight ), 0, 0 ) );
        //now set up the dynamic panel
        JPanel dynamicPanel = new JPanel();
        dynamicPanel.setLayout( new GridBagLayout() );
        dynamicPanel.setBorder(OSwingUtilities.createTitledBorder( processorsBundle.getString("setup") ) );

        dynamicPanel.add( transducerLabel, 
                new GridBagConstraints( 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetSmall, insetSmall ), 0, 0 ) );

        dynamicPanel.add( wattNodeButton, 
                new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft << 1, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( wattNodeCombo, 
                new GridBagConstraints( 2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );

        dynamicPanel.add( verisButton, 
                new GridBagConstraints( 0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft << 1, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( verisCombo, 
                new GridBagConstraints( 2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        //kwh pulse label
        dynamicPanel.add( new JLabel( processorsBundle.getString("kwh.pulse1") ), 
                new GridBagConstraints( 4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, ( insetSmall << 1 ), insetSmall ), 0, 0 ) );
        //now the factor combo box
        dynamicPanel.add( verisFactorCombo, 
                new GridBagConstraints( 5, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );

        dynamicPanel.add( otherButton, 
                new GridBagConstraints( 0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft << 1, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( customFactorField, 
                new GridBagConstraints( 2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( customUnitsCombo, 
                new GridBagConstraints( 4, 3, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );

        dynamicPanel.add( ctLabel, 
                new GridBagConstraints( 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( ctSizeLabel, 
                new GridBagConstraints( 0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, ( insetLeft << 1 ) + 2, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( ctSizeField, 
                new GridBagConstraints( 2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( ampsLabel, 
                new GridBagConstraints( 3, 5, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        //add it to the dialog
        getContentPane().add( dynamicPanel, 
                new GridBagConstraints( 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetLeft, insetSmall, insetRight ), 0, 0 ) );


        //now, set up the calculations panel
        dynamicPanel = new JPanel();
        dynamicPanel.setBorder(OSwingUtilities.createTitledBorder( processorsBundle.getString("output.series") ) );
        dynamicPanel.setLayout( new GridBagLayout() );
        
        //energy group
        dynamicPanel.add( energyCheck, 
                new GridBagConstraints( 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( energyNameLabel, 
                new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft + insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( energyNameField, 
                new GridBagConstraints( 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );

        //average power group
        dynamicPanel.add( powerCheck, 
                new GridBagConstraints( 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( powerNameLabel, 
                new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft + insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( powerNameField, 
                new GridBagConstraints( 1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );

        //cost group
        dynamicPanel.add( costCheck, 
                new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( costPerKwhSpinner, 
                new GridBagConstraints( 1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( kwhLabel, 
                new GridBagConstraints( 2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
        if( currencySymbolFirst )
        {
            dynamicPanel.add( currencyLabel, 
                    new GridBagConstraints( 3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
            dynamicPanel.add( costValueField, 
                    new GridBagConstraints( 4, 4, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );
        }
        else
        {
            dynamicPanel.add( costValueField, 
                    new GridBagConstraints( 3, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetSmall ), 0, 0 ) );
            dynamicPanel.add( currencyLabel, 
                    new GridBagConstraints( 4, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );
        }
        dynamicPanel.add( costNameLabel, 
                new GridBagConstraints( 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft + insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        dynamicPanel.add( costNameField, 
                new GridBagConstraints( 1, 5, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );

        getContentPane().add( dynamicPanel, 
                new GridBagConstraints( 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetLeft, insetSmall, insetRight ), 0, 0 ) );



        //set up the bottom
        getContentPane().add( new JLabel( processorsBundle.getString("user.notes1") ), 
                new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetSmall, insetSmall ), 0, 0 ) );
        getContentPane().add( notesScroll, 
                new GridBagConstraints( 1, 3, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( insetSmall, insetSmall, insetSmall, insetRight ), 0, 0 ) );
        getContentPane().add( helpButton, 
                new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetBottom, insetRight ), 0, 0 ) );
        buttonPanel.add( cancelButton, null );
        buttonPanel.add( createButton, null );
        getContentPane().add( buttonPanel, 
                new GridBagConstraints( 2, 4, 0, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( insetSmall, insetLeft, insetBottom, insetRight ), 0, 0 ) );

        //now, read the settings from the preferences
        applyPrefs();
        appFrame.getOnsetSystem().writeLoggingMessage( "done with initComponents" );
    }
    
    public void applyPrefs()
    {
    	int transducerType = processor.m_EnergyPrefs.getInt(prefTransducerType, prefDefaultTransducer);
    	if (transducerType == 1) verisButton.setSelected(true);
    	else if (transducerType == 2) otherButton.setSelected(true);
    	else wattNodeButton.setSelected(true);
    	
    	wattNodeCombo.setSelectedItem(processor.m_EnergyPrefs.get(prefWattNodeSelected, defaultWattNode));
    	verisCombo.setSelectedItem(processor.m_EnergyPrefs.get(prefVerisSelected, defaultVeris));
    	verisFactorCombo.setSelectedItem(new Double(processor.m_EnergyPrefs.getDouble(prefVerisFactor, defaultVerisFactor)));
    	customFactorField.setValue(new Double(processor.m_EnergyPrefs.getDouble(prefCustomFactor, defaultCustomFactor)));
    	customUnitsCombo.setSelectedItem(processor.m_EnergyPrefs.get(prefCustomFactorUnits, defaultCustomUnits));
       	ctSizeField.setValue(new Double(processor.m_EnergyPrefs.getDouble(prefCtSize, defaultCtSize)));
       	
    	energyCheck.setSelected(processor.m_EnergyPrefs.getBoolean(prefEnergySelected, defaultEnergySelected));
    	energyNameField.setText(processor.m_EnergyPrefs.get(prefEnergyName, defaultEnergyName));
    	powerCheck.setSelected(processor.m_EnergyPrefs.getBoolean(prefPowerSelected, defaultPowerSelected));
    	powerNameField.setText(processor.m_EnergyPrefs.get(prefPowerName, defaultPowerName));
    	costCheck.setSelected(processor.m_EnergyPrefs.getBoolean(prefCostSelected, defaultCostSelected));
    	costPerKwhSpinner.setValue(new Double(processor.m_EnergyPrefs.getDouble(prefCostPerKwh, defaultCostPerKwh)));
    	costValueField.setValue(new Double(processor.m_EnergyPrefs.getDouble(prefCostValue, defaultCostValue)));
    	costNameField.setText(processor.m_EnergyPrefs.get(prefCostName, defaultCostName));
    	
    	String notes = processor.m_EnergyPrefs.get(prefUserNotes, defaultUserNotes);
    	if (notes != null) notesArea.setText(notes);
    	
    	updateRadioButtonState();
    }
    
    public void storePrefs()
    {
       	int transducerType = 0;
       	if (verisButton.isSelected()) transducerType = 1;
       	else if (otherButton.isSelected()) transducerType = 2;	//otherwise leave it 0
       	processor.m_EnergyPrefs.putInt(prefTransducerType, transducerType);

       	processor.m_EnergyPrefs.put(prefWattNodeSelected, (String)wattNodeCombo.getSelectedItem());
    	processor.m_EnergyPrefs.put(prefVerisSelected, (String)verisCombo.getSelectedItem());
    	processor.m_EnergyPrefs.putDouble(prefVerisFactor, ((Double)verisFactorCombo.getSelectedItem()).doubleValue());
    	processor.m_EnergyPrefs.putDouble(prefCustomFactor, ((Number)customFactorField.getValue()).doubleValue());
    	processor.m_EnergyPrefs.put(prefCustomFactorUnits, (String)customUnitsCombo.getSelectedItem());
    	processor.m_EnergyPrefs.putDouble(prefCtSize, ((Number)ctSizeField.getValue()).doubleValue());
    	
    	processor.m_EnergyPrefs.putBoolean(prefEnergySelected, energyCheck.isSelected());
    	processor.m_EnergyPrefs.put(prefEnergyName, energyNameField.getText());
    	processor.m_EnergyPrefs.putBoolean(prefPowerSelected, powerCheck.isSelected());
    	processor.m_EnergyPrefs.put(prefPowerName, powerNameField.getText());
    	processor.m_EnergyPrefs.putBoolean(prefCostSelected, costCheck.isSelected());
    	processor.m_EnergyPrefs.putDouble(prefCostPerKwh, ((Number)costPerKwhSpinner.getValue()).doubleValue());
    	processor.m_EnergyPrefs.putDouble(prefCostValue, ((Number)costValueField.getValue()).doubleValue());
    	processor.m_EnergyPrefs.put(prefCostName, costNameField.getText());
    	
    	processor.m_EnergyPrefs.put(prefUserNotes, notesArea.getText());
    }

    public String getSelectedSeries()
    {
        return String.valueOf( channelCombo.getSelectedItem() );
    }
    
    public double getScaleFactor()
    {
    	return dblScaleFactor;
    }
    
    public double getEnergyCost()
    {
    	return dblEnergyCost;
    }

    public String getPowerChannelName()
    {
        return i_strPowerChannelName;
    }

    public String getEnergyChannelName()
    {
        return i_strEnergyChannelName;
    }

    public String getCostChannelName()
    {
        return i_strCostChannelName;
    }

    public String getUserNotes()
    {
        if( ( plotDialog != null ) && plotDialog.isPsdaExtension() )
            return i_strUserNotes;
        else
        {
            String notesText = null;
            if( !i_strUserNotes.equals( "" ) )
            {
                notesText = "<HTML>";

                int maxch = 40;
                int ch = 0;
                for( int i = 0; i < i_strUserNotes.length(); i++ )
                {
                    if( i_strUserNotes.charAt( i ) == '\n' )
                    {
                        notesText = notesText + "<br>";
                        ch = 0;
                    }
                    else
                    {
                        notesText = notesText + i_strUserNotes.charAt( i );
                        ch++;
                    }

                    if( ( ch >= maxch ) && ( i < i_strUserNotes.length() - 1 ) && Character.isWhitespace( i_strUserNotes.charAt( i ) ) )
                    {
                        notesText = notesText + "<br>";
                        ch = 0;
                    }
                    if( ch >= 60 )
                    {
                        notesText = notesText + "<br>";
                        ch = 0;
                    }
                }
                notesText = notesText + "</HTML>";
            }
            return notesText;
        }
    }
    
    public String getDetailsTransducer()
    {
    	return detailsTransducer;
    }
    
    public String getDetailsCTSize()
    {
    	return detailsCtSize;
    }
    
    public String getDetailsScaleFactor()
    {
    	return detailsScaleFactor;
    }
    
    public String getDetailsCost()
    {
    	return detailsCost;
    }

    /**
     * @return web page file name for help button
     */
    public String getHelpWebPage()
    {
        String fileSeparator = System.getProperty( "file.separator" );
        return Brand.PRODUCT_NAME_FOLDER + fileSeparator + "Data Assistants" + fileSeparator + "da-kwh.htm";
    }

    public String getCshIdentifier()
    {
        return "DA_kwh";
    }
    
    final void validateAndAccept()
    {
        //get the channel that was selected
        processor.selectedChannel = (OChannel)channels.get( channelCombo.getSelectedIndex() );
        
        //if we need it, get the time zone of the channel, so we can display dates properly
        timeZone = processor.selectedChannel.getFirstSampleTime().getTimeZone();
        dateFormat.setTimeZone( timeZone );

        String errMsg = null;
        
        //make sure at least one channel type is selected
        if( !energyCheck.isSelected() && !powerCheck.isSelected() && !costCheck.isSelected() )
        {
        	errMsg = processorsBundle.getString("must.select.at.least.one.type.of.channel");
        }
        
        
        //cost field must not be zero
        if( costCheck.isSelected() )
        {
            try
            {
                //ensure that the cost is over zero
                dblEnergyCost = ( (Number)costValueField.getValue() ).doubleValue() / ( (Number)costPerKwhSpinner.getValue() ).doubleValue();
                if( dblEnergyCost == 0 )
                    throw new Exception();
                
                //get the details for the cost, so we can use it for details
                if (currencySymbolFirst) detailsCost = MessageFormat.format(processorsBundle.getString("0.kwh.1.2"), 
                		new Double(((Number)costPerKwhSpinner.getValue()).doubleValue()), currencySymbol, costValueField.getText());
                else detailsCost = MessageFormat.format(processorsBundle.getString("0.kwh.1.2"), 
                		new Double(((Number)costPerKwhSpinner.getValue()).doubleValue()), costValueField.getText(), currencySymbol);
            }
            catch( Exception e )
            {
                errMsg = processorsBundle.getString("cost.per.kwh.cannot.be.zero");
            }
        }

        //make sure the CT size is greater than zero
        double prefCTSize = 0;
        try
        {
            prefCTSize = ctSizeFormat.parse( ctSizeField.getText() ).doubleValue();
            if( prefCTSize <= 0 )
                throw new RuntimeException();
            detailsCtSize = MessageFormat.format(processorsBundle.getString("0.amps"), new Double(prefCTSize));
        }
        catch( ParseException pe )
        {
            appFrame.m_OSystem.writeLoggingMessage( "ParseException " + pe.getMessage() + " with ct size" );
            errMsg = processorsBundle.getString("error.processing.ct.size");
        }
        catch( Exception e )
        {
            appFrame.m_OSystem.writeLoggingMessage( processorsBundle.getString("ct.size.is.less.than.zero") );
            errMsg = processorsBundle.getString("ct.size.must.be.greater.than.zero");
        }

        //if a transducer was selected, get the KWh conversion value
        if( wattNodeButton.isSelected() )
        {
            int wNIndex = wattNodeCombo.getSelectedIndex();
            dblScaleFactor = prefCTSize * wattNodeFactors[wNIndex];
            detailsTransducer = "WattNode (" + wattNodeCombo.getSelectedItem() + ")";
            detailsScaleFactor = MessageFormat.format(processorsBundle.getString("0.wh.pulse"), new Double(dblScaleFactor));
        }
        else if( verisButton.isSelected() )
        {
            int index = verisCombo.getSelectedIndex();
            dblScaleFactor = ( (Double)verisFactorCombo.getSelectedItem() ).doubleValue() * 1000;
            detailsTransducer = "Veris (" + verisCombo.getSelectedItem() + ")";
            detailsScaleFactor = MessageFormat.format(processorsBundle.getString("0.kwh.pulse"), verisFactorCombo.getSelectedItem());
        }
        else
        {
            //it's "other"
            try
            {
                double factor = scaleFactorFormat.parse( customFactorField.getText() ).doubleValue();
                int unitsIndex = customUnitsCombo.getSelectedIndex();
                if( unitsIndex == 0 )
                {
                    dblScaleFactor = factor * prefCTSize;
                    detailsScaleFactor = DecimalFormat.getInstance().format(factor) + " " + customUnitsCombo.getSelectedItem();
                }
                else if( unitsIndex == 1 )
                {
                    dblScaleFactor = factor;
                    detailsScaleFactor = DecimalFormat.getInstance().format(dblScaleFactor) + " " + customUnitsCombo.getSelectedItem();
                }
                else
                {
                    dblScaleFactor = factor * 1000;
                    detailsScaleFactor = DecimalFormat.getInstance().format(factor) + " " + customUnitsCombo.getSelectedItem();
                }
                detailsTransducer = processorsBundle.getString("custom");
            }
            catch( ParseException pe )
            {
                appFrame.m_OSystem.writeLoggingMessage( "ParseException " + pe.getMessage() + " with scaling factor" );
                errMsg = processorsBundle.getString("error.processing.custom.scale.factor");
            }
        }
        
        //make sure all the resultant series have names
        i_strCostChannelName = costNameField.getText().trim();
        if( costCheck.isSelected() && i_strCostChannelName.length() == 0 )
        	errMsg = MessageFormat.format(processorsBundle.getString("resultant.series.name.0.error"), processorsBundle.getString("cost.series"));
        i_strPowerChannelName = powerNameField.getText().trim();
        if( powerCheck.isSelected() && i_strPowerChannelName.length() == 0 )
        	errMsg = MessageFormat.format(processorsBundle.getString("resultant.series.name.0.error"), processorsBundle.getString("power.series"));
        i_strEnergyChannelName = energyNameField.getText().trim();
        if( energyCheck.isSelected() && i_strEnergyChannelName.length() == 0 )
        	errMsg = MessageFormat.format(processorsBundle.getString("resultant.series.name.0.error"), processorsBundle.getString("energy.series"));
        



        //if there was an error, show it
        if( errMsg != null )
        {
            showOKSheet( errMsg, null );
        }
        else
        {
            if( !plotDialog.isPsdaExtension() )
            {
                appFrame.m_ProgressDialog = OSwingUtilities.showGenericProgressDialog( appFrame, false, processorsBundle.getString("kwh.assistant"), processorsBundle.getString("calculating.please.wait") );
            }

            i_strUserNotes = notesArea.getText();

            //store the prefs too
            storePrefs();

            i_bOKClicked = true;
            this.dispose();
        }
    }

    public void updateRadioButtonState()
    {
        if(  wattNodeButton.isSelected() )
        {
            wattNodeCombo.setEnabled( true );
            verisCombo.setEnabled( false );
            verisFactorCombo.setEnabled( false );
            customFactorField.setEnabled( false );
            customUnitsCombo.setEnabled( false );
            ctSizeField.setEnabled( true );
        }
        else if( verisButton.isSelected() )
        {
            wattNodeCombo.setEnabled( false );
            verisCombo.setEnabled( true );
            verisFactorCombo.setEnabled( true );
            customFactorField.setEnabled( false );
            customUnitsCombo.setEnabled( false );
            ctSizeField.setEnabled( false );
            int index = verisCombo.getSelectedIndex();
            ctSizeField.setValue( new Double( verisCtSizes[index] ) );
        }
        else
        {
        	wattNodeCombo.setEnabled( false );
        	verisCombo.setEnabled( false );
        	verisFactorCombo.setEnabled( false );
        	customFactorField.setEnabled( true );
        	customUnitsCombo.setEnabled( true );
        	ctSizeField.setEnabled( true );
        }
    }

    public void launchHelpBrowser( String strHTMLFileName )
    {
        try
        {
            int platform = OnsetSystem.getPlatform();
            if( platform == 1 )
            {
                String url = strHTMLFileName;
                if( strHTMLFileName.indexOf( "http:" ) == -1 )
                {
                    File file = new File( strHTMLFileName );
                    if( !file.exists() )
                    {
                        JOptionPane.showMessageDialog( this, MessageFormat.format(processorsBundle.getString("could.not.find.file.0"), strHTMLFileName ), MessageFormat.format(processorsBundle.getString("0.help.error"), Brand.PRODUCT_NAME ), JOptionPane.ERROR_MESSAGE );
                        return;
                    }
                    url = strHTMLFileName;
                }
                //run "open" directly, without CFProcessPath in its environment
                ProcessBuilder builder = new ProcessBuilder( "open", url );
                builder.environment().remove( "CFProcessPath" );
                builder.start();
            }
            else
            {
                String cmdLine = "rundll32 url.dll,FileProtocolHandler " + strHTMLFileName;
                Runtime.getRuntime().exec( cmdLine );
            }
        }
        catch( IOException ioe )
        {
            appFrame.getOnsetSystem().writeLoggingMessage( "IOException thrown when trying to launch browser on page: " + strHTMLFileName);
            OSwingUtilities.printStackTrace( ioe, appFrame.getOnsetSystem() );
        }
    }

}
