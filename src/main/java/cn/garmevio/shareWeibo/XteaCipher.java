package cn.garmevio.shareWeibo;

/**
 * XTEA block encryption (32 cycles, big-endian 32-bit words) of the bind call's account JSON.
 * The data is zero-padded to whole 8-byte blocks; the key is the first 16 bytes of the raw key.
 */
class XteaCipher
{
	private static final int DELTA = 0x9E3779B9;

	static byte[] xteaCipher(byte[] data, byte[] rawKey)
	{
		int[] key = new int[4];
		for (int i = 0; i < 4; i++)
			key[i] = readInt(rawKey, i * 4);

		byte[] out = new byte[(data.length + 7) / 8 * 8];
		System.arraycopy(data, 0, out, 0, data.length);
		for (int off = 0; off < out.length; off += 8)
		{
			int v0 = readInt(out, off);
			int v1 = readInt(out, off + 4);
			int sum = 0;
			for (int i = 0; i < 32; i++)
			{
				v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
				sum += DELTA;
				v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
			}
			writeInt(out, off, v0);
			writeInt(out, off + 4, v1);
		}
		return out;
	}

	private static int readInt(byte[] b, int off)
	{
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	private static void writeInt(byte[] b, int off, int v)
	{
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}
}
