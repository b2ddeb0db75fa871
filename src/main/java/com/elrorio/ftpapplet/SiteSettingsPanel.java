/*
 * Shows one site node's connection settings in a Swing form and copies edits back into that node.
 * The constructor takes initial values from the context's filter settings, buildUi creates the
 * widgets and layoutPanels places them. Context flags decide which optional rows exist, and each
 * later method checks the same flag before it touches those widgets. Tree selections arrive
 * through forwardTreeSelection and onTreeSelection, and showNode loads the chosen node into the
 * fields; saveNode writes the fields back into selectedNode. The mode combo drives port defaults,
 * field enablement and key-panel visibility through updateModeState, and static accessors let the
 * helper listener classes reach the private widgets.
 */
package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import app.layout.RowLayout;
import app.layout.TextBox;

/**
 * Form for viewing and editing site connection settings.
 */
public class SiteSettingsPanel extends JPanel implements ItemListener
{
  /**
   * Read once in the constructor to fill the widgets' starting values, and read again by
   * updateAuthState to refill the proxy fields.
   */
  private FilterSettings profile;
  private AppContext context;
  /**
   * Maps each mode combo item to the type string stored on site nodes; selectMode searches its
   * values and saveNode looks up its keys.
   */
  private Hashtable modeNames = new Hashtable();

  /**
   * Selecting this box makes itemStateChanged overwrite the user and password fields; clearing it
   * leaves them untouched.
   */
  private JCheckBox anonymousBox;
  private JCheckBox passiveBox;
  private JLabel proxyTypeLabel;
  /**
   * Proxy type chooser; its strings[6] item is the one that turns proxy use off in
   * updateAuthState, applyNodeAuth, clearFields and saveNode.
   */
  private JComboBox authCombo;

  private JLabel proxyUserLabel;
  private JLabel proxyPasswordLabel;
  private JTextField proxyUserField;
  private JPasswordField proxyPasswordField;
  /**
   * Exists only when advanced is true; otherwise it stays null, and selectMode, setAllEnabled,
   * saveNode and updateKeyPanelVisibility test for that.
   */
  private JComboBox modeCombo;
  /**
   * Created only in advanced mode, so it is added to the layout only in the advanced branch of
   * layoutPanels.
   */
  private JLabel modeLabel;
  private JLabel hostLabel;
  private JLabel secretLabel;
  private JLabel proxyHostLabel;
  private JLabel userLabel;

  private JPasswordField secretField;
  private JTextField hostField;
  private JTextField portField;
  private JTextField proxyHostField;
  private JTextField proxyPortField;
  private JTextField userField;
  /**
   * Stays null until setListener is called; saveNode calls findSite on it when a changed node
   * needs a server lookup, so it must be set before that path runs.
   */
  private ConnectionListener listener;
  /**
   * Fixed at construction; it decides whether the mode row exists and how many entries
   * createColumnWidths returns.
   */
  private boolean advanced;
  /**
   * Built around this panel at the end of buildUi; the panel does not register it on any tree
   * itself.
   */
  protected TreeSelectionListener treeSelectionHandler;
  protected PathChangeHandler pathChangeHandler;
  /**
   * Node being edited. buildUi seeds it with a blank node, and setCurrentNode may later set it to
   * null, so the auth methods check for null before setting the proxy flag.
   */
  protected SiteNode selectedNode = null;
  /**
   * True after the root node was selected and the form disabled; the next showNode re-enables
   * everything and resets it, and repeat root selections do nothing in between.
   */
  private boolean ignoreSelection = false;

  /**
   * The key widgets are created whatever the flags say, so clearKeyFields and setKeyFieldsEnabled
   * can run even when the key panel is never shown.
   */
  private JLabel keyFileLabel;
  private JTextField keyFileField;
  private JButton keyFileButton;
  private JPasswordField keyPassField;
  private JLabel keyPassLabel;
  private JCheckBox keyFileBox;
  private JCheckBox keyPassBox;
  /**
   * Cert widgets exist only when context.isCertFieldShown() is true; otherwise they stay null.
   */
  private JLabel certLabel;
  private JTextField certField;
  private JButton certButton;
  /**
   * Remote directory widgets exist only when context.isRemoteDirShown() is true.
   */
  private JLabel remoteDirLabel;
  private JTextField remoteDirField;
  /**
   * Proxy row widgets exist only when context.isProxyRowShown() is true.
   */
  private JCheckBox proxyBox;
  private JTextField proxyField;
  private JButton proxyButton;
  /**
   * Kept as a field so updateKeyPanelVisibility can show or hide it after construction.
   */
  private JPanel keyPanel;

  /**
   * Builds a 43-entry table. Each entry is the literal with every character XORed against a
   * five-value key chosen by position, then interned. The code uses the entries by index as
   * resource keys, combo items and comparison values.
   */
  private static final String[] strings; static {
      String[] table = new String[43];
      char[] array;
      int n, i;

      array = "".toCharArray();
      // The key index repeats every five characters; for example, character 7 uses key element 7 %
      // 5 = 2.
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[0] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[1] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[2] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[3] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[4] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[5] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[6] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[7] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[8] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[9] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[10] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[11] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[12] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[13] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[14] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[15] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[16] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[17] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[18] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[19] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[20] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[21] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[22] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[23] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[24] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[25] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[26] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[27] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[28] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[29] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[30] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[31] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[32] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[33] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[34] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[35] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[36] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[37] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[38] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[39] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[40] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[41] = new String(array).intern();

      array = "".toCharArray();
      n = array.length; for (i = 0;i<n;i++) {array[i]^=(char)new int[] {19, 68, 62, 71, 16}[i%5];} table[42] = new String(array).intern();

      // The table is published only after every slot is filled, so no code sees a partly built
      // table.
      strings = table;
  }
  /**
   * Constructor.
   *
   * @param context application context
   * @param advanced  whether the transfer mode row is shown
   */
  public SiteSettingsPanel(AppContext context, boolean advanced)
  {
    // The context is stored before buildUi runs because every widget reads its colors, texts and
    // visibility flags from it.
    this.context = context;
    this.advanced = advanced;
    // The profile must be in place before buildUi, which takes all starting field texts from it.
    profile = context.getFilterSettings();
    setBackground(this.context.getBackgroundColor());
    buildUi();
  }

  /**
   * Constructor.
   *
   * @param context application context
   */
  public SiteSettingsPanel(AppContext context)
  {
    // Delegates with advanced false, so this form has no mode row and modeCombo stays null.
    this(context, false);
  } // constructor

