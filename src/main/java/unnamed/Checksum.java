package unnamed;

/**
 * The CRC-32 that PNG chunks carry (polynomial 0xEDB88320).
 */
public final class Checksum
{
    private static int[] table = new int[256];

    static
    {
        for (int n = 0; n < 256; n++)
        {
            int c = n;
            for (int k = 0; k < 8; k++)
            {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            table[n] = c;
        }
    }

    public static int compute(byte[] b, int off, int len)
    {
        int c = 0xFFFFFFFF;
        for (int i = off; i < off + len; i++)
        {
            c = table[(c ^ b[i]) & 0xFF] ^ (c >>> 8);
        }
        return ~c;
    }
}
