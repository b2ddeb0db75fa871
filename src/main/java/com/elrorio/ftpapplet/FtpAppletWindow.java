/*
 * Builds and shows the desktop frame of the FTP client: a local file table and an info panel side
 * by side, with labels, button strips, mode radio buttons, passive and secure option boxes and
 * arrow buttons, placed by RowLayout and TextBox positions. The constructor runs initialize, which
 * reads a settings file from the home directory, picks a label bundle by the language setting,
 * applies the look and feel, builds the panels and menu bar, resolves the start path and shows the
 * frame. Every key and resource name comes from stringTable, built when the class loads. Fields
 * such as settings, resourceBundle and currentPath are filled in one step and read in later ones,
 * so the call order in initialize matters.
 */
package com.elrorio.ftpapplet;

import app.layout.RowLayout;
import app.layout.TextBox;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The frame is handed as a listener to the buttons and boxes it creates. Both event methods cast
 * the event source to Refreshable and call refresh, so any source that reaches them must implement
 * Refreshable or a ClassCastException is thrown.
 */
public class FtpAppletWindow extends JFrame implements ActionListener, ItemListener
{

  /**
   * Passed to UIManager.setLookAndFeel; if that throws, the stack trace is printed and the current
   * look and feel stays.
   */
  private static final String lookAndFeelName = decodeString(toXoredChars(""));

  /**
   * Classpath resource resolved relative to this class and used as the frame icon.
   */
  private static final String iconPath = decodeString(toXoredChars(""));

  private AppContext appContext;
  private FileTablePanel localPanel;
  private InfoPanel infoPanel;