  /**
   * Build GUI.
   */
  private void buildUi() {
    // Seeded before updateAuthState runs at the end of widget setup, so that call's setUseProxy
    // lands on this blank node instead of returning early.
    selectedNode = new SiteNode();
    // A single-cell grid makes the one child, ftpPanel, fill the whole panel.
    setLayout(new GridLayout(1, 1));

    // main panels
    JPanel ftpPanel = new JPanel();
    JPanel genPanel = new JPanel();
    JPanel loginPanel = new JPanel();
    keyPanel = new JPanel();

    ftpPanel.setBackground(context.getBackgroundColor());
    genPanel.setBackground(context.getBackgroundColor());
    ftpPanel.setOpaque(true);
    genPanel.setOpaque(true);
    // An outer empty margin of 2 pixels surrounds a lowered bevel around the stacked sub-panels.
    ftpPanel.setBorder(
        new CompoundBorder(
            new EmptyBorder(2, 2, 2, 2),
            new BevelBorder(BevelBorder.LOWERED)));
    genPanel.setBorder(
            BorderFactory.createTitledBorder(
                context.getResourceString(strings[26])));
    keyPanel.setBorder(
          BorderFactory.createTitledBorder(
              context.getResourceString(strings[40])));
    loginPanel.setBorder(
                BorderFactory.createTitledBorder(
                    context.getResourceString(strings[37])));
    keyPanel.setBackground(context.getBackgroundColor());
    loginPanel.setBackground(context.getBackgroundColor());

    // The general, login and key panels get empty row arrays here; only the general panel gets
    // column hints, from createColumnWidths.
    int[] genRows = {};
    int[] loginRows = {};
    int[] loginColumns = {};
    loginPanel.setLayout(new RowLayout(loginRows, loginColumns));
    int[] keyRows = {};
    int[] keyColumns = {};
    RowLayout keyRowLayout =
    	 new RowLayout(keyRows, keyColumns);
    keyPanel.setLayout(keyRowLayout);
    // Hashtable for mode strings.
    modeNames.put(strings[10], strings[35]);
    modeNames.put(strings[9], strings[4]);
    modeNames.put(strings[13], strings[5]);
    modeNames.put(strings[8], strings[29]);
    modeNames.put(strings[11], strings[28]);

    // layout for main panels
    int[] array1 = createColumnWidths();
    RowLayout rowlayout1 = new RowLayout( genRows, array1 );
    // One helper object supplies the position constraints for all three panels and the nested key
    // file panel.
    TextBox tb1 = new TextBox();
    genPanel.setLayout(rowlayout1);
    ftpPanel.setLayout(new BoxLayout(ftpPanel, BoxLayout.Y_AXIS));

    // text labels
    hostLabel = new JLabel(context.getResourceString(strings[16]));
    userLabel = new JLabel(context.getResourceString(strings[18]));
    secretLabel = new JLabel(context.getResourceString(strings[39]));
    // The mode label exists only in advanced mode, just like modeCombo.
    if (advanced) {
        modeLabel = new JLabel(context.getResourceString(strings[22]));
    }
    // text fields
    hostField = new JTextField(profile.getHost());
    hostField.setMinimumSize(
        new Dimension(120, hostField.getHeight()));
    // Host and port editing are both gated by the same context flag, and the host label follows
    // the field.
    hostField.setEnabled(context.isHostEditable());
    hostLabel.setEnabled(context.isHostEditable());
    // The integer port is turned into text by string concatenation, and the field is four columns
    // wide.
    portField = new JTextField(profile.getPort() + "", 4);
    portField.setEnabled(context.isHostEditable());
    portField.setMinimumSize(
        new Dimension(120, portField.getHeight()));
    // Shows the profile directory, with getDirectorySuffix() appended when it is not empty; equals
    // is called on that suffix, so it must not be null.
    userField = new JTextField(profile.getDirectory()
        + (profile.getDirectorySuffix().equals("") ? "" : "" + profile.getDirectorySuffix()));

    secretField = new JPasswordField(profile.getPassword());
    // Masks the typed password with asterisks.
    secretField.setEchoChar('*');
    secretField.setMinimumSize(
        new Dimension(120, secretField.getHeight()));
    // Cert widgets are built only under this flag, and layoutPanels, showNode, setAllEnabled,
    // clearFields and saveNode all check the same flag before using them.
    if (context.isCertFieldShown()) {
      certLabel = new JLabel(context.getResourceString(strings[38]));
      certField = new JTextField(profile.getLocalDirectory());
      certButton = new JButton(context.getResourceString(strings[24]));
      certField.setPreferredSize(new Dimension(160, certField.getHeight()));
      // The button's action object receives this panel, which gives it access to getCertField.
      certButton.addActionListener(new CertButtonAction(this));
    }
    if (context.isRemoteDirShown())
    {
      // The remote directory field is prefilled from the profile and has a fixed preferred width
      // of 160.
      remoteDirLabel = new JLabel(context.getResourceString(strings[30]));
      remoteDirField = new JTextField(profile.getRemoteDirectory());
      remoteDirField.setPreferredSize(new Dimension(160,
        	remoteDirField.getHeight()));
    }
    if (context.isProxyRowShown()) {
      // The box starts checked to match context.isAutoReconnect(), and the field and button next
      // to it start enabled or disabled to match.
      proxyBox =
         new JCheckBox(context.getResourceString(strings[36]), context.isAutoReconnect());
      proxyBox.setBackground(context.getBackgroundColor());
      proxyBox.addActionListener(new ProxyToggleAction(this));
      proxyField = new JTextField();
      // Unlike the other captions, this button text is the raw table entry and is not passed
      // through getResourceString.
      proxyButton = new JButton(strings[34]);
      proxyField.setEnabled(context.isAutoReconnect());
      proxyButton.setEnabled(context.isAutoReconnect());
      proxyButton.addActionListener(new ProxyButtonAction(this));
    }
    proxyHostField = new JTextField(profile.getProxyHost());
    // This starting enablement follows the profile's proxy flag, but updateAuthState runs a few
    // steps later and resets it from the auth combo selection.
    proxyHostField.setEnabled(profile.isUseProxy());
    proxyHostField.setMinimumSize(
         new Dimension(120, proxyHostField.getHeight()));
    proxyPortField = new JTextField(profile.getProxyPort() + "", 4);
    proxyPortField.setEnabled(profile.isUseProxy());
    proxyPortField.setMinimumSize(
         new Dimension(120, proxyPortField.getHeight()));
    keyFileField = new JTextField();
    keyPassField = new JPasswordField();
    keyFileLabel = new JLabel(context.getResourceString(strings[21]));
    keyPassLabel = new JLabel(context.getResourceString(strings[20]));
    keyFileButton = new JButton(context.getResourceString(strings[25]));
    keyFileButton.addActionListener(new KeyFileButtonAction(this));
    keyPassBox = new JCheckBox(context.getResourceString(strings[27]));
    keyFileBox = new JCheckBox(context.getResourceString(strings[31]));
    keyPassBox.setBackground(context.getBackgroundColor());
    keyFileBox.setBackground(context.getBackgroundColor());
    // Key inputs get a fixed preferred size of 180 by 22 pixels.
    keyFileField.setPreferredSize(new Dimension(180, 22));
    keyPassField.setPreferredSize(new Dimension(180, 22));
    // Key widgets start cleared and disabled; updateModeState and loadNodeFields enable them later
    // depending on the mode.
    clearKeyFields();
    setKeyFieldsEnabled(false);
    anonymousBox = new JCheckBox(context.getResourceString(strings[23]));
    anonymousBox.setBackground(context.getBackgroundColor());
    // The null check guards equalsIgnoreCase; the box starts selected when the profile directory
    // matches strings[12], the same entry itemStateChanged writes into the user field.
    if (profile.getDirectory() != null)
    {
      if (profile.getDirectory().equalsIgnoreCase(strings[12]))
      {
        anonymousBox.setSelected(true);
      }  // if anonymous box should be selected
    }
    // The listener is added only after the starting selection is set, so building the form does
    // not fire itemStateChanged and overwrite the user and password text.
    anonymousBox.addItemListener(this);
    anonymousBox.setEnabled(context.isAnonymousAllowed());
    // Passive mode checkbox.
    passiveBox =
        new JCheckBox(context.getResourceString(strings[33]), profile.isPassive());
    passiveBox.setBackground(context.getBackgroundColor());
    passiveBox.setEnabled(context.isPassiveAllowed());
    // authentication panel
    proxyHostLabel = new JLabel(context.getResourceString(strings[14]));
    proxyTypeLabel = new JLabel(context.getResourceString(strings[17]));
    proxyUserLabel = new JLabel(context.getResourceString(strings[19]));
    proxyPasswordLabel = new JLabel(context.getResourceString(strings[41]));
    proxyUserField = new JTextField();
    proxyPasswordField = new JPasswordField();
    proxyUserField.setMinimumSize(new Dimension(120, proxyUserField.getHeight()));
    proxyPasswordField.setMinimumSize(
        new Dimension(120, proxyPasswordField.getHeight()));
    // These three entries are the only proxy types; strings[6] comes first, so it is the default
    // selection.
    authCombo = new JComboBox(
        new String[] {strings[6], strings[15], strings[32]});
    String tempField = profile.getProxyType();
    // The profile's type is applied only when it is non-null and non-empty. A value that is not
    // among the items leaves a non-editable JComboBox on its current item.
    if ((tempField != null) && !tempField.equals(""))
    {
      authCombo.setSelectedItem(tempField);
    }
    // Called directly because the combo's own listener is not attached until the end of buildUi.
    updateAuthState();

    if (advanced) {
      // combo box for file transfer modes
      modeCombo = new JComboBox(new String[] {
      		strings[10], strings[9],
      		strings[13], strings[8], strings[11]});
      // Registered before selectMode, so a selection change made there also reaches
      // itemStateChanged, which updates the mode state and key panel visibility.
      modeCombo.addItemListener(this);
      selectMode(profile.getType());
      modeCombo.setEnabled(context.isModeSelectable());
      modeLabel.setEnabled(context.isModeSelectable());
    } // if advanced
    // Must run after every widget is created, because it adds them to the panels by reference.
    layoutPanels(genPanel, loginPanel, keyPanel, tb1);
    userField.addFocusListener(new HomeDirFocusListener(this));
    ftpPanel.add(genPanel);
    // Unless this flag is set, keyPanel is never added to the hierarchy, although its widgets
    // still exist.
    if (context.isKeyPanelShown())
    {
      ftpPanel.add(keyPanel);
      keyPanel.setVisible(true);
    }
    if (context.isAuthPanelShown())
    {
      ftpPanel.add(loginPanel);
    }
    add(ftpPanel);
    setOpaque(false);
    // Fixes the preferred width at 400 pixels and keeps the height the layout computed.
    setPreferredSize(new Dimension(400, getPreferredSize().height));
    treeSelectionHandler = new TreeSelectionHandler(this);
    pathChangeHandler = new PathSelectionHandler(this);
    // These listeners are attached last, after all starting selections are set, so setting up the
    // form does not fire them.
    authCombo.addItemListener(new AuthComboListener(this));
    keyPassBox.addActionListener(new KeyPassActionListener(this));
    keyFileBox.addActionListener(new KeyFileActionListener(this));
  }

