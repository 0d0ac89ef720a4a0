/*
 * Builds and shows a single demonstration window whose tabs display stock Swing components and the
 * project's own components under a chosen look and feel. main picks the look and feel from boolean
 * system properties. On the event dispatch thread it installs that look and feel and then runs the
 * constructor, which calls each build method once to fill the top-level tabbed pane. Several build
 * methods store their tabbed panes, combos, fields and control panels in fields. The inner Action
 * classes read those same fields when their buttons are pressed, so the builders must run before
 * any of those actions can fire. Most styling variants are requested by setting type, size and
 * brand string client properties on ordinary Swing components.
 */
package com.peldevik.client.gui.lnf;

import com.peldevik.client.gui.components.scrollpane.EnhancedScrollPane;
import com.peldevik.client.gui.lnf.borders.RoundedShadowFieldBorder;
import com.peldevik.client.gui.lnf.components.buttons.dropdown.DropDownButton;
import com.peldevik.client.gui.lnf.components.buttons.icon.IconButton;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lnf.components.panels.gradient.GradientPanel;
import com.peldevik.client.gui.lnf.components.search.ISearchListener;
import com.peldevik.client.gui.lnf.components.search.SearchField;
import com.peldevik.client.gui.lnf.components.search.rounded.RoundedSearchField;
import com.peldevik.client.gui.lnf.components.tabbedpane.closeable.CloseableTabbedPane;
import com.peldevik.client.gui.lnf.components.text.rounded.RoundedPasswordField;
import com.peldevik.client.gui.lnf.components.text.rounded.RoundedTextArea;
import com.peldevik.client.gui.lnf.components.text.rounded.RoundedTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicLookAndFeel;
import javax.swing.plaf.metal.MetalLookAndFeel;

import net.miginfocom.swing.MigLayout;

/**
 * Holds only the frame, the optional background colour and the widgets that the two tab update
 * actions rebuild; main creates one instance per run.
 */
public class UIDemo
{
    /**
     * The top-level window: child frames and dialogs are placed relative to it, and ReloadUiAction
     * refreshes its component tree.
     */
    private JFrame itsFrame;
    
    /**
     * Null unless a colour name was given; only the buttons tab reads it.
     */
    private Color itsBackgroundColour;
    
    /**
     * Shared with UpdateTabsAction, which clears and refills this pane from the current values of
     * the combo, count field and check boxes below.
     */
    private JTabbedPane itsTabsTabbedPane;
    private JComboBox itsTabsPositionCombo;
    private JPanel itsTabsControlPanel;
    private JTextField itsTabsCountField;
    private JCheckBox itsTabsBorderField;
    
    /**
     * Plays the same role for the closeable-tabs demo; UpdateCloseableTabsAction rebuilds this
     * pane from the position combo and count field.
     */
    private CloseableTabbedPane itsCloseableTabsTabbedPane;
    private JComboBox itsCloseableTabsPositionCombo;
    private JPanel itsCloseableTabsControlPanel;
    private JTextField itsCloseableTabsCountField;
    
    /**
     * Declared apart from the other tabs-demo fields, but UpdateTabsAction reads it in the same
     * way as the border check box.
     */
    private JCheckBox itsTabsFillField;
    
    /**
     * aBackgroundColourName may be null, which leaves every panel at its look-and-feel default.
     * Color.decode accepts decimal, octal or hex text such as "#336699", which gives red 51, green
     * 102, blue 153. Text it cannot parse throws NumberFormatException out of the constructor
     * before the frame is created.
     */
    public UIDemo(String aBackgroundColourName)
    {
        if (aBackgroundColourName != null)
        {
            itsBackgroundColour = Color.decode(aBackgroundColourName);
        }
        itsFrame = new JFrame("Peldevik UI Demo");
        itsFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Tabs appear in the order added here. Each builder runs exactly once, and the tabs and
        // closeable-tabs builders also fill the fields their update actions use later.
        JTabbedPane pane = new JTabbedPane();
        pane.addTab("Buttons", buildButtonsTab());
        pane.addTab("Text", buildTextTab());
        pane.addTab("Controls", buildControlsTab());
        pane.addTab("Tabs", buildTabsTab());
        pane.addTab("Closeable Tabs", buildCloseableTabsTab());
        pane.addTab("Other", buildOthersTab());
        pane.addTab("Blue Background", buildBlueBackgroundTab());
        pane.addTab("Progress Bars", buildProgressBarsTab());
        itsFrame.getContentPane().add(pane);
        // Size is set before centring because setLocationRelativeTo(null) centres the window on
        // screen using its current size.
        itsFrame.setSize(640, 480);
        itsFrame.setLocationRelativeTo(null);
        itsFrame.setVisible(true);
    }
    
