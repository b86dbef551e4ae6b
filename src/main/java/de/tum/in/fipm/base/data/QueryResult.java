/*
 * A Swing table model that every processing step reads and fills. Column names and signatures are
 * kept in two vectors aligned by column index. Row arrays and per-row contexts are kept in two
 * vectors aligned by row index. Adding columns, adding rows, setting cells and sorting fire
 * TableModelEvents so attached views refresh. setContext without a row number relies on the index
 * remembered by the last addRow.
 */
package de.tum.in.fipm.base.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * The table every part passes on: columns with a signature each, rows of objects and one context
 * (the game it comes from) a row.
 */
public class QueryResult extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	protected String m_name = "";
	protected String m_statement = "";
	/**
	 * Holds untyped names, so lookups by name use the name without its type prefix.
	 */
	protected Vector<String> m_colnames = new Vector<String>();
	protected Vector<Signature> m_signature = new Vector<Signature>();
	/**
	 * Each row array is kept as long as the column count; addColumn widens existing rows to keep
	 * this true.
	 */
	protected Vector<Object[]> m_rows = new Vector<Object[]>();
	protected Vector<ContextData> m_contexts = new Vector<ContextData>();
	/** the query that made this result, if any */
	protected IQuery m_query;
	/**
	 * -1 until the first addRow; it is the insertion index at that moment and does not move when
	 * later rows are inserted before it.
	 */
	private int lastRow = -1;

	public QueryResult() {
	}

	/**
	 * Appends the column and copies every row into an array one slot longer, leaving the new cell
	 * null. For example, with three columns, each row grows to length 4 and the method returns 3.
	 */
	public int addColumn(Signature sig) {
		m_colnames.add(sig.getUntypedName());
		m_signature.add(sig);
		for (int i = 0; i < m_rows.size(); i++) {
			Object[] oldRow = m_rows.get(i);
			Object[] newRow = new Object[oldRow.length + 1];
			System.arraycopy(oldRow, 0, newRow, 0, oldRow.length);
			m_rows.set(i, newRow);
		}
		// HEADER_ROW signals that the table's structure changed, so views rebuild their columns.
		fireModelChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
		return m_colnames.size() - 1;
	}

	public int addColumn(String name, String type) {
		// The default signature is MUST, with an empty unit and the single type ANY.
		return addColumn(new Signature(name, Signature.Necessity.MUST, type, "", "ANY"));
	}

	/**
	 * Adds an empty row at the given position, or at the end for -1.
	 * 
	 * @return the index of the new row
	 */
	public int addRow(int position) {
		// An out-of-range position appends. For example, with three rows, positions -1 and 5 both
		// insert at index 3.
		if (position < 0 || position > m_rows.size())
			position = m_rows.size();
		// The new row is null-filled at the current width, and its context stays null until
		// setContext is called.
		m_rows.add(position, new Object[m_colnames.size()]);
		m_contexts.add(position, null);
		lastRow = position;
		fireModelChanged(new TableModelEvent(this, position, position, TableModelEvent.ALL_COLUMNS,
				TableModelEvent.INSERT));
		return position;
	}

	public void setElement(int row, int column, Object value) {
		m_rows.get(row)[column] = value;
		fireModelChanged(new TableModelEvent(this, row, row, column));
	}

	public void setElement(int row, String column, Object value) {
		// Matches the untyped name; with duplicate names the first column wins.
		int col = m_colnames.indexOf(column);
		if (col < 0)
			throw new IllegalArgumentException("No column " + column);
		setElement(row, col, value);
	}

	public Object getElement(int row, int column) {
		return m_rows.get(row)[column];
	}

	public Object getElement(int row, String column) {
		int col = m_colnames.indexOf(column);
		if (col < 0)
			throw new IllegalArgumentException("No column " + column);
		return getElement(row, col);
	}

	/**
	 * Sets the context of the row added last.
	 */
	public void setContext(ContextData context) {
		// Before any addRow, lastRow is -1 and the Vector rejects that index with an exception.
		setContext(lastRow, context);
	}

	public void setContext(int row, ContextData context) {
		m_contexts.set(row, context);
	}

	public ContextData getContext(int row) {
		return m_contexts.get(row);
	}

	public Vector<String> getColumnNames() {
		// Returns the internal vector itself, so changes made through it bypass addColumn, the
		// signature list and the events.
		return m_colnames;
	}

	public boolean columnExist(String name) {
		return m_colnames.contains(name);
	}

	/**
	 * The values of one column, top to bottom.
	 */
	public Vector<Object> getColumn(String name) {
		// For an unknown name indexOf gives -1, so row[-1] throws as soon as there is a row; a
		// table without rows gives an empty vector.
		int col = m_colnames.indexOf(name);
		Vector<Object> values = new Vector<Object>();
		for (Object[] row : m_rows)
			values.add(row[col]);
		return values;
	}

	public Signature getColumnSig(int column) {
		return m_signature.get(column);
	}

	public String getTypedColumnName(int column) {
		return m_signature.get(column).getName();
	}

	/**
	 * Sorts the rows, with their contexts, by one column; numerically or by the values' text.
	 */
	public void orderBy(final int column, boolean descending, final boolean numeric) {
		// Sorts a list of row indices instead of the rows, so that rows and their contexts can be
		// rebuilt in the same order.
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < m_rows.size(); i++)
			order.add(i);
		Comparator<Integer> cmp = new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				// A null cell becomes the text "null", which makes the numeric parse throw
				// NumberFormatException.
				String va = String.valueOf(m_rows.get(a)[column]);
				String vb = String.valueOf(m_rows.get(b)[column]);
				if (numeric)
					return Double.compare(Double.parseDouble(va), Double.parseDouble(vb));
				return va.compareTo(vb);
			}
		};
		// The sort is stable. For the values 10, 9 and 2, text order gives 10, 2, 9 and numeric
		// order gives 2, 9, 10.
		Collections.sort(order, descending ? cmp.reversed() : cmp);
		Vector<Object[]> rows = new Vector<Object[]>();
		Vector<ContextData> contexts = new Vector<ContextData>();
		for (int i : order) {
			rows.add(m_rows.get(i));
			contexts.add(m_contexts.get(i));
		}
		m_rows = rows;
		m_contexts = contexts;
		// An event built from the model alone tells listeners that every row may have changed.
		fireModelChanged(new TableModelEvent(this));
	}

	public IQuery getQuery() {
		return m_query;
	}

	public void setQuery(IQuery query) {
		m_query = query;
	}

	public void fireModelChanged(TableModelEvent e) {
		fireTableChanged(e);
	}

	public int getRowCount() {
		return m_rows.size();
	}

	public int getColumnCount() {
		return m_colnames.size();
	}

	public String getColumnName(int column) {
		return m_colnames.get(column);
	}

	public Object getValueAt(int row, int column) {
		return getElement(row, column);
	}
}