  /**
   * Update authentication panel state.
   */
   private void updateAuthState() {
        // With the strings[6] item selected, this disables and clears the proxy fields and clears
        // the node's proxy flag. Any other item enables the fields, may refill them from the
        // profile, and sets the flag. A null selectedNode only skips the flag update.
        if( authCombo.getSelectedItem().equals(strings[6]) ) {
            proxyHostField.setEnabled( false );
            proxyPortField.setEnabled( false );
            proxyUserField.setEnabled( false );
            proxyPasswordField.setEnabled( false );
            clearAuthFields();
            if( selectedNode == null ){
                return;
            } // if no selected node yet
            selectedNode.setUseProxy( false );
            return;
        }
        proxyHostField.setEnabled( true );
        proxyPortField.setEnabled( true );
        proxyUserField.setEnabled( true );
        proxyPasswordField.setEnabled( true );
        // When the auth panel is hidden, this returns before the node's proxy flag is touched, so
        // the flag keeps its previous value.
        if (!context.isAuthPanelShown()) {
            return;
        }
        Object newType = authCombo.getSelectedItem();
        String target = ( String )newType;
        // The fields are refilled only when the profile has no proxy type or has the one just
        // chosen. For example, with a profile type of strings[15] and strings[32] chosen, the
        // fields keep whatever text they already hold.
        if (profile.getProxyType() == null || profile.getProxyType().equals("") ||
        		target.equals(profile.getProxyType()) ) {
            proxyHostField.setText( profile.getProxyHost() );
            // The profile's numeric proxy port is converted to text for the field.
            proxyPortField.setText( Integer.toString( profile.getProxyPort() ) );
            proxyUserField.setText( profile.getProxyUser() );
            proxyPasswordField.setText( profile.getProxyPassword() );
        }  // profile has no type of its own or the same type
        if( selectedNode == null )
        {
            return ;
        }  // no current node
        selectedNode.setUseProxy( true );
    } // updateAuthState

