/*
 * Listener that flips its button's icon between down and up triangles by counting clicks. Odd
 * counts show the down icon, even counts show the up icon.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class ToggleIconListener implements ActionListener
{

	int clicks = 0;
	TriangleIcon collapsedIcon = new TriangleIcon(TriangleIcon.UP);
	TriangleIcon expandedIcon = new TriangleIcon(TriangleIcon.DOWN);
	
	
	public void actionPerformed(ActionEvent e)
	{
		// The event source must be a JButton, or the cast throws.
		JButton b = (JButton) e.getSource();
		clicks++;
		if ((clicks % 2) != 0)
		{
			b.setIcon(expandedIcon);
		} else
		{
			b.setIcon(collapsedIcon);
		}
	}
}
