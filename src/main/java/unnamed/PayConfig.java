package unnamed;

/**
 * 计费点配置：按(计费点-levelBase)或(feeIndex-1)%10取值。
 */
public final class PayConfig {
	public static int[] prices = {40, 20, 20, 20, 20, 20, 20, 20, 20, 20};
	public static String[] feeHints;
	public static String[] pointIds = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10"};
}