   /**
    * Layout panels.
    *
    * @param generalPanel   General panel.
    * @param loginPanel     Login panel.
    * @param keyPanel       Key pref panel.
    * @param tb1            TextBox layout helper.
    */
    private void layoutPanels( JPanel generalPanel, JPanel loginPanel, JPanel keyPanel, TextBox tb1) {
        // Positions are given to setXYAlt as pairs of even numbers. The advanced branch puts the
        // mode row at 8 and moves each optional row down by 2, so first values reach 14 instead of
        // 12.
        int rows;
        RowLayout rowlayout1;

        // In advanced mode, the mode row comes before the cert, remote directory and proxy rows.
        if (advanced) {
            generalPanel.add( hostLabel, tb1.setXYAlt( 2, 2 ) );
            generalPanel.add( hostField, tb1.setXYAlt( 2, 4 ) );
            generalPanel.add( portField, tb1.setXYAlt( 2, 6 ) );

            generalPanel.add( userLabel, tb1.setXYAlt( 4, 2 ) );
            generalPanel.add( userField, tb1.setXYAlt( 4, 4 ) );
            generalPanel.add( anonymousBox, tb1.setXYAlt( 4, 6 ) );

            generalPanel.add( secretLabel, tb1.setXYAlt(6, 2) );
            generalPanel.add( secretField, tb1.setXYAlt( 6, 4 ));
            generalPanel.add( passiveBox, tb1.setXYAlt( 6, 6 ) );

            generalPanel.add( modeLabel, tb1.setXYAlt( 8, 2 ) );
            generalPanel.add( modeCombo, tb1.setXYAlt( 8, 4 ) );
            if (context.isCertFieldShown())
            {
              generalPanel.add(certLabel, tb1.setXYAlt(10, 2));
              generalPanel.add(certField, tb1.setXYAlt(10, 4));
              generalPanel.add(certButton, tb1.setXYAlt(10, 6));
            }
            if (context.isRemoteDirShown())
            {
              generalPanel.add(remoteDirLabel, tb1.setXYAlt(12, 2));
              generalPanel.add(remoteDirField, tb1.setXYAlt(12, 4));
            }
            // The optional rows keep fixed positions whether or not the rows above them are shown,
            // so a hidden row leaves its slot empty.
            if (context.isProxyRowShown()) {
              generalPanel.add( proxyBox, tb1.setXYAlt( 14, 2 ) );
              generalPanel.add( proxyField, tb1.setXYAlt( 14, 4 ) );
              generalPanel.add( proxyButton, tb1.setXYAlt( 14, 6 ) );
            }
        }  // advanced layout
        else
        {
          generalPanel.add( hostLabel, tb1.setXYAlt( 2, 2 ) );
          generalPanel.add( hostField, tb1.setXYAlt( 2, 4 ) );
          generalPanel.add( portField , tb1.setXYAlt( 2, 6 ) );
          // User Row
          generalPanel.add( userLabel , tb1.setXYAlt( 4, 2 ) );
          generalPanel.add( userField , tb1.setXYAlt( 4, 4 ) );
          generalPanel.add( anonymousBox , tb1.setXYAlt( 4, 6 ) );
          // Secret Row
          generalPanel.add( secretLabel , tb1.setXYAlt( 6, 2 ) );
          generalPanel.add( secretField , tb1.setXYAlt( 6, 4 ) );
          generalPanel.add( passiveBox , tb1.setXYAlt( 6, 6 ) );
          if( context.isCertFieldShown() ) {
              generalPanel.add( certLabel , tb1.setXYAlt( 8, 2 ) );
              generalPanel.add( certField , tb1.setXYAlt( 8, 4 ) );
              generalPanel.add( certButton , tb1.setXYAlt( 8, 6 ) );
          }
          if( context.isRemoteDirShown() ) {
              generalPanel.add( remoteDirLabel , tb1.setXYAlt( 10, 2 ) );
              generalPanel.add( remoteDirField , tb1.setXYAlt( 10, 4 ) );
          }
          if( context.isProxyRowShown() ) {
              generalPanel.add( proxyBox , tb1.setXYAlt( 12, 2 ) );
              generalPanel.add( proxyField , tb1.setXYAlt( 12, 4 ) );
              generalPanel.add( proxyButton , tb1.setXYAlt( 12, 6 ) );
          }
        }   // simple layout
        // When this flag is off, loginPanel stays empty, and buildUi does not add it either.
        if( context.isAuthPanelShown() ) {
            loginPanel.add( proxyTypeLabel, tb1.setXYAlt( 2, 2 ) );
            loginPanel.add( authCombo , tb1.setXYAlt( 2, 4 ) );
            loginPanel.add( proxyHostLabel , tb1.setXYAlt( 4, 2 ) );
            loginPanel.add( proxyHostField , tb1.setXYAlt( 4, 4 ) );
            loginPanel.add( proxyPortField , tb1.setXYAlt( 4, 6 ) );
            loginPanel.add( proxyUserLabel , tb1.setXYAlt( 6, 2 ) );
            loginPanel.add( proxyUserField , tb1.setXYAlt( 6, 4 ) );
            loginPanel.add( proxyPasswordLabel , tb1.setXYAlt( 8, 2 ) );
            loginPanel.add( proxyPasswordField , tb1.setXYAlt( 8, 4 ) );
        }   // if login rows to be added
        // When the key panel is hidden, its widgets are never placed anywhere.
        if( ! context.isKeyPanelShown() ) {
            return;
        } // if key preference panel is hidden
        keyPanel.add( keyPassBox , tb1.setXYAlt( 2, 2 ) );
        keyPanel.add( keyFileBox , tb1.setXYAlt( 4, 2 ) );
        // Seven row hints alternate 5 and 0, starting and ending with 5.
        rows = 7;

        int[] keyPanelLayout = new int[rows];
        keyPanelLayout[0] = 5;
        keyPanelLayout[1] = 0;
        keyPanelLayout[2] = 5;
        keyPanelLayout[3] = 0;
        keyPanelLayout[4] = 5;
        keyPanelLayout[5] = 0;
        keyPanelLayout[6] = 5;
        int[] keyPanelLayout2 = {};

        rowlayout1 = new RowLayout( keyPanelLayout, keyPanelLayout2 );
        // The key file and passphrase rows go into a nested panel that sits in the third slot of
        // keyPanel.
        JPanel keyFilePanel = new JPanel( rowlayout1 );
        keyFilePanel.add( keyFileLabel, tb1.setXYAlt( 2, 2 ) );
        keyFilePanel.add( keyFileField, tb1.setXYAlt( 2, 4 ) );
        keyFilePanel.add( keyFileButton, tb1.setXYAlt(  2, 6 ) );
        keyFilePanel.add( keyPassLabel, tb1.setXYAlt( 4, 2 ) );
        keyFilePanel.add( keyPassField, tb1.setXYAlt( 4, 4 ) );
        keyPanel.add( keyFilePanel, tb1.setXYAlt( 6, 2 ) );
        keyFilePanel.setBackground(context.getBackgroundColor());
        keyFilePanel.setBackground(context.getBackgroundColor());
    } // layoutPanels

