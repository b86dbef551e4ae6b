package fipm.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks the user for the values of variables in a modal dialog.
 */
public class InteractiveQuery {

	/**
	 * Shows a modal dialog with one field a variable. A variable is given as "name" or as
	 * "name=value", whose value fills its field.
	 * 
	 * @return name -> value as entered, or null when the dialog is cancelled
	 */
	public static HashMap<String, String> showVarDialog(JFrame owner, String name, Set<String> vars) {
		final JDialog dialog = new JDialog(owner, "Parameters of " + name, true);
		final HashMap<String, JTextField> fields = new HashMap<String, JTextField>();
		final HashMap<String, String> result = new HashMap<String, String>();
		final boolean[] ok = new boolean[1];
		JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
		for (String var : new TreeSet<String>(vars)) {
			int eq = var.indexOf('=');
			String varName = eq < 0 ? var : var.substring(0, eq);
			JTextField field = new JTextField(eq < 0 ? "" : var.substring(eq + 1), 20);
			field.setName(varName);
			form.add(new JLabel(varName));
			form.add(field);
			fields.put(varName, field);
		}
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		okButton.addActionListener(e -> {
			ok[0] = true;
			dialog.dispose();
		});
		cancelButton.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		dialog.getContentPane().add(form, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(okButton);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		if (!ok[0])
			return null;
		for (String varName : fields.keySet())
			result.put(varName, fields.get(varName).getText());
		return result;
	}
}
