package com.ibm.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Stand-in for an AWT layout class the project uses. Each component comes with its
 * attachments, as in "left pos 1 3, top -1 8, right 0 6": a side (left, right, top or bottom),
 * a target and an offset. Target 0 is the form's own edge, -k the facing edge of the component
 * added k places before, and pos n the start of the n-th of the form's equal columns (or rows).
 * A component attached on both sides of an axis spans between them, else it keeps its
 * preferred size. The preferred size of the form is the least in which every component fits.
 */
public class FormLayout implements LayoutManager {
	private int cols;
	private int rows;
	private Hashtable attachments = new Hashtable();

	public FormLayout() {
		this(1, 1);
	}

	public FormLayout(int cols, int rows) {
		this.cols = cols;
		this.rows = rows;
	}

	public void addLayoutComponent(String attachments, Component comp) {
		this.attachments.put(comp, attachments);
	}

	public void removeLayoutComponent(Component comp) {
		attachments.remove(comp);
	}

	/**
	 * Both edges of each component along one axis, each edge as a + b * the form's size, in
	 * the order {a, b} near, {a, b} far.
	 */
	private double[][] edges(Container parent, boolean across) {
		Component[] c = parent.getComponents();
		double[][] e = new double[c.length][];
		for (int i = 0; i < c.length; i++) {
			double[] near = null;
			double[] far = null;
			StringTokenizer list = new StringTokenizer((String)attachments.get(c[i]), ",");
			while (list.hasMoreTokens()) {
				StringTokenizer words = new StringTokenizer(list.nextToken());
				String side = words.nextToken();
				String target = words.nextToken();
				boolean isNear = side.equals(across ? "left" : "top");
				if (!isNear && !side.equals(across ? "right" : "bottom"))
					continue;
				double[] edge;
				if (target.equals("pos"))
					edge = new double[] {0, Integer.parseInt(words.nextToken()) / (double)(across ? cols : rows)};
				else if (target.equals("0"))
					edge = new double[] {0, isNear ? 0 : 1};
				else {
					double[] other = e[i + Integer.parseInt(target)];
					edge = isNear ? new double[] {other[2], other[3]} : new double[] {other[0], other[1]};
				}
				int offset = Integer.parseInt(words.nextToken());
				edge[0] += isNear ? offset : -offset;
				if (isNear)
					near = edge;
				else
					far = edge;
			}
			int size = size(c[i], across);
			if (near == null)
				near = far == null ? new double[] {0, 0} : new double[] {far[0] - size, far[1]};
			if (far == null)
				far = new double[] {near[0] + size, near[1]};
			e[i] = new double[] {near[0], near[1], far[0], far[1]};
		}
		return e;
	} // end of edges

	private static int size(Component c, boolean across) {
		Dimension d = c.getPreferredSize();
		return across ? d.width : d.height;
	}

	/**
	 * The least size along one axis at which every component lies inside the form and gets
	 * its preferred size.
	 */
	private int extent(Container parent, boolean across) {
		Component[] c = parent.getComponents();
		double[][] e = edges(parent, across);
		double need = 0;
		for (int i = 0; i < c.length; i++) {
			need = Math.max(need, least(e[i][0], e[i][1], 0));
			need = Math.max(need, least(-e[i][2], 1 - e[i][3], 0));
			need = Math.max(need, least(e[i][2] - e[i][0], e[i][3] - e[i][1], size(c[i], across)));
		}
		return (int)Math.ceil(need);
	} // end of extent

	/**
	 * The least size s at which a + b * s reaches min, or 0 if a larger form can't help.
	 */
	private static double least(double a, double b, double min) {
		return b > 0 ? (min - a) / b : 0;
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		return new Dimension(extent(parent, true) + in.left + in.right,
		                     extent(parent, false) + in.top + in.bottom);
	} // end of preferredLayoutSize

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right;
		int height = parent.getHeight() - in.top - in.bottom;
		Component[] c = parent.getComponents();
		double[][] x = edges(parent, true);
		double[][] y = edges(parent, false);
		for (int i = 0; i < c.length; i++) {
			int left = (int)(x[i][0] + x[i][1] * width);
			int top = (int)(y[i][0] + y[i][1] * height);
			c[i].setBounds(in.left + left, in.top + top,
			               (int)(x[i][2] + x[i][3] * width) - left,
			               (int)(y[i][2] + y[i][3] * height) - top);
		}
	} // end of layoutContainer
} // end of FormLayout