    /**
     * Select mode in combo box.
     *
     * @param modeName  mode string
     */
     private void selectMode(String modeName) {
        // Does nothing outside advanced mode, where the combo is never built.
        if (modeCombo == null) {
            return;
        }
        String target, modeString;
        // Scans the modeNames values for modeName and selects the key that matches; for example, a
        // node type equal to strings[4] selects the item strings[9]. If several keys share the
        // value, the first one the Hashtable enumerates wins.
        Enumeration keys = modeNames.keys();
        while (keys.hasMoreElements()) {
            target = (String)keys.nextElement();
            modeString = (String)modeNames.get(target);
            // A null or unknown modeName matches nothing, so the combo keeps its item and
            // updateModeState is not called.
            if (modeString.equals(modeName)) {
                // found the mode string
                modeCombo.setSelectedItem(target);
                updateModeState();
                break;
            }
        }
     } // selectMode()

    /**
     * Create column width hints for the general panel.
     * The advanced layout gets 17 entries, the simple one 15.
     */
   private int[] createColumnWidths() {
        // Indexes 0 to 14 alternate 5 and 0. In the advanced array, indexes 15 and 16 keep Java's
        // default of 0.
        int[] integers;

        if (advanced) {
            integers = new int[17];
        }
        else {
           integers = new int[15];
        }

        integers[0] = 5;
        integers[1] = 0;
        integers[2] = 5;
        integers[3] = 0;
        integers[4] = 5;
        integers[5] = 0;
        integers[6] = 5;
        integers[7] = 0;
        integers[8] = 5;
        integers[9] = 0;
        integers[10] = 5;
        integers[11] = 0;
        integers[12] = 5;
        integers[13] = 0;
        integers[14] = 5;
        return integers;

    } // createColumnWidths()

    /**
    * Handler for the anonymous check box and the mode select combo box.
    *
    * @param e  item event
    */
    public void itemStateChanged(ItemEvent e)
    {
      // The anonymous box and modeCombo are the only widgets that register this panel as their
      // item listener.
      Object source = e.getSource();
      if( source instanceof JCheckBox )
      {
        if( source == anonymousBox )
        {
          // A deselect event returns at once, leaving the user and password text as it is.
          if(!anonymousBox.isSelected())
          {
            return;
          }
          // Selecting the box fills in strings[12] as the user and strings[42] as the password.
          // The constructor checks strings[12] to decide the box's starting state.
          userField.setText(strings[12]);
          secretField.setText(strings[42]);
        }    // if got the anonymous selector
      }      // if just had a checkbox
      else
      {
        // Any combo event reaching here comes from modeCombo, since authCombo uses its own
        // listener.
        if ( source instanceof JComboBox ) {
          // Change mode state.
          updateModeState();
          // Runs after updateModeState so that visibility matches the mode just chosen.
          updateKeyPanelVisibility();
        } // if had mode combo
      }  // else did not have a checkbox
    } // itemStateChanged(()

    /**
    * Update what's enabled according to the currently selected file transfer mode.
    */
    private void updateModeState()
    {
      // Each mode has its own default port entry: strings[9] uses strings[1], strings[8] uses
      // strings[0] and strings[10] uses strings[2]. The default is written only when isSpecialMode
      // finds one of those defaults already in the port field, so a port the user typed is kept.
      if( modeCombo.getSelectedItem().equals(strings[9]) ) {
            if( isSpecialMode() ) {
                portField.setText( strings[1] );
            } // if special mode
            // In this branch and the next, the port is enabled even when the context does not
            // allow host editing; only the last branch checks isHostEditable.
            portField.setEnabled(true);
            passiveBox.setEnabled(false);
            anonymousBox.setEnabled(false);
      }
      else if (modeCombo.getSelectedItem().equals(strings[8])) {
            if( isSpecialMode() ) {
                portField.setText(strings[0]);
            } // if special mode
            portField.setEnabled( true );
            passiveBox.setEnabled(context.isPassiveAllowed());
            anonymousBox.setEnabled(context.isAnonymousAllowed());
      }
      else if (modeCombo.getSelectedItem().equals(strings[11])) {
          // The strings[11] mode disables the port, anonymous and passive inputs and puts
          // strings[7] into an empty host field.
          portField.setEnabled( false );
          anonymousBox.setEnabled( false);
          passiveBox.setEnabled( false);
          if( hostField.getText().equals("") ||
          		hostField.getText() == null ) {
              hostField.setText(strings[7]);
          } // if host field is empty
      }
      else {
          // The default port is rewritten here only for the strings[10] item; other items that
          // reach this branch keep the current port text.
          if( isSpecialMode() ) {
          	if ( modeCombo.getSelectedItem().equals( strings[10] )) {
                portField.setText( strings[2] );
          	}
          }   // if special mode
          if (context.isHostEditable()) {
              portField.setEnabled(true);
          }
          passiveBox.setEnabled(context.isPassiveAllowed());
          anonymousBox.setEnabled(context.isAnonymousAllowed());
      }
      // Only the strings[9] mode keeps key settings. It checks the key pass box and enables both
      // boxes, but leaves the key file, browse button and passphrase disabled. Every other case,
      // or a hidden key panel, clears and disables all key widgets.
      if (context.isKeyPanelShown()) {
          if( modeCombo.getSelectedItem().equals(strings[9])) {
              keyPassBox.setSelected( true );
              keyPassBox.setEnabled( true );
              keyFileBox.setEnabled(true);
              keyFileButton.setEnabled(false);
              keyFileField.setEnabled(false);
              keyPassField.setEnabled(false);
              return;
          }
          setKeyFieldsEnabled( false );
          clearKeyFields();
      }   // if key prefs are shown
      else {
          setKeyFieldsEnabled( false );
          clearKeyFields();
      } // else key prefs not to be shown
    } // updateModeState

    /**
    * Does the port field hold one of the default ports?
    */
    private boolean isSpecialMode() {
        // Returns true only when the port text equals one of the three default port entries that
        // updateModeState writes, which lets a mode switch replace one default with another.
        String portNumber;
        boolean result;
        portNumber = portField.getText();
        result = (portNumber.equals(strings[2]));
          if (!result) {
              result = (portNumber.equals(strings[1]));
              if( ! result ) {
                  result = (portNumber.equals(strings[0]));
                  if( ! result ) {
                      return false;
                  }
              }
          }
            return true;
    } // isSpecialMode()

    /**
     * Reset the settings panel.
     */
    public void reset() {
        // Delegates to clearFields, so the port, mode and passive and anonymous boxes keep their
        // values.
        clearFields();
    }   // reset()

    /**
     * Set listener for events from browse buttons, etc.
     *
     * @param li  listener to call back
     */
    public void setListener(ConnectionListener li) {
        // The listener is read by saveNode and, through getListener, by the helper action classes.
        this.listener = li;
    } // setListener(()

