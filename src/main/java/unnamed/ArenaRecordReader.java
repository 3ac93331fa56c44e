/*
 * Reads a count-prefixed list of five-byte entries from a stream into five parallel arrays, one
 * slot per entry. For each entry it finds the position of the entry's name byte in str_part, and
 * the frame index of its frame byte within the sprite fragment at that position.
 */
package unnamed;

import java.io.DataInputStream;

public final class ArenaRecordReader {
	byte[] indices = null;
	byte[] matches = null;
	byte[] firstValues = null;
	byte[] secondValues = null;
	byte[] scales = null;

	/**
	 * 读取条目: 部件名在str_part中的位置, 该部件在sprite中对应的帧序号,
	 * 以及后面的三个数值.
	 */
	public final void readEntries(DataInputStream stream, byte[] str_part,
			GameSprite sprite) {
		try {
			// 条目数目
			short num = Logger.toUnsigned(stream.readByte());

			// The count is read unsigned, so it is 0..255. A zero count returns before allocating,
			// which leaves the arrays as they were.
			if (num <= 0) {
				return;
			}

			this.indices = new byte[num];
			this.matches = new byte[num];
			this.firstValues = new byte[num];
			this.secondValues = new byte[num];
			this.scales = new byte[num];

			for (int i = 0; i < num; i++) {

				byte ip_name = stream.readByte(); // 内部的sprite名字
				// This stays -1 when str_part is null or holds no matching byte, and a -1 position
				// also keeps fragment_id at -1 below.
				byte slot_mask = -1;

				byte[] p = str_part;
				if (str_part != null) {
					int length = p.length;
					for (int index = 0; index < length; index++) {
						byte s = p[index];

						if (s == ip_name) {
							slot_mask = (byte) index;
							break;
						}
					}
				}

				byte slot_index = stream.readByte(); // sprite的帧ID
				byte fragment_id = -1;
				
				if (sprite.fragments != null) {
					if (slot_mask >= 0
							&& slot_mask < sprite.fragments.length) {
						SpriteFragment fragment = sprite.fragments[slot_mask];

						if (fragment == null) {
							fragment_id = -1;
						} else {
							// 在SpriteFragment中查询帧ID
							fragment_id = fragment.findFrameIndex(slot_index);
						}
					}
				}

				this.indices[i] = slot_mask;
				this.matches[i] = fragment_id;

				// The remaining three bytes are read even when both lookups failed, so the stream
				// stays aligned for the next entry.
				this.firstValues[i] = stream.readByte();

				this.secondValues[i] = stream.readByte();

				this.scales[i] = TextFormat.decodeByte(stream.readByte());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
