package com.peldevik.skype.gui;

import com.peldevik.skype.datatypes.SkypeCall;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A Table model that represents a list of calls in a call tab
 */
public class CallTableModel extends AbstractTableModel {

	/** The names of the columns displayed in the table */
	private static final String[] COLUMN_NAMES = {"ID", "Start", "Duration", "Participants", "Status"}; 
	
	/** The calls represented by the model */
	private List<SkypeCall> calls;
	
	/**
	 * Constructor
	 * 
	 * @param calls The calls represented by the model
	 */
	public CallTableModel(List<SkypeCall> calls) {
		// The list is stored, not copied, so outside changes show in the table only after a fire
		// call.
		this.calls = calls;
	}

	@Override
    public String getColumnName(int column) {
		// Throws ArrayIndexOutOfBoundsException for a column outside 0 to 4.
		return COLUMN_NAMES[column];
	}
	
	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#getRowCount()
	 */
	public int getRowCount() {
		return calls.size();
	}
	
	/**
	 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		SkypeCall call = calls.get(rowIndex);
		switch(columnIndex) {
			case 0: return call.getCallId();
			case 1: return call.getStartTime();
			case 2: return call.getDuration();
			case 3: return call.getParticipants();
			case 4: return call.getStatus();
		}
		// Reached only for a column index outside 0 to 4.
		return null;
	}
	
	public void addCall(SkypeCall call) {
		// Duplicates are skipped by equals, but the change event fires either way.
		if (!calls.contains(call)) {
			calls.add(call);
		}
		fireTableDataChanged();
	}
	
	public void updateCall(SkypeCall call) {
		int pos = calls.indexOf(call);
		// If the call is absent, indexOf gives -1 and the event is fired for row -1.
		fireTableRowsUpdated(pos, pos);
	}
	
	public SkypeCall getCall(int rowId) {
		return calls.get(rowId);
	}
	
	public int getCallRowId(SkypeCall call) {
		// Returns -1 when the call is not in the list.
		return calls.indexOf(call);
	}
}