    /**
     * Process a selection in the site tree.
     *
     * @param e
     */
   private void onTreeSelection(TreeSelectionEvent e)
    {
      // The last path component is cast to SiteNode, so every node in the tree must be a SiteNode
      // or the cast throws.
      TreePath path = e.getPath();
      SiteNode node = (SiteNode)(path.getLastPathComponent());
      // A non-root node is loaded into the form, and the key panel is then shown or hidden to
      // match its mode.
      if( ! node.isRoot()) {
          showNode(node);
          updateKeyPanelVisibility();
          return;
      }
      // root node selected
      if (ignoreSelection) {
        return;
      }
      setAllEnabled(false);
      setAuthEnabled(false);
      ignoreSelection = true;
    }

    /**
     * Show a site node in the connection edit panel.
     *
     * @param node
     */
    private void showNode(SiteNode node) {
       // The node is stored first so that applyNodeAuth's proxy flag update applies to the node
       // being shown.
       selectedNode = node;
       // Re-enables the form only when a root selection had disabled it.
       if (ignoreSelection) {
        setAllEnabled(true);
        ignoreSelection = false;
      }
      hostField.setText(node.getHost());
      portField.setText(Integer.toString(node.getPort()));
      userField.setText(node.getDirectory());
      secretField.setText(node.getPassword());
      if (context.isCertFieldShown()) {
          certField.setText(node.getLocalDirectory());
      }
      if (context.isRemoteDirShown()) {
          remoteDirField.setText(node.getRemoteDirectory());
      }
      // selectMode can run updateModeState, which clears the key fields, so loadNodeFields must
      // come after it to refill them.
      selectMode(node.getType());
      if (context.isProxyRowShown()) {
          proxyBox.setSelected(node.isAutoReconnect());
          proxyField.setText(node.getNotes());
      }
      if (context.isAuthPanelShown()) {
          // The auth settings are applied only when the auth panel exists; otherwise the proxy
          // widgets keep their current values.
          applyNodeAuth(node);
      }
      hostField.requestFocus();
      passiveBox.setSelected(node.isPassive());
      // If this call selects the box, itemStateChanged replaces the user and password text just
      // loaded with the anonymous entries.
      anonymousBox.setSelected(node.isAnonymous());
      // With the key panel hidden, the mode-driven state from selectMode stays as it is.
      if( ! context.isKeyPanelShown() ) {
          return;
      }   // if key panel is hidden
      loadNodeFields( node );
    } // showNode(()

    /**
     * Load key settings from site node.
     *
     * @param node  current site node
     */
    private void loadNodeFields( SiteNode node ) {
          // Key settings apply only to nodes of type strings[4], the type that modeNames gives the
          // strings[9] item. getType() must not be null here.
          clearKeyFields();
          if( node.getType().equals(strings[4])) {
              setKeyFieldsEnabled( true );
              // The node's keepAlive flag drives both the key pass box and whether the password
              // field can be edited.
              if (node.isKeepAlive()) {
                  keyPassBox.setSelected(true);
                  secretField.setEnabled( true );
              }
              else {
                  keyPassBox.setSelected(false);
                  secretField.setEnabled( false );
              }
              // deal with key file fields now.
              if (node.isPublicKeyAuth()) {
                  keyFileBox.setSelected( true );
                  keyFileField.setEnabled( true );
                  keyFileField.setText( node.getKeyFile() );
                  keyFileButton.setEnabled( true );
                  keyPassField.setEnabled( true );
                  keyPassField.setText( node.getKeyPassphrase() );
                  return;
              }  // public key authentication
              keyFileBox.setSelected( false );
              keyFileField.setText("");
              keyFileField.setEnabled( false );
              keyFileButton.setEnabled( false );
              keyPassField.setEnabled( false );
              keyPassField.setText( "" );
              return;
          }
          // For any other type, the key widgets are disabled and the password stays editable.
          setKeyFieldsEnabled( false );
          secretField.setEnabled( true );
  } // loadNodeFields

  /**
   * Select proxy chosen via node.
   *
   * @param node  current site node
   */
   private void applyNodeAuth(SiteNode node)
   {
        // The combo choice comes from the node's proxy flag and type. A type that is not among the
        // items leaves the previous item selected.
        if (node.isUseProxy())
        {
            authCombo.setSelectedItem(node.getProxyType());
        }
        else
        {
            authCombo.setSelectedItem(strings[6]);
        }
        // The branch follows the combo's actual selection, not the node's flag.
        if ( ! authCombo.getSelectedItem().equals(strings[6]))
        {
            // The port field is written twice, and the last write leaves it holding the node's
            // numeric proxy port as text.
            proxyHostField.setText(node.getProxyHost());
            proxyPortField.setText(node.getProxyPassword());
            proxyUserField.setText(node.getProxyUser());
            proxyPasswordField.setText(node.getProxyPassword());
            proxyPortField.setText(Integer.toString(node.getProxyPort()));
            setAuthEnabled(true);
            if (selectedNode == null)
            {
                return;
            }  // not selected a node
            // Keeps the node's proxy flag in step with the combo choice; selectedNode is the node
            // showNode just stored.
            selectedNode.setUseProxy(true);
            return;
        }
        // With the strings[6] item selected, the proxy fields are disabled and emptied and the
        // flag is cleared.
        setAuthEnabled(false);
        clearAuthFields();
        if (selectedNode == null)
        {
            return;
        }  // not selected a node
        selectedNode.setUseProxy(false);
    } // applyNodeAuth( node )


   /**
   * Set authentication panel items enabled or disabled.
   * @param mode
   */
   private void setAuthEnabled(boolean mode)
   {
        // Changes only the four proxy inputs; authCombo itself is enabled or disabled by
        // setAllEnabled.
        proxyHostField.setEnabled(mode);
        proxyPortField.setEnabled(mode);
        proxyUserField.setEnabled(mode);
        proxyPasswordField.setEnabled(mode);
   }

  /**
  * Clear authentication panel fields.
  */
  private void clearAuthFields()
  {
    // Runs without checking the auth panel flag, which is possible because these four widgets are
    // always created.
    proxyHostField.setText("");
    proxyPortField.setText("");
    proxyUserField.setText("");
    proxyPasswordField.setText("");
  }

  /**
    * Clear key store/preference fields.
    */
    private void clearKeyFields()
    {
      // Unchecks both key boxes and empties both key inputs; enablement is left unchanged.
      keyPassBox.setSelected(false);
      keyFileBox.setSelected(false);
      keyFileField.setText("");
      keyPassField.setText("");
    }

