/*
 * Renders each list entry as its display name beside a 16 by 16 icon. Entries with a badge also
 * get a second image, loaded by a string key and drawn 3 px to the right in one transparent 35 px
 * wide image. Both key methods unpack their key strings from long words through decode, and both
 * first wait on the shared static spinCount.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

public final class ItemCellRenderer extends DefaultListCellRenderer {
	public static int spinCount;

	// Splits each word, xored with the key, into eight bytes, lowest byte first.
	private static byte[] decode(long[] words, long key) {
		// Each long gives eight bytes, so three words fill 24 slots and two fill 16.
		byte[] bytes = new byte[words.length * 8];
		for (int i = 0; i < words.length; i++) {
			for (int j = 0; j < 8; j++) {
				// Shifting by j*8 and masking with 0xff keeps byte j alone; for example, j = 1
				// takes bits 8 to 15.
				bytes[i * 8 + j] = (byte) ((words[i] ^ key) >> j * 8 & 0xffL);
				if (spinCount + 1 == 0) {
					return null;
				}
			}
			if (spinCount + 1 == 0) {
				return null;
			}
		}
		return bytes;
	}

	private static String primaryIconKey() {
		long[] words = new long[3];
		words[0] = -5169592693918585323L;
		words[1] = -5908450213880829428L;
		words[2] = -2436841320595841002L;
		// never returns while the guard is non-zero
		while (spinCount != 0) {
		}
		// The copy keeps only the first 18 of the 24 decoded bytes, and the String is built with
		// the platform default charset.
		byte[] bytes = Arrays.copyOf(decode(words, -2436841320595830920L), 18);
		return new String(bytes, 0, 18);
	}

	private static String secondIconKey() {
		long[] words = new long[2];
		words[0] = -3536678409613281499L;
		// never returns while the guard is non-zero
		while (spinCount != 0) {
		}
		words[1] = -6367746107389184213L;
		// Of the 16 decoded bytes, only the first 15 form the key.
		byte[] bytes = Arrays.copyOf(decode(words, -6357298342042625976L), 15);
		return new String(bytes, 0, 15);
	}

	@Override
	public Component getListCellRendererComponent(JList<?> jList, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The superclass applies the selection colors and font first, and this method then
		// restyles the same label.
		JLabel jLabel = (JLabel)super.getListCellRendererComponent(jList, value, index, isSelected, cellHasFocus);
		// Any background that is not fully opaque is replaced with the palette's dark color.
		if (jLabel.getBackground().getAlpha() != 255) {
			jLabel.setBackground(ColorPalette.darkBackground);
		}
		// The cast expects each element to be an ItemEntry or null; a null entry keeps the default
		// label.
		ItemEntry entry = (ItemEntry)value;
		if (entry == null) return jLabel;
		jLabel.setText(entry.getInfo().getDisplayName());
		jLabel.setBorder(new EmptyBorder(0, 5, 0, 0));
		// Scaling fixes the icon at 16 by 16, which matches its slot in the combined image.
		Image image = entry.getIcon().getScaledInstance(16, 16, Image.SCALE_FAST);
		if (!entry.getInfo().hasBadge()) {
			jLabel.setIcon(new ImageIcon(image));
			return jLabel;
		}
		Image overlay;
		if (entry.getInfo().isPrimaryBadge()) {
			overlay = ImageLoader.load(primaryIconKey());
		} else {
			overlay = ImageLoader.load(secondIconKey());
		}
		if (spinCount + 1 == 0) {
			return null;
		}
		// the badge is drawn 3 px to the right of the 16 px icon
		int gap = 3;
		// Unpainted pixels stay transparent; the width is 16 + 3 + 16 = 35.
		BufferedImage combined = new BufferedImage(32 + gap, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics graphics = combined.getGraphics();
		graphics.drawImage(image, 0, 0, null);
		graphics.drawImage(overlay, 16 + gap, 0, null);
		graphics.dispose();
		jLabel.setIcon(new ImageIcon(combined));
		return jLabel;
	}
}
