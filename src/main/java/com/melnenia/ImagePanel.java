package com.melnenia;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Shows one image at its top left, sized to that image.
 */
public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private Image image;

	public void setImage(Image pimage) {
		image = pimage;
		setPreferredSize(new Dimension(image.getWidth(null), image.getHeight(null)));
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(image, 0, 0, null);
	}
}