    /**
    * Set all input fields enabled or disabled.
    *
    * @param b
    */
    private void setAllEnabled(boolean b)
    {
      // Host and port can be enabled only when the context allows host editing; the other inputs
      // simply follow the argument.
      hostField.setEnabled(b && context.isHostEditable());
      portField.setEnabled(b && context.isHostEditable());
      userField.setEnabled(b);
      secretField.setEnabled(b);
      if (modeCombo != null) {
          modeCombo.setEnabled(b);
      }
      anonymousBox.setEnabled(b);
      passiveBox.setEnabled(b);

      // Each optional group is touched only under the flag that created it, because its widgets
      // are null otherwise.
      boolean havePaths = context.isCertFieldShown();
      if (havePaths) {
          certField.setEnabled(b);
          certButton.setEnabled(b);
      }
      havePaths = context.isRemoteDirShown();
      if (havePaths) {
          remoteDirField.setEnabled(b);
      }
      havePaths = context.isProxyRowShown();
      if (havePaths) {
          proxyBox.setEnabled(b);
          proxyField.setEnabled(b);
          proxyButton.setEnabled(b);
      }
      havePaths = context.isAuthPanelShown();
      if (havePaths) {
          authCombo.setEnabled(b);
      }
      // Key widgets follow the argument only when the key panel is shown; this does not consult
      // the current mode.
      havePaths = context.isKeyPanelShown();
      if (!havePaths) {
        return;
      }
      setKeyFieldsEnabled(b);
    } // setAllEnabled(()

    /**
    * Clear all input fields.
    */
    private void clearFields()
    {
      // The port field, mode combo and passive and anonymous boxes are not cleared here.
      String s = "";
      hostField.setText(s);
      userField.setText(s);
      secretField.setText(s);
      if (context.isCertFieldShown()) {
          certField.setText(s);
      }
      if (context.isRemoteDirShown()) {
          remoteDirField.setText(s);
      }
      if (context.isProxyRowShown()) {
          proxyField.setText(s);
          proxyBox.setSelected(false);
      }
      if (context.isAuthPanelShown()) {
          // Resets the proxy type to the strings[6] item before emptying the proxy inputs.
          authCombo.setSelectedItem(strings[6]);
          proxyHostField.setText(s);
          proxyPortField.setText(s);
          proxyUserField.setText(s);
          proxyPasswordField.setText(s);
      }
      if (!context.isKeyPanelShown()) {
          return;
      }
      keyPassBox.setSelected(false);
      keyFileBox.setSelected(false);
      keyFileField.setText(s);
      keyPassField.setText(s);
    } // clearFields()

  /**
    * Set key store/preference fields enabled or disabled.
    */
    private void setKeyFieldsEnabled(boolean enabled)
    {
      // Sets all five key widgets to one state; updateModeState and loadNodeFields set them one by
      // one when they need a mix.
      keyPassBox.setEnabled(enabled);
      keyFileBox.setEnabled(enabled);
      keyFileButton.setEnabled(enabled);
      keyFileField.setEnabled(enabled);
      keyPassField.setEnabled(enabled);
    }

    /**
    * Copy the form contents into the selected site node.
    */
    protected void saveNode()
    {
      // A snapshot is taken only for a node whose name equals strings[3]; without it, the server
      // lookup at the end is skipped.
      SiteNode previous = null;
      if (selectedNode == null) {
          // A node created here is reachable only through selectedNode.
          selectedNode = new SiteNode();
      }
      else if (selectedNode.getName().equals(strings[3])) {
          // keep the old values to detect a change of the server address
          previous = new SiteNode(selectedNode);
      }
      selectedNode.setHost(hostField.getText());
      // A port that does not parse is stored as 0; for example, the text "21a" saves port 0.
      try {
          selectedNode.setPort(Integer.parseInt(portField.getText()));
      } catch (Exception e) {
          selectedNode.setPort(0);
      }
      selectedNode.setDirectory(userField.getText());
      selectedNode.setPassive(passiveBox.isSelected());
      selectedNode.setAnonymous(anonymousBox.isSelected());
      if (context.isCertFieldShown()) {
          selectedNode.setLocalDirectory(certField.getText());
      }
      if (context.isRemoteDirShown()) {
          selectedNode.setRemoteDirectory(remoteDirField.getText());
      }
      if (context.isProxyRowShown()) {
          selectedNode.setAutoReconnect(proxyBox.isSelected());
          selectedNode.setNotes(proxyField.getText());
      }
      // The password is copied from the field's char array into a new String.
      selectedNode.setPassword(new String(secretField.getPassword()));
      // Without a mode combo, the node keeps its own type; otherwise the selected item is mapped
      // through modeNames.
      String type = modeCombo == null ? selectedNode.getType()
          : (String) modeNames.get(modeCombo.getSelectedItem());
      selectedNode.setType(type);
      if (context.isAuthPanelShown()) {
          selectedNode.setProxyType((String) authCombo.getSelectedItem());
          // Proxy details are saved only for a type other than strings[6], and hiding the auth
          // panel also clears proxy use.
          if (!authCombo.getSelectedItem().equals(strings[6])) {
              selectedNode.setUseProxy(true);
              selectedNode.setProxyHost(proxyHostField.getText());
              // An empty or non-numeric proxy port saves 1080; for example, the empty text left by
              // clearAuthFields gives 1080.
              int port = 1080;
              try {
                  port = Integer.parseInt(proxyPortField.getText());
              } catch (Exception e) {
              }
              selectedNode.setProxyPort(port);
              selectedNode.setProxyUser(proxyUserField.getText());
              selectedNode.setProxyPassword(new String(proxyPasswordField.getPassword()));
          }
          else {
              selectedNode.setUseProxy(false);
          }
      }
      else {
          selectedNode.setUseProxy(false);
      }
      // A node of type strings[4] takes the key widget values; any other type has its key settings
      // reset to false and empty strings.
      if (context.isKeyPanelShown()) {
          selectedNode.setUseKeySettings(true);
          if (selectedNode.getType().equals(strings[4])) {
              selectedNode.setPublicKeyAuth(keyFileBox.isSelected());
              selectedNode.setKeepAlive(keyPassBox.isSelected());
              selectedNode.setKeyFile(keyFileField.getText());
              selectedNode.setKeyPassphrase(new String(keyPassField.getPassword()));
          }
          else {
              selectedNode.setPublicKeyAuth(false);
              selectedNode.setKeepAlive(false);
              selectedNode.setKeyFile("");
              selectedNode.setKeyPassphrase("");
          }
      }
      else {
          selectedNode.setUseKeySettings(false);
      }
      // The server lookup runs only when a snapshot exists, the node differs from it by sameAs,
      // and the type is strings[4] or strings[5].
      if (previous == null) {
          return;
      }
      if (previous.sameAs(selectedNode)) {
          return;
      }
      if (!selectedNode.getType().equals(strings[4])
              && !selectedNode.getType().equals(strings[5])) {
          return;
      }
      // server lookup key built from host and port
      String serverKey = selectedNode.getHost() + "" + selectedNode.getPort();
      // The listener must be set by now. A site it knows lends its server info and data; otherwise
      // both are cleared.
      SiteNode known = listener.findSite(serverKey);
      selectedNode.setServerKey(serverKey);
      if (known != null) {
          selectedNode.setServerInfo(known.getServerInfo());
          selectedNode.setServerData(known.getServerData());
          return;
      }
      selectedNode.setServerInfo("");
      selectedNode.setServerData(null);
    } // saveNode()

