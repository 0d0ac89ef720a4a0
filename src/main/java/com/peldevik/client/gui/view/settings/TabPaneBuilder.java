/*
 * Builds a tabbed pane whose tab titles come from resource strings. Callers get blank panels from
 * makeNewBlankTab, fill them, add each one by resource key with addTab, then fetch the finished
 * pane with getTabs.
 */
package com.peldevik.client.gui.view.settings;

import com.peldevik.client.util.resources.IResources;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabPaneBuilder
{
  private JTabbedPane itsTabs;
  private IResources itsResources;

  public TabPaneBuilder(IResources resources)
  {
    itsResources = resources;
    itsTabs = new JTabbedPane();
    itsTabs.setOpaque(true);
  }

  public SettingsTabPanel makeNewBlankTab()
  {
    return new SettingsTabPanel(itsResources);
  }

  public void addTab(String stringResourceName, JPanel panel)
  {
    itsTabs.add(itsResources.getString(stringResourceName), panel);
  }

  public JTabbedPane getTabs()
  {
    return itsTabs;
  }
}
