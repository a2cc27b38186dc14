package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The loading page: a progress bar with its percentage, a caption above it and a copyright line at
 * the foot. Colours: 0 background, 1 empty bar, 2 bar frame, 3 filled bar, 4 percentage, 5 text.
 */
public final class LoadingScreen {

	private final int width;
	private final int height;
	private final String text;
	private final String copyright;
	private final int[] colors = new int[6];

	public LoadingScreen(int width, int height, String text, String copyright) {
		this.width = width;
		this.height = height;
		this.text = text;
		this.copyright = copyright;
	}

	public final void setColor(int index, int rgb) {
		colors[index] = rgb;
	}

	public final void paint(Graphics g, int percent) {
		int barW = width * 2 / 3;
		int barH = 14;
		int barX = (width - barW) / 2;
		int barY = height / 2;
		g.setColor(colors[0]);
		g.fillRect(0, 0, width, height);
		g.setColor(colors[1]);
		g.fillRect(barX, barY, barW, barH);
		g.setColor(colors[3]);
		g.fillRect(barX, barY, barW * percent / 100, barH);
		g.setColor(colors[2]);
		g.drawRect(barX, barY, barW, barH);
		g.setColor(colors[4]);
		g.drawString(percent + "%", width / 2, barY + barH, Graphics.HCENTER | Graphics.BOTTOM);
		g.setColor(colors[5]);
		g.drawString(text, width / 2, barY - 6, Graphics.HCENTER | Graphics.BOTTOM);
		g.drawString(copyright, width / 2, height - 30, Graphics.HCENTER | Graphics.BOTTOM);
	}
}