    /**
    * Set key panel visibility according to the current mode.
    */
   private void updateKeyPanelVisibility()
   {
      // modeCombo is null when not advanced, so visibility is left as buildUi set it.
      if (keyPanel == null || modeCombo == null) {
          return;
      }
      // The key panel is visible only when the context shows it and the mode item is strings[9];
      // every other case hides it.
      if (context.isKeyPanelShown()) {
          if (modeCombo.getSelectedItem().equals(strings[9])) {
              keyPanel.setVisible( true );
              return;
          }
      }
      keyPanel.setVisible( false );
   }   // updateKeyPanelVisibility()

    /**
     * Replaces the edited node without refreshing any field; a null argument makes saveNode create
     * a fresh node next time.
     */
    public void setCurrentNode(SiteNode selectedNode)
    {
      this.selectedNode = selectedNode;
    }

    /**
     * Moves keyboard focus to the host field, as showNode also does after loading a node.
     */
    protected void focusHost()
    {
      hostField.requestFocus();
    }

    /**
     * Static accessors like this one give the helper listener classes in this package access to
     * private widgets; optional widgets such as this one are null when their row is not shown.
     */
    static JTextField getCertField(SiteSettingsPanel mySiteSettingsPanel) {
        return mySiteSettingsPanel.certField;
    }

    /**
     * Returns null unless the proxy row is shown.
     */
    static JCheckBox getProxyBox(SiteSettingsPanel mySiteSettingsPanel) {
        return mySiteSettingsPanel.proxyBox;
    }

    /**
     * @param mySiteSettingsPanel
     * @return proxyField object
     */
    static JTextField getProxyField(SiteSettingsPanel mySiteSettingsPanel) {
        // Returns null unless the proxy row is shown.
        return mySiteSettingsPanel.proxyField;
    }

    /**
     * Returns null unless the proxy row is shown.
     */
    static JButton getProxyButton(SiteSettingsPanel mySiteSettingsPanel) {
        return mySiteSettingsPanel.proxyButton;
    }

    /**
     * The key widgets are always created, so this never returns null once the panel is built.
     */
    static JTextField getKeyFileField(SiteSettingsPanel mySiteSettingsPanel) {
        return mySiteSettingsPanel.keyFileField;
    }

    /**
     * Gives helpers the anonymous box, which itemStateChanged also watches.
     */
    static JCheckBox getAnonymousBox(SiteSettingsPanel mySiteSettingsPanel) {
        return mySiteSettingsPanel.anonymousBox;
    }

    /**
     * Routes tree events to the private onTreeSelection, which is how TreeSelectionHandler reaches
     * it.
     */
    static void forwardTreeSelection(SiteSettingsPanel settingsPanel, TreeSelectionEvent e) {
        settingsPanel.onTreeSelection( e );
    }

    /**
     * Returns null until setListener has been called.
     */
    static ConnectionListener getListener(SiteSettingsPanel mySiteSettingsPanel) {
        return mySiteSettingsPanel.listener;
    }

    /**
     * Returns the value just assigned, so callers get back the setting they passed.
     */
    static boolean setSelectionIgnored(SiteSettingsPanel settingsPanel, boolean setting) {
        return settingsPanel.ignoreSelection = setting;
    }

    /**
     * Exposes setAllEnabled, with the same host-editable and flag checks.
     */
    static void setAllEnabledFor(SiteSettingsPanel settingsPanel, boolean enabled) {
        settingsPanel.setAllEnabled( enabled );
    }

    /**
     * Changes only the four proxy inputs, not authCombo.
     */
    static void setAuthEnabledFor(SiteSettingsPanel settingsPanel, boolean enabled) {
        settingsPanel.setAuthEnabled( enabled );
    }

    /**
     * @param mySiteSettingsPanel
     */
    static void clearFieldsFor(SiteSettingsPanel mySiteSettingsPanel) {
        // Clears through clearFields, so the port and mode keep their values.
        mySiteSettingsPanel.clearFields();
    }

    /**
     * @param mySiteSettingsPanel
     * @return portField object
     */
    static JTextField getPortField(SiteSettingsPanel mySiteSettingsPanel) {
        // Gives helpers the port field that updateModeState and isSpecialMode read and write.
        return mySiteSettingsPanel.portField;
    }

    /**
     * @param mySiteSettingsPanel
     */
    static void updateAuthFor(SiteSettingsPanel mySiteSettingsPanel) {
        // Lets the auth combo's listener rerun the proxy field refresh and node flag update.
        mySiteSettingsPanel.updateAuthState();
    }

    /**
     * @param mySiteSettingsPanel
     * @return keyPassBox
     */
    static JCheckBox getKeyPassBox(SiteSettingsPanel mySiteSettingsPanel) {
        // Gives helpers the key pass box that loadNodeFields ties to the password field's
        // enablement.
        return mySiteSettingsPanel.keyPassBox;
    }

    /**
     * @param mySiteSettingsPanel
     * @return secretField
     */
    static JPasswordField getSecretField(SiteSettingsPanel mySiteSettingsPanel) {
        // Gives helpers the password field, whose enablement loadNodeFields ties to the key pass
        // box.
        return mySiteSettingsPanel.secretField;
    }

    /**
     * @param mySiteSettingsPanel
     * @return keyFileBox
     */
    static JCheckBox getKeyFileBox(SiteSettingsPanel mySiteSettingsPanel) {
        // Gives helpers the key file box that loadNodeFields and saveNode read for public key
        // authentication.
        return mySiteSettingsPanel.keyFileBox;
    }

    /**
     * @param mySiteSettingsPanel
     * @return keyFileButton
     */
    static JButton getKeyFileButton(SiteSettingsPanel mySiteSettingsPanel) {
        // Always created, so it is never null once the panel is built.
        return mySiteSettingsPanel.keyFileButton;
    }

    /**
     * @param mySiteSettingsPanel
     * @return keyPassField
     */
    static JPasswordField getKeyPassField(SiteSettingsPanel mySiteSettingsPanel) {
        // Gives helpers the passphrase field, which saveNode copies only for nodes of type
        // strings[4].
        return mySiteSettingsPanel.keyPassField;
    }

} // class SiteSettingsPanel
