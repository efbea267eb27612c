package unnamed;

/**
 * Sine and cosine for every 5 degrees (index = angle / 5), scaled by 100.
 */
public final class Trig
{
    public static int[] sinTable = new int[72];
    public static int[] cosTable = new int[72];

    static
    {
        for (int i = 0; i < 72; i++)
        {
            double angle = Math.toRadians(i * 5);
            sinTable[i] = (int) Math.floor(Math.sin(angle) * 100 + 0.5);
            cosTable[i] = (int) Math.floor(Math.cos(angle) * 100 + 0.5);
        }
    }
}
