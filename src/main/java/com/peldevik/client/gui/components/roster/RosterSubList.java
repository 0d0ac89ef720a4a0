/*
 * Shows an ordered group of roster items stacked in a single column. It swaps in a new item list
 * with a two-stage animation: leaving items shrink first, then the panel is rebuilt in the new
 * order and joining items grow in. The panel stays hidden until it holds an item that is not
 * filtered. It also tracks one selected item and refreshes each item's last-activity time, laying
 * out again only when one of them changed.
 */
package com.peldevik.client.gui.components.roster;

import com.peldevik.client.gui.components.roster.item.BaseRosterItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

public class RosterSubList extends JPanel {

	private static final int kTransitionDuration = 250;

	private List<BaseRosterItem> itsItems;
	private BaseRosterItem itsSelectedItem;
	
	public RosterSubList() {
		itsItems = new ArrayList<BaseRosterItem>();
		initComponents();
	}

	public void updateLastMessageActivityTimes() {
		boolean updatedTimes = false;
		// Uses |= rather than || so that every item is updated, even after an earlier item has
		// reported a change.
		for (BaseRosterItem item:itsItems)
			updatedTimes |= item.updateLastMessageActivityTimes();

		if (updatedTimes) {
			revalidate();
			repaint();
		}
	}

	private void initComponents() {
		setLayout(new MigLayout("insets 0, gap 0, wrap, hidemode 2", "[grow, fill]"));

		setVisible(false);
	}

	public boolean updateVisibility() {
		boolean hasVisibleItems = hasVisibleItems();
		setVisible(hasVisibleItems);
		revalidate();
		
		return hasVisibleItems;
	}

	private boolean hasVisibleItems() {
		for (BaseRosterItem item:itsItems) {
			if (!item.isFiltered())
				return true;
		}
		return false;
	}

	private void addOpenAnimation(Animator animator, BaseRosterItem item) {
		animator.addTarget(new PropertySetter(item, "animatedHeight", 
				new Float[] {0.0f, 1.0f} ));
	}

	private void addCloseAnimation(Animator animator, BaseRosterItem item) {
		animator.addTarget(new PropertySetter(item, "animatedHeight", 
				new Float[] {1.0f, 0.0f} ));
	}

	public void setNewItemList(final List<BaseRosterItem> aNewItems) {
		// Removed and added items are found by equals against the current list; items that are in
		// both lists are not animated, only re-added in the new order.
		List<BaseRosterItem> removedItems = new ArrayList<BaseRosterItem>(itsItems);
		removedItems.removeAll(aNewItems);

		final ArrayList<BaseRosterItem> addedItems = new ArrayList<BaseRosterItem>(aNewItems);
		addedItems.removeAll(itsItems);

		Animator animator = new Animator(kTransitionDuration);
		for (BaseRosterItem item:removedItems) {
			addCloseAnimation(animator, item);
		}

		final Animator stage2Animator = new Animator(kTransitionDuration);
		for (BaseRosterItem item:addedItems) {
			// Added items start at zero height so that they do not show at full size when added to
			// the panel, before stage two grows them.
			item.setAnimatedHeight(0.0f);
			addOpenAnimation(stage2Animator, item);
		}

		animator.addTarget(new TimingTargetAdapter() {
			public void end() {
				removeAll();
				for (BaseRosterItem item:aNewItems)
					add(item);

				updateVisibility();
				revalidate();

				stage2Animator.start();
			}
		});
		animator.start();

		// Assigned at once, while the close animation is still running, so selection calls already
		// work against the new list; the caller's list itself is kept.
		itsItems = aNewItems;
	}
	
	private void deselectAllItemsExcept(BaseRosterItem selectedItem) {
		for (BaseRosterItem item:itsItems) {
			if (!item.equals(selectedItem))
				item.setSelected(false);
		}
		itsSelectedItem = null;
	}

	public void setSelectedItem(BaseRosterItem item) {
		// deselect everything first
		deselectAllItemsExcept(item);

		// If the item is null or not in the list, the deselect above leaves nothing selected.
		if (itsItems.contains(item)) {
			// select item, it also says it is in the list.
			itsSelectedItem = item;
			item.setSelected(true);
		}
	}


	public BaseRosterItem getSelectedItem() {
		return itsSelectedItem;
	}
}