    /**
     * Lays out the button variants as combinations of type, size and enabled state, followed by
     * link, drop-down and icon buttons and two buttons driven by inner Action classes.
     */
    private JComponent buildButtonsTab()
    {
        JPanel panel = new JPanel();
        // The wrap layout constraint with three column specs wraps after every third component, so
        // buttons flow three to a row unless a cell adds its own wrap.
        panel.setLayout(new MigLayout("insets 5, wrap", "[][][]"));
        if (itsBackgroundColour != null)
        {
            panel.setBackground(itsBackgroundColour);
        }
        JButton button = new JButton("Normal");
        // Variants are chosen only through this string property. The types used in this tab are
        // normal, important, halt and start, each optionally paired with a size of large.
        button.putClientProperty("peldevik.type", "normal");
        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent aE)
            {
                // Each click opens a new, independent child frame. It keeps JFrame's default
                // HIDE_ON_CLOSE, so closing it does not end the program the way closing the main
                // frame does.
                JFrame frame = new JFrame("Child Frame");
                frame.setLocationRelativeTo(itsFrame);
                frame.setSize(300, 200);
                frame.setVisible(true);
            }
        });
        panel.add(button);
        JButton button1 = new JButton("Normal Disabled");
        button1.putClientProperty("peldevik.type", "normal");
        button1.setEnabled(false);
        panel.add(button1);
        JButton button2 = new JButton("Normal Large");
        button2.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent aE)
            {
                // With null options and a null initial value, showOptionDialog falls back to the
                // standard Yes and No buttons of YES_NO_OPTION; the returned choice is ignored.
                JOptionPane.showOptionDialog(itsFrame, "This is a message dialog", "Message", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
            }
        });
        button2.putClientProperty("peldevik.type", "normal");
        button2.putClientProperty("peldevik.size", "large");
        panel.add(button2);
        JButton button3 = new JButton("Normal Large Disabled");
        button3.putClientProperty("peldevik.type", "normal");
        button3.putClientProperty("peldevik.size", "large");
        button3.setEnabled(false);
        panel.add(button3);
        JButton button4 = new JButton("Important");
        button4.putClientProperty("peldevik.type", "important");
        panel.add(button4);
        JButton button5 = new JButton("Important Disabled");
        button5.putClientProperty("peldevik.type", "important");
        button5.setEnabled(false);
        panel.add(button5);
        JButton button6 = new JButton("Important Large");
        button6.putClientProperty("peldevik.type", "important");
        button6.putClientProperty("peldevik.size", "large");
        panel.add(button6);
        JButton button7 = new JButton("Important Large Disabled");
        button7.putClientProperty("peldevik.type", "important");
        button7.putClientProperty("peldevik.size", "large");
        button7.setEnabled(false);
        panel.add(button7);
        JButton button8 = new JButton("Halt");
        button8.putClientProperty("peldevik.type", "halt");
        panel.add(button8);
        JButton button9 = new JButton("Halt Disabled");
        button9.putClientProperty("peldevik.type", "halt");
        button9.setEnabled(false);
        panel.add(button9);
        JButton button10 = new JButton("Halt Large");
        button10.putClientProperty("peldevik.type", "halt");
        button10.putClientProperty("peldevik.size", "large");
        panel.add(button10);
        JButton button11 = new JButton("Halt Large Disabled");
        button11.putClientProperty("peldevik.type", "halt");
        button11.putClientProperty("peldevik.size", "large");
        button11.setEnabled(false);
        panel.add(button11);
        JButton button12 = new JButton("Green");
        button12.putClientProperty("peldevik.type", "start");
        panel.add(button12);
        JButton button13 = new JButton("Green Disabled");
        button13.putClientProperty("peldevik.type", "start");
        button13.setEnabled(false);
        panel.add(button13);
        JButton button14 = new JButton("Green Large");
        button14.putClientProperty("peldevik.type", "start");
        button14.putClientProperty("peldevik.size", "large");
        panel.add(button14);
        JButton button15 = new JButton("Green Large Disabled");
        button15.putClientProperty("peldevik.type", "start");
        button15.putClientProperty("peldevik.size", "large");
        button15.setEnabled(false);
        panel.add(button15);
        panel.add(new LinkButton("Link"));
        LinkButton button16 = new LinkButton("Disabled Link");
        button16.setEnabled(false);
        panel.add(button16);
        // Passes an icon and the HoverOnly underline mode. setRolloverIcon is the standard
        // AbstractButton hook for the image shown while the pointer is over the button; getIcon
        // may hand either call null.
        LinkButton button17 = new LinkButton("Icon Link", getIcon("contact_favourite.png"), LinkButton.UnderlineMode.HoverOnly);
        button17.setRolloverIcon(getIcon("contact_favourite_rollover.png"));
        panel.add(button17);
        // The action listener added below and the actions inside the menu items print different
        // messages, so the console shows which part handled a click.
        DropDownButton button18 = new DropDownButton("Drop Down");
        button18.addMenuItem(buildMenuItem("Drop Down Item 1"));
        button18.addMenuItem(buildMenuItem("Drop Down Item 2"));
        button18.addMenuItem(buildMenuItem("Drop Down Item 3"));
        panel.add(button18);
        button18.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent aE)
            {
                System.out.println("MAIN BUTTON CLICKED");
            }
        });
        DropDownButton button19 = new DropDownButton("Important Drop Down");
        button19.addMenuItem(buildMenuItem("Important Drop Down Item 1"));
        button19.addMenuItem(buildMenuItem("Important Drop Down Item 2"));
        button19.addMenuItem(buildMenuItem("Important Drop Down Item 3"));
        button19.putClientProperty("peldevik.type", "important");
        panel.add(button19);
        button19.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent aE)
            {
                System.out.println("SECINDARY MAIN BUTTON CLICKED");
            }
        });
        // This drop-down takes its label and descriptions from an Action instead of a string, the
        // same way buildMenuItem builds the menu items.
        DropDownButton button20 = new DropDownButton(new LargeDropDownMainAction());
        button20.addMenuItem(buildMenuItem("Large 1"));
        button20.putClientProperty("peldevik.size", "large");
        panel.add(button20);
        // Given normal, rollover and pressed icons. Its action disables the button on the first
        // press, so it fires only once per run. The trailing wrap ends the row after this cell:
        // this is the 23rd component, which the three-column auto wrap puts in the second column
        // of the eighth row, so the next buttons start a fresh row.
        panel.add(new IconButton(new AbstractAction()
        {
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                System.out.println("Close Button Pressed");
                ((JButton)e.getSource()).setEnabled(false);
            }
        },
            getIcon("close.png"),
            getIcon("close_rollover.png"),
            getIcon("close_pressed.png")), "wrap");
        // Adds a brand client property alongside the same normal and important types used above.
        JButton button21 = new JButton("PwnPlus Normal");
        button21.putClientProperty("peldevik.type", "normal");
        button21.putClientProperty("peldevik.brand", "powwownow.plus");
        button21.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent aE)
            {
                JFrame frame = new JFrame("Child Frame");
                frame.setLocationRelativeTo(itsFrame);
                frame.setSize(300, 200);
                frame.setVisible(true);
            }
        });
        panel.add(button21);
        JButton button22 = new JButton("PwnPlus Important");
        button22.putClientProperty("peldevik.type", "important");
        button22.putClientProperty("peldevik.brand", "powwownow.plus");
        panel.add(button22);
        // These two buttons get their labels from the inner actions' names.
        panel.add(new JButton(new ReloadUiAction()));
        panel.add(new JButton(new ExitAction()));
        return panel;
    }
    
    /**
     * Shows the plain text components, a search field and labels styled through size and type
     * client properties in one filling column.
     */
    private JComponent buildTextTab()
    {
        JPanel panel = new JPanel();
        // One growing, filling column; the second row is pinned to 200 pixels and filled, and that
        // is the row the scroll pane lands in.
        panel.setLayout(new MigLayout("wrap", "[grow,fill]", "[][200px, fill][][][][][][]"));
        JTextArea area = new JTextArea();
        EnhancedScrollPane pane = new EnhancedScrollPane(area);
        pane.setCompactMode(true);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 50; i++)
        {
            builder.append("Line ");
            builder.append(i);
            builder.append("\n");
        }
        area.setText(builder.toString());
        JTextArea area1 = new JTextArea();
        area1.setText("This is a read-only JTextArea");
        area1.setEditable(false);
        // These labels carry the same size and type properties as the buttons; they are added near
        // the end, after the separator.
        JLabel label = new JLabel("Large");
        label.putClientProperty("peldevik.size", "large");
        JLabel label1 = new JLabel("Normal");
        label1.putClientProperty("peldevik.size", "normal");
        JLabel label2 = new JLabel("Large");
        label2.putClientProperty("peldevik.size", "large");
        JLabel label3 = new JLabel("Primary");
        label3.putClientProperty("peldevik.type", "important");
        JLabel label4 = new JLabel("Secondary");
        label4.putClientProperty("peldevik.type", "normal");
        panel.add(new JLabel("JTextArea:"));
        panel.add(pane);
        panel.add(area1);
        // split 2 puts the caption and its component in the same single-column cell, so each text
        // component sits on one line beside its caption.
        panel.add(new JLabel("JTextField:"), "split 2");
        panel.add(new JTextField());
        panel.add(new JLabel("JPasswordField:"), "split 2");
        panel.add(new JPasswordField());
        panel.add(new JLabel("SearchField:"), "split 2");
        SearchField field = new SearchField();
        field.setAutoSearch(true);
        field.setPacifierText("Search");
        field.setIcon(getIcon("find.png"));
        // Both callbacks only print. startSearch wraps the term in brackets, so leading or
        // trailing spaces stay visible; clearSearch prints a fixed line.
        field.addSearchListener(new ISearchListener()
        {
            @Override
            public void startSearch(String aTerm)
            {
                System.out.println("SEARCH [" + aTerm + "]");
            }
            
            @Override
            public void clearSearch()
            {
                System.out.println("CANCEL SEARCH");
            }
        });
        panel.add(field);
        panel.add(new JSeparator());
        // split 3 and split 2 group the labels, so the three size samples share one line and the
        // two type samples share another.
        panel.add(label, "split 3");
        panel.add(label1);
        panel.add(label2);
        panel.add(label3, "split 2");
        panel.add(label4, "wrap");
        JLabel label5 = new JLabel("Default disabled label");
        label5.setEnabled(false);
        panel.add(label5);
        return panel;
    }
    
    /**
     * Stacks check boxes, radio buttons, combos, sliders and a list, each in enabled and disabled
     * forms where relevant, in a single wrapping column.
     */
    private JComponent buildControlsTab()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("wrap"));
        JCheckBox box = new JCheckBox("Checkbox 1");
        JCheckBox box1 = new JCheckBox("Checkbox 2", true);
        JCheckBox box2 = new JCheckBox("Disabled Checkbox 1");
        box2.setEnabled(false);
        JCheckBox box3 = new JCheckBox("Disabled Checkbox 2", true);
        box3.setEnabled(false);
        JRadioButton button = new JRadioButton("Radio 1");
        button.setSelected(true);
        JRadioButton button1 = new JRadioButton("Radio 2");
        // A ButtonGroup keeps at most one of its radios selected. The disabled pair has its own
        // group, so its selection never interacts with the enabled pair.
        ButtonGroup group = new ButtonGroup();
        group.add(button);
        group.add(button1);
        JRadioButton button2 = new JRadioButton("Disabled Radio 1");
        button2.setSelected(true);
        button2.setEnabled(false);
        JRadioButton button3 = new JRadioButton("Disabled Radio 2");
        button3.setEnabled(false);
        ButtonGroup group1 = new ButtonGroup();
        group1.add(button2);
        group1.add(button3);
        JComboBox box4 = new JComboBox(new String[] { "Item 1", "Item 2", "Item 3"});
        List list = new ArrayList();
        // Starts at 1 and stops before 1000, giving 999 entries, Value 1 to Value 999, to show a
        // long popup list.
        for (int i = 1; i < 1000; i++)
        {
            list.add("Value " + i);
        }
        JComboBox box5 = new JComboBox(list.toArray());
        JComboBox box6 = new JComboBox(new String[] { "Disabled 1"});
        box6.setEnabled(false);
        // JSlider defaults to a 0 to 100 range with value 50, so major ticks every 10 give 11
        // marks and minor ticks every 5 add one mark between each pair.
        JSlider slider = new JSlider(JSlider.HORIZONTAL);
        JSlider slider1 = new JSlider(JSlider.HORIZONTAL);
        slider1.setMajorTickSpacing(10);
        slider1.setMinorTickSpacing(5);
        slider1.setPaintTicks(true);
        JSlider slider2 = new JSlider(JSlider.VERTICAL);
        JSlider slider3 = new JSlider(JSlider.VERTICAL);
        slider3.setMajorTickSpacing(10);
        slider3.setMinorTickSpacing(5);
        slider3.setPaintTicks(true);
        JList list1 = new JList(new String[] { "One", "Two", "Three"});
        panel.add(box);
        panel.add(box1);
        panel.add(box2);
        panel.add(box3);
        panel.add(button);
        panel.add(button1);
        panel.add(button2);
        panel.add(button3);
        panel.add(box4);
        panel.add(box5);
        panel.add(box6);
        panel.add(slider);
        panel.add(slider1);
        panel.add(slider2);
        panel.add(slider3);
        panel.add(list1);
        // The stacked controls are taller than the tab, so the panel is returned inside a scroll
        // pane instead of directly.
        return new JScrollPane(panel);
    }
    
    /**
     * Builds the plain tabbed-pane demo, whose only starting tab is the control panel that
     * UpdateTabsAction uses to rebuild it.
     */
    private Component buildTabsTab()
    {
        JPanel panel = new JPanel();
        // Zero gaps and insets with a single growing, filling cell make the inner tabbed pane take
        // the whole tab.
        panel.setLayout(new MigLayout("gap 0, insets 0", "[grow,fill]", "[grow,fill]"));
        itsTabsTabbedPane = new JTabbedPane();
        // Scroll layout keeps the tabs on one run with scroll arrows instead of wrapping them into
        // several rows when many tabs are added.
        itsTabsTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        itsTabsTabbedPane.setBorder(new EmptyBorder(10, 10, 10, 10));
        itsTabsControlPanel = new JPanel();
        // Two columns: captions first, then inputs fixed at 100 pixels wide and filled.
        itsTabsControlPanel.setLayout(new MigLayout("insets 0, wrap", "[][100px, fill]"));
        itsTabsPositionCombo = new JComboBox(new String[] { "top", "bottom", "left", "right"});
        // The count starts at 5, but nothing is built until Update is pressed, so at first the
        // pane holds only the Controls tab.
        itsTabsCountField = new JTextField("5");
        itsTabsBorderField = new JCheckBox("Border", true);
        itsTabsFillField = new JCheckBox("Tabs Fill", false);
        itsTabsControlPanel.add(new JLabel("Position: "));
        itsTabsControlPanel.add(itsTabsPositionCombo);
        itsTabsControlPanel.add(new JLabel("Tab Count: "));
        itsTabsControlPanel.add(itsTabsCountField);
        // skip leaves the caption column empty, so each check box lines up under the inputs.
        itsTabsControlPanel.add(itsTabsBorderField, "skip");
        itsTabsControlPanel.add(itsTabsFillField, "skip");
        itsTabsControlPanel.add(new JButton(new UpdateTabsAction()));
        // The control panel lives inside the pane it controls; the update action removes it with
        // everything else and adds it back first.
        itsTabsTabbedPane.add("Controls", itsTabsControlPanel);
        panel.add(itsTabsTabbedPane);
        return panel;
    }
    
    private Component buildCloseableTabsTab()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("gap 0, insets 0", "[grow,fill]", "[grow,fill]"));
        // Passes the scroll tab layout through the constructor rather than through a setter.
        itsCloseableTabsTabbedPane = new CloseableTabbedPane(JTabbedPane.SCROLL_TAB_LAYOUT);
        itsCloseableTabsTabbedPane.setBorder(new EmptyBorder(10, 10, 10, 10));
        // getIcon returns null for a missing image, and these setters receive whatever it gives.
        itsCloseableTabsTabbedPane.setCloseIcon(getIcon("tab_close.png"));
        itsCloseableTabsTabbedPane.setCloseRolloverIcon(getIcon("tab_close_rollover.png"));
        itsCloseableTabsControlPanel = new JPanel();
        itsCloseableTabsControlPanel.setLayout(new MigLayout("insets 0, wrap", "[][100px, fill]"));
        itsCloseableTabsPositionCombo = new JComboBox(new String[] { "top", "bottom", "left", "right"});
        itsCloseableTabsCountField = new JTextField("5");
        itsCloseableTabsControlPanel.add(new JLabel("Position: "));
        itsCloseableTabsControlPanel.add(itsCloseableTabsPositionCombo);
        itsCloseableTabsControlPanel.add(new JLabel("Tab Count: "));
        itsCloseableTabsControlPanel.add(itsCloseableTabsCountField);
        itsCloseableTabsControlPanel.add(new JButton(new UpdateCloseableTabsAction()));
        itsCloseableTabsTabbedPane.add("Controls", itsCloseableTabsControlPanel);
        panel.add(itsCloseableTabsTabbedPane);
        return panel;
    }
    
    /**
     * Builds the field samples over a GradientPanel given three colours and three matching
     * fractions, 0, 0.75 and 1, one per colour.
     */
    private Component buildBlueBackgroundTab()
    {
        Color[] colors = new Color[] { Color.RED, Color.GREEN, Color.BLACK};
        float[] fs = new float[] { 0.0F, 0.75F, 1.0F};
        GradientPanel panel = new GradientPanel(colors, fs);
        // The first column right-aligns the captions; the second is exactly 200 pixels, because !
        // sets minimum, preferred and maximum alike, and the fields fill it.
        panel.setLayout(new MigLayout("wrap", "[align right][200px!, fill]"));
        JTextField field = new JTextField();
        JPasswordField field1 = new JPasswordField();
        RoundedTextField field2 = new RoundedTextField();
        RoundedPasswordField field3 = new RoundedPasswordField();
        RoundedSearchField field4 = new RoundedSearchField();
        field4.setPacifierText("Search");
        field4.setIcon(getIcon("search.png"));
        field4.setClearIcon(getIcon("search_clear.png"));
        field4.setClearHoverIcon(getIcon("search_clear_hover.png"));
        RoundedTextArea area = new RoundedTextArea();
        RoundedTextArea area1 = new RoundedTextArea();
        // The inner area's border is removed and the rounded border goes on the scroll pane
        // instead, so only one border is drawn around the scrolled text.
        area1.setBorder(null);
        EnhancedScrollPane pane = new EnhancedScrollPane(area1);
        pane.setBorder(new RoundedShadowFieldBorder());
        pane.setOpaque(false);
        pane.setCompactMode(true);
        pane.setFadeEnabled(false);
        panel.add(new JLabel("Normal Text:"));
        panel.add(field);
        panel.add(new JLabel("Normal Password:"));
        panel.add(field1);
        panel.add(new JLabel("Rounded Text:"));
        panel.add(field2);
        panel.add(new JLabel("Rounded Password:"));
        panel.add(field3);
        panel.add(new JLabel("Rounded Search:"));
        panel.add(field4);
        // span 2 makes each text area take both columns, and height 80px! fixes its height at
        // exactly 80 pixels.
        panel.add(area, "span 2, grow, height 80px!");
        panel.add(pane, "span 2, grow, height 80px!");
        return panel;
    }
    
    /**
     * Only the first two bars get Start buttons, each with its own StartProgressBarAction bound to
     * that bar. The third bar is indeterminate, so Swing animates it without a timer.
     */
    private Component buildProgressBarsTab()
    {
        JPanel panel = new JPanel(new MigLayout());
        JProgressBar bar = new JProgressBar();
        JProgressBar bar1 = new JProgressBar();
        // With string painting on, the bar shows its percentage text, which follows each timer
        // step.
        bar1.setStringPainted(true);
        JProgressBar bar2 = new JProgressBar();
        bar2.setIndeterminate(true);
        panel.add(bar);
        panel.add(new JButton(new StartProgressBarAction(bar)), "wrap");
        panel.add(bar1);
        panel.add(new JButton(new StartProgressBarAction(bar1)), "wrap");
        panel.add(bar2, "wrap");
        return panel;
    }
    
    /**
     * Shows a two-colour gradient panel next to a fixed-size empty panel.
     */
    private JComponent buildOthersTab()
    {
        JPanel panel = new JPanel(new MigLayout("insets 0, gap 0", "[]"));
        // Uses the two-colour constructor, unlike the colour and fraction arrays used in
        // buildBlueBackgroundTab.
        JPanel panel1 = new GradientPanel(Color.blue, Color.white);
        panel1.add(new JLabel("Normal Gradient Panel"));
        panel.add(panel1);
        JPanel panel2 = new JPanel();
        panel2.setBackground(Color.gray);
        panel2.setOpaque(false);
        // w 400px! and h 400px! fix this empty panel at exactly 400 by 400 pixels.
        panel.add(panel2, "w 400px!, h 400px!");
        return panel;
    }
    
    /**
     * Each item prints its own text when chosen, so the console shows which drop-down entry fired.
     */
    private JMenuItem buildMenuItem(String aText)
    {
        Action action = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent aE)
            {
                // aText is captured by the anonymous action, so each item prints its own label.
                System.out.println("Menu Item Clicked [" + aText + "]");
            }
        };
        action.putValue(Action.NAME, aText);
        // A JMenuItem built from an Action takes its text from NAME and its tooltip from
        // SHORT_DESCRIPTION.
        action.putValue(Action.SHORT_DESCRIPTION, aText + " - desc");
        action.putValue(Action.LONG_DESCRIPTION, aText + " - long desc");
        return new JMenuItem(action);
    }
    
    /**
     * Looks the file up on the class path under /resources/images/; the leading slash makes the
     * path absolute rather than relative to this class's package. A missing resource does not
     * throw here: callers simply receive null.
     */
    private ImageIcon getIcon(String aFilename)
    {
        URL url = UIDemo.class.getResource("/resources/images/" + aFilename);
        if (url == null)
        {
            return null;
        }
        return new ImageIcon(url);
    }
    
    /**
     * Checks the boolean system properties in a fixed order: useBasicLnf, then useMetalLnf, then
     * useNimbusLnf, with the project's own look and feel when none is set. Boolean.getBoolean is
     * true only when the property exists and equals "true" ignoring case, so -DuseMetalLnf=true
     * picks Metal while -DuseMetalLnf=yes falls through.
     */
    public static void main(String[] args)
    {
        // Asks Swing for antialiased text. It is set first so the property is in place before any
        // Swing code reads it.
        System.setProperty("swing.aatext", "true");
        LookAndFeel tempLnf = null;
        if (Boolean.getBoolean("useBasicLnf"))
        {
            // BasicLookAndFeel is abstract, so this anonymous subclass supplies its name, ID and
            // description. isSupportedLookAndFeel must return true because
            // UIManager.setLookAndFeel throws UnsupportedLookAndFeelException for a look and feel
            // that reports itself unsupported.
            tempLnf = new BasicLookAndFeel()
            {
                @Override
                public boolean isSupportedLookAndFeel()
                {
                    return true;
                }
                
                @Override
                public boolean isNativeLookAndFeel()
                {
                    return false;
                }
                
                @Override
                public String getName()
                {
                    return "basic";
                }
                
                @Override
                public String getID()
                {
                    return "basic";
                }
                
                @Override
                public String getDescription()
                {
                    return "basic";
                }
            };
        }
        else if (Boolean.getBoolean("useMetalLnf"))
        {
            tempLnf = new MetalLookAndFeel();
        }
        else if (Boolean.getBoolean("useNimbusLnf"))
        {
            try
            {
                // Loads the class by name through reflection, so this code has no compile-time
                // reference to it. Any failure in finding or creating it is caught and leaves
                // tempLnf null.
                Class nimbusLnf = Class.forName("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
                tempLnf = (LookAndFeel)nimbusLnf.asSubclass(LookAndFeel.class).newInstance();
            }
            catch (Exception e)
            {
                System.out.println("FAILED TO LOAD NIMBUS LNF");
            }
        }
        else
        {
            tempLnf = new PeldevikLookAndFeel();
        }
        // Only the Nimbus branch can leave this null, and then the program exits with status 1
        // before any window is made.
        if (tempLnf == null)
        {
            System.exit(1);
        }
        // Copied into a final local so the anonymous Runnable can capture it; tempLnf is assigned
        // more than once and so cannot be captured itself.
        final LookAndFeel lnf = tempLnf;
        // Installing the look and feel and building the window both happen on the event dispatch
        // thread. They run in this order so every component the constructor creates picks up the
        // new UI delegates. If installation fails, the trace is printed and the window is still
        // built with whichever look and feel was already active.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    UIManager.setLookAndFeel(lnf);
                }
                catch (UnsupportedLookAndFeelException e)
                {
                    e.printStackTrace();
                }
                // backgroundColour is read as a system property and is null when unset.
                new UIDemo(System.getProperty("backgroundColour"));
            }
        });
    }
    
    /**
     * Ends the JVM with status 0 directly, the same outcome as closing the main frame under
     * EXIT_ON_CLOSE.
     */
    private class ExitAction
        extends AbstractAction
    {
        private ExitAction()
        {
            super("Exit");
        }
        
        @Override
        public void actionPerformed(ActionEvent aE)
        {
            System.exit(0);
        }
    }
    
    /**
     * Sets NAME through putValue rather than the super constructor; a button built from this
     * action shows the NAME text and uses the short description as its tooltip.
     */
    private class LargeDropDownMainAction
        extends AbstractAction
    {
        private LargeDropDownMainAction()
        {
            putValue(Action.NAME, "Large Drop Down");
            putValue(Action.SHORT_DESCRIPTION, "Large Drop Down - desc");
            putValue(Action.LONG_DESCRIPTION, "Large Drop Down - long desc");
        }
        
        @Override
        public void actionPerformed(ActionEvent aE)
        {
            System.out.println("Main Clicked");
        }
    }
    
    /**
     * Reinstalls the project's own look and feel at runtime so style changes can be seen without
     * restarting.
     */
    private class ReloadUiAction
        extends AbstractAction
    {
        private ReloadUiAction()
        {
            super("Reload LnF");
        }
        
        @Override
        public void actionPerformed(ActionEvent aE)
        {
            // A fresh instance is installed, then updateComponentTreeUI walks only itsFrame's tree
            // and re-creates each component's UI delegate. Child frames and dialogs that are
            // already open keep their old look. repaint then schedules a redraw of the frame.
            try
            {
                UIManager.setLookAndFeel(new PeldevikLookAndFeel());
                SwingUtilities.updateComponentTreeUI(itsFrame);
                itsFrame.repaint();
            }
            catch (UnsupportedLookAndFeelException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Each instance is bound to one bar and keeps the most recent timer so that the tick listener
     * can stop it.
     */
    private class StartProgressBarAction
        extends AbstractAction
    {
        private JProgressBar itsProgressBar;
        
        private Timer itsTimer;
        
        private StartProgressBarAction(JProgressBar aProgressBar)
        {
            super("Start");
            itsProgressBar = aProgressBar;
        }
        
        @Override
        public void actionPerformed(ActionEvent aE)
        {
            // The source is the Start button. Disabling it stops a second click from starting
            // another timer on the same bar while one is running.
            final JButton button = (JButton)aE.getSource();
            button.setEnabled(false);
            itsProgressBar.setValue(0);
            // Every 100 milliseconds the value rises by 1. With JProgressBar's default range of 0
            // to 100, that takes 100 ticks, about 10 seconds, before the value reaches the
            // maximum, the timer stops and the button is enabled again.
            itsTimer = new Timer(100, new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent aE)
                {
                    // The listener reads itsTimer when it fires, so it stops whichever timer the
                    // field holds at that moment; the disabled button keeps that the timer just
                    // started.
                    int value = itsProgressBar.getValue() + 1;
                    itsProgressBar.setValue(value);
                    if (value >= itsProgressBar.getMaximum())
                    {
                        itsTimer.stop();
                        button.setEnabled(true);
                    }
                }
            });
            itsTimer.setRepeats(true);
            itsTimer.start();
        }
    }
    
    /**
     * Rebuilds the closeable-tabs pane from the position combo and the count field each time
     * Update is pressed.
     */
    private class UpdateCloseableTabsAction
        extends AbstractAction
    {
        private UpdateCloseableTabsAction()
        {
            super("Update");
        }
        
        @Override
        public void actionPerformed(ActionEvent aE)
        {
            // getSelectedItem is compared against the combo's strings; top, and any other value,
            // falls through to the else branch.
            if ("bottom".equals(itsCloseableTabsPositionCombo.getSelectedItem()))
            {
                itsCloseableTabsTabbedPane.setTabPlacement(SwingConstants.BOTTOM);
            }
            else if ("left".equals(itsCloseableTabsPositionCombo.getSelectedItem()))
            {
                itsCloseableTabsTabbedPane.setTabPlacement(SwingConstants.LEFT);
            }
            else if ("right".equals(itsCloseableTabsPositionCombo.getSelectedItem()))
            {
                itsCloseableTabsTabbedPane.setTabPlacement(SwingConstants.RIGHT);
            }
            else
            {
                itsCloseableTabsTabbedPane.setTabPlacement(SwingConstants.TOP);
            }
            // removeAll also drops the Controls tab, so it is re-added at once to stay first, and
            // pressing Update again replaces the tabs rather than appending to them.
            itsCloseableTabsTabbedPane.removeAll();
            itsCloseableTabsTabbedPane.add("Controls", itsCloseableTabsControlPanel);
            // count stays 0 when the text is not an integer, so only the Controls tab remains, and
            // a negative number also builds nothing. For 3, the loop runs for i = 1, 2 and 3 and
            // adds Tab 1 to Tab 3.
            int count = 0;
            try
            {
                count = Integer.parseInt(itsCloseableTabsCountField.getText());
            }
            catch (NumberFormatException e)
            {
            
            }
            for (int i = 1; i < count + 1; i++)
            {
                JPanel panel = new JPanel();
                panel.add(new JLabel("Content " + i));
                itsCloseableTabsTabbedPane.addTab("Tab " + i, panel);
                // Called once for each content panel, after that panel has been added to the pane.
                itsCloseableTabsTabbedPane.createDefaultCloseAction(panel);
            }
        }
    }
    
    /**
     * Rebuilds the plain tabs pane with the same placement and count rules as the closeable
     * version, then applies the outline and fill options.
     */
    private class UpdateTabsAction
        extends AbstractAction
    {
        private UpdateTabsAction()
        {
            super("Update");
        }
        
        @Override
        public void actionPerformed(ActionEvent aE)
        {
            if ("bottom".equals(itsTabsPositionCombo.getSelectedItem()))
            {
                itsTabsTabbedPane.setTabPlacement(SwingConstants.BOTTOM);
            }
            else if ("left".equals(itsTabsPositionCombo.getSelectedItem()))
            {
                itsTabsTabbedPane.setTabPlacement(SwingConstants.LEFT);
            }
            else if ("right".equals(itsTabsPositionCombo.getSelectedItem()))
            {
                itsTabsTabbedPane.setTabPlacement(SwingConstants.RIGHT);
            }
            else
            {
                itsTabsTabbedPane.setTabPlacement(SwingConstants.TOP);
            }
            // The Controls tab is re-added straight after removeAll, so the panel holding this
            // action's button stays reachable as the first tab.
            itsTabsTabbedPane.removeAll();
            itsTabsTabbedPane.add("Controls", itsTabsControlPanel);
            int count = 0;
            try
            {
                count = Integer.parseInt(itsTabsCountField.getText());
            }
            catch (NumberFormatException e)
            {
            
            }
            for (int i = 1; i < count + 1; i++)
            {
                JPanel panel = new JPanel();
                // Content panels are made non-opaque, so they do not paint a background of their
                // own over the tab area.
                panel.setOpaque(false);
                panel.add(new JLabel("Content " + i));
                itsTabsTabbedPane.addTab("Tab " + i, panel);
            }
            // The outline and fill options are set as client properties after the tabs are
            // rebuilt. Values are normal or none for drawOutline, and fill or normal for tabsFill.
            if (itsTabsBorderField.isSelected())
            {
                itsTabsTabbedPane.putClientProperty("peldevik.tabs.drawOutline", "normal");
            }
            else
            {
                itsTabsTabbedPane.putClientProperty("peldevik.tabs.drawOutline", "none");
            }
            if (itsTabsFillField.isSelected())
            {
                itsTabsTabbedPane.putClientProperty("peldevik.tabs.tabsFill", "fill");
            }
            else
            {
                itsTabsTabbedPane.putClientProperty("peldevik.tabs.tabsFill", "normal");
            }
        }
    }
}