  private String currentPath;
  private String startMode;
  protected boolean skipInit = false;
  /**
   * Keys, parameter names and resource names, read by index throughout. Being static, the table is
   * built before any instance field initializer such as language or settingsFileName reads it.
   * Some entries serve two roles: index 3 is both the default language and the settings key read
   * by resolveBaseDirectory, and index 7 is both the initial marker for currentPath and the system
   * property key for the home directory.
   */
  private static final String stringTable[] = {
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars("")),
    decodeString(toXoredChars(""))
  };

  /**
   * A non-zero value selects the ButtonStrip constructor that takes a style; zero selects the one
   * without it.
   */
  private int style;
  private Color textColor;
  private Color accentColor;
  private Color backgroundColor;
  /**
   * Visibility of the options panel; it changes only when the parameter named by stringTable[20]
   * is present.
   */
  private boolean panelVisible = true;

  /**
   * Replaced by a non-empty settings value in resolveBaseDirectory and then spliced into the label
   * resource path in loadLabels.
   */
  private String language = stringTable[3];
  private NavigationButton rootButton;
  private SiteButton siteButton;
  private PassiveModeBox passiveBox;
  private SecureModeBox secureBox;
  private ModeRadioButton modeRadio;
  private FileRadioButton fileRadio;
  private ButtonStrip localStrip;
  private ButtonStrip remoteStrip;
  private JLabel leftLabel;
  private JLabel rightLabel;
  private ButtonGroup modeGroup;
  private SpacerPanel buttonBar;
  private JPanel topPanel;
  private JPanel radioPanel;
  private JPanel optionsPanel;
  private Properties resourceBundle;
  private boolean showButtonBar = true;
  private boolean showRadioPanel = true;
  private boolean showRightList = true;
  private boolean showPassiveBox = true;
  private boolean showSecureBox = true;
  /**
   * Carries the resolved start path to FilterSettings under the key stringTable[14].
   */
  private Hashtable parameters = new Hashtable();
  private ArrowButton upArrow;
  private ArrowButton downArrow;
  private MenuBar menuBar;
  /**
   * Static, so every window shares it; resolveBaseDirectory overwrites it according to the
   * language suffix.
   */
  protected static String baseDirectory = decodeString(toXoredChars(""));
  private String settingsFileName = stringTable[24];
  private Properties settings;


  /**
   * The whole build, including setVisible, runs inside the constructor, so creating an instance
   * shows the window.
   */
  public FtpAppletWindow()
  {
    super(stringTable[25]);
    initialize();
  }

  /**
   * initSettings must come first, because buildMainPanel and MenuBar read resourceBundle and
   * backgroundColor. resolveInitialPath runs before parameters.put, so FilterSettings gets the
   * resolved path. When AppContext.guard is non-zero, the local directory, view, size, icon and
   * centering are skipped, but the frame is still shown.
   */
  private void initialize()
  {
    // Closing this frame ends the JVM.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    appContext = new AppContext();
    initSettings();
    setLookAndFeel();

    appContext.setParentContainer(this);

    JPanel mainPanel = new JPanel();
    buildMainPanel(mainPanel);

    menuBar = new MenuBar(appContext, resourceBundle);
    setJMenuBar(menuBar);
    // An empty constraint string is turned into null, so the panel is added without a constraint.
    getContentPane().add(mainPanel, stringTable[13].isEmpty() ? null : stringTable[13]);

    resolveInitialPath();

    parameters.put(stringTable[14], currentPath);
    new FilterSettings(appContext, parameters);

    if (AppContext.guard == 0)
    {
      if (currentPath != null)
      {
        appContext.setLocalDirectory(new File(currentPath));
      }
      appContext.initializeView();
      setSize(new Dimension(800, 600));

      Image iconImage = new ImageIcon(FtpAppletWindow.class.getResource(iconPath)).getImage();
      setIconImage(iconImage);

      AppContext.centerWindow(this);
    }

    setVisible(true);
  }

  /**
   * loadSettings must run before loadLabels, because loadLabels calls resolveBaseDirectory, which
   * reads settings. currentPath is set to the marker stringTable[7], which resolveInitialPath
   * later replaces with a real path.
   */
  private void initSettings()
  {
    appContext.setStandalone(true);
    appContext.setLocalFilesEnabled(true);
    appContext.setPreferencesEnabled(true);
    backgroundColor = ColorUtil.parseColor(stringTable[29]);
    appContext.setBackgroundColor(backgroundColor);
    loadSettings();
    loadLabels();
    currentPath = stringTable[7];
  }

  private void setLookAndFeel()
  {
    try
    {
      // Keeps mnemonic underlines shown rather than hidden.
      WindowsLookAndFeel.setMnemonicHidden(false);
      UIManager.setLookAndFeel(lookAndFeelName);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Builds every component and stores it in a field, because layoutContent and refreshLabels reach
   * them through those fields. Box visibility must be set before createOptionsLayout, which counts
   * the visible boxes to size its columns.
   */
  private void buildMainPanel(JPanel panel)
  {
    buttonBar = new SpacerPanel(appContext, 4, 10);

    RowLayout layout = createBaseLayout();

    TextBox location = new TextBox();

    panel.setLayout(createFormLayout());
    panel.setBackground(backgroundColor);

    int[] defaultFullWidth = {};
    int[] defaultHeight = {};
    RowLayout gridBag = new RowLayout(defaultFullWidth, defaultHeight);
    // Across these layouts the second setXYAlt argument lines up with weighted columns 2 and 6 and
    // the first with weighted row 5. So the local table at (5,2) and the info panel at (5,6)
    // receive the spare space.
    gridBag.setColumnWeight(2, 1);
    gridBag.setColumnWeight(6, 1);
    gridBag.setRowWeight(5, 1);

    topPanel = new JPanel();
    topPanel.setLayout(layout);

    rootButton = new NavigationButton(this, appContext, resourceBundle.getProperty(stringTable[22]));
    siteButton = new SiteButton(this, appContext, resourceBundle.getProperty(stringTable[23]));
    topPanel.add(rootButton, location.setXYAlt(2, 1));
    topPanel.add(siteButton, location.setXYAlt(4, 1));
    topPanel.setBackground(backgroundColor);

    localPanel = new FileTablePanel(appContext, resourceBundle);

    if (this.style != 0)
    {
      localStrip = new ButtonStrip(appContext, this, this.style, false);
    }
    else
    {
      localStrip = new ButtonStrip(appContext, this, false);
    }

    leftLabel = new JLabel(resourceBundle.getProperty(stringTable[18]));
    leftLabel.setForeground(textColor);

    infoPanel = new InfoPanel(appContext, resourceBundle);

    if (this.style != 0)
    {
      remoteStrip = new ButtonStrip(appContext, this, this.style, true);
    }
    else
    {
      remoteStrip = new ButtonStrip(appContext, this, true);
    }

    rightLabel = new JLabel(resourceBundle.getProperty(stringTable[16]));
    rightLabel.setForeground(textColor);

    radioPanel = new JPanel();

    modeGroup = new ButtonGroup();

    modeRadio = new ModeRadioButton(this, appContext, modeGroup);
    fileRadio = new FileRadioButton(this, appContext, modeGroup);

    modeGroup.add(modeRadio);
    modeGroup.add(fileRadio);
    radioPanel.add(fileRadio);
    radioPanel.add(modeRadio);

    // fileRadio is selected only when startMode equals stringTable[21], ignoring case; a null or
    // any other value selects modeRadio.
    if (this.startMode != null && this.startMode.equalsIgnoreCase(stringTable[21]))
    {
      modeGroup.setSelected(fileRadio.getModel(), true);
    }
    else
    {
      modeGroup.setSelected(modeRadio.getModel(), true);
    }

    passiveBox = new PassiveModeBox(this, appContext,
      resourceBundle.getProperty(stringTable[19]));
    passiveBox.setVisible(showPassiveBox);

    secureBox = new SecureModeBox(this, appContext,
      resourceBundle.getProperty(stringTable[15]));
    // The secure box starts disabled even when it is shown.
    secureBox.setEnabled(false);
    secureBox.setVisible(showSecureBox);

    upArrow = new ArrowButton(true, appContext);
    appContext.setUpArrow(upArrow);
    downArrow = new ArrowButton(false, appContext);
    appContext.setDownArrow(downArrow);

    RowLayout gridBagLayout = createOptionsLayout();

    optionsPanel = new JPanel();
    optionsPanel.setLayout(gridBagLayout);

    // Each visible box takes the next odd slot. With both shown, passiveBox goes to 1 and
    // secureBox to 3, which match the weighted columns that createOptionsLayout builds for three
    // columns.
    int i = 1;
    if (passiveBox.isVisible())
    {
      optionsPanel.add(passiveBox, location.setXYAlt(1, i));
      i += 2;
    }

    if (secureBox.isVisible())
    {
      optionsPanel.add(secureBox, location.setXYAlt(1, i));
      i += 2;
    }

    // new Boolean yields true only for "true", ignoring case, so any other text hides the panel.
    // The catch falls back to true, and finally applies whichever value results. With the
    // parameter absent, the panel keeps its default visibility.
    String valueStr = appContext.getParameter(stringTable[20]);
    if (valueStr != null)
    {
      try
      {
        panelVisible = new Boolean(appContext.getParameter(stringTable[20]));
      }
      catch (Exception exc)
      {
        panelVisible = true;
      }
      finally
      {
        optionsPanel.setVisible(panelVisible);
      }
    }

    JPanel listPanel = new JPanel();
    listPanel.setBackground(appContext.getBackgroundColor());
    listPanel.setLayout(gridBag);

    layoutContent(listPanel, location);

    // In the form layout, row 2 and column 2 are the weighted ones, so listPanel at (2,2) absorbs
    // resizing. The radio panel, button bar and options panel stack below it at 4, 6 and 8, each
    // only when its flag allows.
    panel.add(listPanel, location.setXYAlt(2, 2));
    if (showRadioPanel)
    {
      radioPanel.setBackground(backgroundColor);
      panel.add(radioPanel, location.setXYWithTextAlt(4, 2, ""));
    }
    if (showButtonBar)
    {
      panel.add(buttonBar, location.setXYAlt(6, 2));
    }
    panel.add(optionsPanel, location.setXYAlt(8, 2));
  }

  private RowLayout createBaseLayout()
  {
    int[] fullWidth = { 0 };
    int[] height = {};
    return new RowLayout(fullWidth, height);
  }

  private RowLayout createFormLayout()
  {
    int[] fullWidth = { 5, 0, 5 };
    int[] height = {};
    RowLayout gridBag = new RowLayout(fullWidth, height);
    gridBag.setColumnWeight(2, 1);
    gridBag.setRowWeight(2, 1);
    return gridBag;
  }

  /**
   * Worked example: two visible boxes give 2*2-1 = 3 columns, {-3,0,-1}, and the loop weights
   * columns 1 and 3. No visible boxes give -1, which is raised to a single column of 0. Lengths
   * without a branch keep all zeros.
   */
  private RowLayout createOptionsLayout()
  {
    int optionCount = 0;
    if (passiveBox.isVisible())
    {
      optionCount++;
    }
    if (secureBox.isVisible())
    {
      optionCount++;
    }
    // one column per visible option with a column between each pair
    int columnCount = optionCount * 2 - 1;
    if (columnCount <= 0)
    {
      columnCount = 1;
    }
    int[] fullWidth = new int[columnCount];
    if (fullWidth.length == 1)
    {
      fullWidth[0] = 0;
    }
    else if (fullWidth.length == 3)
    {
      fullWidth[0] = -3;
      fullWidth[1] = 0;
      fullWidth[2] = -1;
    }
    else if (fullWidth.length == 5)
    {
      fullWidth[0] = -5;
      fullWidth[1] = 0;
      fullWidth[2] = -1;
      fullWidth[3] = 0;
      fullWidth[4] = -3;
    }
    else if (fullWidth.length == 7)
    {
      fullWidth[0] = -7;
      fullWidth[1] = 0;
      fullWidth[2] = -1;
      fullWidth[3] = 0;
      fullWidth[4] = -3;
      fullWidth[5] = 0;
      fullWidth[6] = -5;
    }

    int[] height = { 0 };
    RowLayout gridBag = new RowLayout(fullWidth, height);
    int row = 1;
    // The variable named row steps through column indexes 1, 3, 5 and so on, weighting only the
    // odd columns where options sit.
    while (row <= fullWidth.length)
    {
      gridBag.setColumnWeight(row, 1);
      row += 2;
    }

    return gridBag;
  }

  /**
   * When the flag is true, both sides are placed: label at 2, banner at 3, list at 5 and arrow at
   * 7, in columns 2 and 6, with topPanel at (5,4) between them. When false, only the left side is
   * added, spanning via setXYAndSizeAlt, and the right label, right banner, info panel, down arrow
   * and topPanel are never added.
   */
  private void layoutContent(JPanel panel, TextBox location)
  {
    boolean showUpArrowFlag = true;
    String showUpArrow = appContext.getParameter(stringTable[12]);
    if (showUpArrow != null)
    {
      showUpArrow = appContext.getParameter(stringTable[12]);
      // Boolean.valueOf is true only for "true", ignoring case; any other value turns the flag
      // off.
      showUpArrowFlag = Boolean.valueOf(showUpArrow).booleanValue();
    }

    BannerPanel leftPanel = new BannerPanel(localStrip, accentColor, appContext);
    BannerPanel rightPanel = new BannerPanel(remoteStrip, accentColor, appContext);

    if (showUpArrowFlag)
    {
      panel.add(leftLabel, location.setXYAlt(2, 2));
      panel.add(leftPanel, location.setXYAlt(3, 2));
      panel.add(localPanel, location.setXYAlt(5, 2));
      // Arrow buttons are added only when the context enables them, on either layout.
      if (appContext.isArrowButtonsEnabled())
      {
        panel.add(upArrow, location.setXYAlt(7, 2));
      }
      panel.add(rightLabel, location.setXYAlt(2, 6));
      panel.add(rightPanel, location.setXYAlt(3, 6));
      rightPanel.setVisible(showRightList);
      panel.add(infoPanel, location.setXYAlt(5, 6));
      if (appContext.isArrowButtonsEnabled())
      {
        panel.add(downArrow, location.setXYAlt(7, 6));
      }
      panel.add(topPanel, location.setXYWithTextAlt(5, 4, ""));
      return;
    }

    panel.add(leftLabel, location.setXYAndSizeAlt(2, 2, 5, 1));
    panel.add(leftPanel, location.setXYAndSizeAlt(3, 2, 5, 1));
    panel.add(localPanel, location.setXYAndSizeAlt(5, 2, 5, 1));
    if (appContext.isArrowButtonsEnabled())
    {
      panel.add(upArrow, location.setXYAlt(7, 2));
    }
  }

  public void actionPerformed(ActionEvent ae)
  {
    ((Refreshable) ae.getSource()).refresh();
  }

  /**
   * Checkbox and radio changes take the same route to refresh as button actions.
   */
  public void itemStateChanged(ItemEvent ie)
  {
    ((Refreshable) ie.getSource()).refresh();
  }

  /**
   * Re-reads texts through appContext after a resource change. It uses fields set in
   * buildMainPanel and initialize, so it must not run before construction completes.
   */
  protected void refreshLabels()
  {
    leftLabel.setText(appContext.getResourceString(stringTable[18]));
    rightLabel.setText(appContext.getResourceString(stringTable[16]));
    menuBar.updateLabels();
    infoPanel.refreshColumns();
    localPanel.refreshColumns();
    passiveBox.setText(appContext.getResourceString(stringTable[19]));
    secureBox.setText(appContext.getResourceString(stringTable[15]));
    modeRadio.setText(appContext.getResourceString(stringTable[17]));
    upArrow.updateLabels();
    downArrow.updateLabels();
  }

  /**
   * The two prefix branches behave the same. The marker stringTable[10] becomes the home property
   * plus property stringTable[8] plus stringTable[6] when that directory exists, otherwise the
   * home property alone. The marker stringTable[7] becomes the home property. With neither prefix,
   * stringTable[10] becomes null, meaning no start directory. The lowercased property value is
   * then passed to applyPathChange.
   */
  private void resolveInitialPath()
  {
    if (currentPath == null)
    {
      return;
    }
    String currentDirectory = getProperty(stringTable[9]).toLowerCase();
    if (currentDirectory != null && currentDirectory.startsWith(stringTable[5]))
    {
      if (currentPath.equals(stringTable[10]))
      {
        try
        {
          currentPath = getProperty(stringTable[7])
            + getProperty(stringTable[8]) + stringTable[6];
          File dir = new File(currentPath);
          // A missing directory, or any exception while building the path, falls back to the plain
          // home property.
          if (!dir.exists())
          {
            currentPath = getProperty(stringTable[7]);
          }
        }
        catch (Exception e)
        {
          currentPath = getProperty(stringTable[7]);
        }
      }
      else if (currentPath.equals(stringTable[7]))
      {
        currentPath = getProperty(stringTable[7]);
      }
    }
    else if (currentDirectory != null && currentDirectory.startsWith(stringTable[11]))
    {
      if (currentPath.equals(stringTable[10]))
      {
        try
        {
          currentPath = getProperty(stringTable[7])
            + getProperty(stringTable[8]) + stringTable[6];
          File dir = new File(currentPath);
          if (!dir.exists())
          {
            currentPath = getProperty(stringTable[7]);
          }
        }
        catch (Exception e)
        {
          currentPath = getProperty(stringTable[7]);
        }
      }
      else if (currentPath.equals(stringTable[7]))
      {
        currentPath = getProperty(stringTable[7]);
      }
    }
    else if (currentPath.equals(stringTable[10]))
    {
      currentPath = null;
    }
    else if (currentPath.equals(stringTable[7]))
    {
      currentPath = getProperty(stringTable[7]);
    }
    applyPathChange(currentDirectory);
  }

  /**
   * Goes on only in two cases: when currentPath is longer than one character and ends with one of
   * the two suffix literals, or when the property begins with stringTable[5] and currentPath is
   * exactly two characters ending in the suffix. For the stringTable[5] prefix, trimming goes
   * through trimTrailingSeparator; otherwise the last character is simply cut.
   */
  private void applyPathChange(String path)
  {
    boolean endsWithSep = currentPath != null && currentPath.length() > 1
      && (currentPath.endsWith("") || currentPath.endsWith(""));

    if (!endsWithSep)
    {
      if (path == null || !path.startsWith(stringTable[5]) || currentPath == null
        || currentPath.length() != 2 || !currentPath.endsWith(""))
      {
        return;
      }
    }

    // drop the trailing separator
    if (path != null && path.startsWith(stringTable[5]))
    {
      trimTrailingSeparator();
    }
    else
    {
      currentPath = currentPath.substring(0, currentPath.length() - 1);
    }
  }

  /**
   * A two-character path gets the suffix appended instead of trimmed. Paths of three or fewer
   * characters are kept. Otherwise the last character is removed unless the one before it is ':'.
   * For example, a six-character path whose fifth character is ':' stays whole.
   */
  private void trimTrailingSeparator()
  {
    if (currentPath.length() == 2 && currentPath.endsWith(""))
    {
      currentPath = currentPath + "";
      return;
    }

    if (currentPath.length() <= 3)
    {
      return;
    }
    char lastChar = currentPath.charAt(currentPath.length() - 2);
    if (lastChar == ':')
    { // a separator right after ':' is kept
      return;
    }
    currentPath = currentPath.substring(0, currentPath.length() - 1);
  }

  /**
   * Arguments are ignored; construction alone builds and shows the window.
   */
  public static void launch(String args[])
  {
    new FtpAppletWindow();
  }

  public static void main(String args[])
  {
    launch(args);
  }

  // an empty (hidden) key gives no property, as a missing one does
  private static String getProperty(String key)
  {
    // Non-empty keys read JVM system properties, which give null when unset, so callers must
    // handle null.
    return key.isEmpty() ? "" : System.getProperty(key);
  }

  /**
   * resolveBaseDirectory runs first so the language taken from settings picks the bundle, whose
   * path is stringTable[26] + language + stringTable[27]. A missing resource makes getResource
   * return null, so openStream throws and the fallback stringTable[28] is tried. If that also
   * fails, the trace is printed and setResources is not reached.
   */
  private void loadLabels()
  {
    try
    {
      resolveBaseDirectory();
      resourceBundle = new Properties();
      String labelsLocation = stringTable[26];
      labelsLocation += language + stringTable[27];
      try (InputStream in = FtpAppletWindow.class.getResource(labelsLocation).openStream())
      {
        resourceBundle.load(in);
      }
      appContext.setResources(resourceBundle);
    }
    catch (Exception ex)
    {
      try
      {
        try (InputStream in = FtpAppletWindow.class.getResource(stringTable[28]).openStream())
        {
          resourceBundle.load(in);
        }
        appContext.setResources(resourceBundle);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  private void loadSettings()
  {
    // settings is always a fresh Properties, so resolveBaseDirectory can query it even when the
    // file is missing or AppContext.guard is non-zero.
    settings = new Properties();

    File settingsFile = new File(getHomeDirectory(), settingsFileName);
    if (AppContext.guard == 0)
    {
      if (settingsFile.exists())
      {
        try (FileInputStream in = new FileInputStream(settingsFile))
        {
          settings.load(in);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Falls back to property stringTable[30] when the first property is null or empty, and may still
   * return null. new File with a null parent then resolves the name on its own.
   */
  private String getHomeDirectory()
  {
    String result = getProperty(stringTable[7]);
    if (result == null || result.equals(""))
    {
      result = getProperty(stringTable[30]);
    }
    return result;
  }

  /**
   * A null or empty setting leaves language and baseDirectory unchanged. The suffix stringTable[2]
   * is tested before stringTable[4], and a value matching neither keeps the earlier baseDirectory.
   */
  private void resolveBaseDirectory()
  {
    String value = (String) settings.get(stringTable[3]);
    if (value == null)
    {
      return;
    }
    if (value.length() <= 0)
    {
      return;
    }
    language = value;
    if (value.endsWith(stringTable[2]))
    {
      baseDirectory = stringTable[1];
      return;
    }
    if (value.endsWith(stringTable[4]))
    {
      baseDirectory = stringTable[0];
    }
  }

  /**
   * Only a one-character input is XORed, with 0x7f; inputs of any other length come back
   * unchanged.
   */
  private static char[] toXoredChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length == 1)
    {
      chars[0] = (char) (chars[0] ^ 0x7f);
    }
    return chars;
  }

  /**
   * Works in place on the given array, XORing each character with a key picked by index mod 5 from
   * the cycle 103, 15, 56, 29, 127. For example, index 6 gives 6 % 5 = 1, so key 15. The result is
   * interned.
   */
  private static String decodeString(char[] chars)
  {
    int length = chars.length;
    char buffer[] = chars;
    for (int i = 0; length > i; i++)
    {
      char ch = buffer[i];
      int key;
      switch (i % 5)
      {
        case 0:
          key = 103;
          break;
        case 1:
          key = 15;
          break;
        case 2:
          key = 56;
          break;
        case 3:
          key = 29;
          break;
        default:
          key = 127;
      }
      buffer[i] = (char) (ch ^ key);
    }
    return new String(buffer).intern();
  }
}
