/*
 * Swing icon that draws the outline of a triangle pointing up or down. One edge is always white,
 * and the other edges use a UIManager colour that switches to an armed colour while a button is
 * pressed. The constructor computes the integer geometry once from the size, so paintIcon only
 * offsets and draws three lines. Width and height both report the truncated size, with the
 * triangle centred vertically in that square.
 */
package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
* A small triangle icon pointing up or down.
*/
public class TriangleIcon implements Icon, Serializable 
{
	/**
	 * Height of an equilateral triangle per unit of side length.
	 */
	private static final double SQRT3_OVER_2 = 0.8660254037844386;
	private double size = 16.0;
	private Color color = UIManager.getColor(strings[2]);
	private Color armedColor = UIManager.getColor(strings[1]);
	private Color highlightColor = Color.WHITE;
	public static final int UP = 0;
	public static final int DOWN = 1;
	private int direction = UP;

	private int topOffset, triangleHeight, iconSize, halfSize;

	public TriangleIcon(int direction) 
	{
		// Default side of 10; each constructor replaces the field's 16.
		this(10.0, direction);
	}

	public TriangleIcon(double size, int direction) 
	{
		// Sizes below 8 or beyond the int range are rejected; the message text comes from strings.
		if (size < 8.0 || size > Integer.MAX_VALUE)
			throw new IllegalArgumentException(strings[0]);
		this.size = size;
		// For size 10: iconSize 10, triangleHeight (int)8.66 = 8, topOffset (int)(1.34/2) = 0,
		// halfSize 5.
		iconSize = (int) size;
		triangleHeight = (int) (SQRT3_OVER_2 * size);
		topOffset = (int) ((size - SQRT3_OVER_2 * size) / 2.0);
		halfSize = (int) (size / 2.0);

		// Any value other than UP is stored as DOWN.
		if (direction == UP)
			this.direction = UP;
		else
			this.direction = DOWN;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) 
	{
		Color transitionColor = color;

		if (c instanceof AbstractButton) 
		{
			AbstractButton button = (AbstractButton) c;
			ButtonModel model = button.getModel();

			// The armed colour applies only when the component is an AbstractButton whose model is
			// armed.
			if (model.isArmed())
				transitionColor = armedColor;

			y += topOffset;
		} else 
			y += topOffset;

		// At x=0, y=0 and size 10, the apex is at (5,0) and the base runs from (0,8) to (10,8), or
		// the reverse for DOWN.
		int leftX = x;
		int rightX = x + iconSize;
		int middleX = x + halfSize;
		int middleY = y;
		int bottomY = y + triangleHeight;

		// UP draws the base and right edge in white, then the left edge in the transition colour;
		// DOWN draws the top and left edges in the transition colour, then the right edge in
		// white.
		if (direction == UP)
		{
			g.setColor(highlightColor);
			g.drawLine(leftX, bottomY, rightX, bottomY);
			g.drawLine(rightX, bottomY, middleX, middleY);

			g.setColor(transitionColor);
			g.drawLine(middleX, middleY, leftX, bottomY);
		} else 
		{
			g.setColor(transitionColor);
			g.drawLine(leftX, middleY, rightX, middleY);
			g.drawLine(leftX, middleY, middleX, bottomY);

			g.setColor(highlightColor);
			g.drawLine(middleX, bottomY, rightX, middleY);
		}
	}

	public int getIconWidth() {
		return iconSize;
	}

	public int getIconHeight() {
		return iconSize;
	}

    private static final String[] strings = new String[] {
        "",
        "",
        "",
        "",
    };

	/**
	* Shows a demo frame with a button that toggles between the icons.
	*/
	public static void showDemo(String[] args) throws Exception {
		// The button starts with text and no icon; the first click sets the down icon. Closing the
		// frame exits the JVM.
		JFrame f = new JFrame();
		JButton b = new JButton(strings[3]);
		
		f.setSize(200,200);		
		f.setContentPane(new JPanel());
		f.getContentPane().add(b);
		b.addActionListener(new ToggleIconListener());
		
		f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		f.setVisible(true);
	}
}
