/*
 * Holds one page's grid layout, textures, title and labels; buildMasks turns each row into a
 * bitmask of its cell values plus a count of empty cells, stored in pairs.
 */
package com.brilezo.lock.object.unlock;

import com.gl.cache.FlashSprite;

//grid
final class PageLayout {
	final PasswordLockView owner;
	int[] masks; // mask,cellCount
	float baseX;
	float baseY;
	byte[][] rows;
	FlashSprite normalTexture;
	FlashSprite selectedTexture;
	String title;
	String[] labels;

	PageLayout(PasswordLockView avatarMagicLockView) {
		this.owner = avatarMagicLockView;
	}

	final void buildMasks(byte[][] rows) {
		if (rows == null) {
			this.masks = null;
		} else {
			this.masks = new int[rows.length << 1];
			int pos = 0;

			for (byte[] row : rows) {
				int emptyCount = 0;
				int mask = 0;
				for (byte col = 0; col < owner.tabCount; ++col) {
					// Cells start at index 2; for example, cells 3, -1, 0 give mask 9 and one
					// empty cell.
					if (row[col + 2] < 0) {
						++emptyCount;
					} else {
						mask |= 1 << row[col + 2];
					}
				}

				this.masks[pos] = mask;
				this.masks[pos + 1] = emptyCount;
				pos += 2;
			}

		}
	}

}
