package unnamed;

/**
 * 脚本保留变量名；names[2]接收是/否询问与选项菜单的结果。
 */
public final class ActionNames {
	public static String[] names = {"action", "target", "result"};
}
