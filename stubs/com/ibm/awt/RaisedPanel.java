package com.ibm.awt;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * Stand-in for an AWT layout class the project uses: a Panel drawn with a raised or sunken
 * edge, its components kept inside it.
 */
public class RaisedPanel extends Panel {
	private boolean raised;

	public RaisedPanel(LayoutManager layout, boolean raised) {
		super(layout);
		this.raised = raised;
	}

	public Insets getInsets() {
		return new Insets(2, 2, 2, 2);
	}

	public void paint(Graphics g) {
		g.setColor(getBackground());
		g.draw3DRect(0, 0, getWidth() - 1, getHeight() - 1, raised);
		super.paint(g);
	} // end of paint
} // end of RaisedPanel
