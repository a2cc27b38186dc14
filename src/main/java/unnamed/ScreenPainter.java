package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers: anchors, image regions drawn through a clip, and strings that may be
 * vertically centred.
 */
public final class ScreenPainter {

	public ScreenPainter() {
	}

	public final void setFont(Graphics g, Font font) {
		g.setFont(font);
	}

	public static int alignX(int x, int width, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			return x - width / 2;
		}
		if ((anchor & Graphics.RIGHT) != 0) {
			return x - width;
		}
		return x;
	}

	public static int alignY(int y, int height, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			return y - height / 2;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			return y - height;
		}
		return y;
	}

	/**
	 * Draws the w x h region at (srcX, srcY) of image by clipping, so a region that reaches outside
	 * the image draws only the part inside it.
	 */
	public final void drawRegion(Graphics g, Image image, int x, int y, int srcX, int srcY, int w,
			int h, int anchor) {
		int left = alignX(x, w, anchor);
		int top = alignY(y, h, anchor);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(left, top, w, h);
		g.drawImage(image, left - srcX, top - srcY, Graphics.LEFT | Graphics.TOP);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Like Graphics.drawString, but also takes VCENTER, centring the text's height on y.
	 */
	public final void drawString(Graphics g, String s, int x, int y, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= g.getFont().getHeight() / 2;
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
		}
		g.drawString(s, x, y, anchor);
	}
}
