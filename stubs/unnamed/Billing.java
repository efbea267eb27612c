package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the SMS billing SDK (not the real SDK): it shows the fee text on its own screen,
 * as the SDK does, sends nothing and answers unpaid. Only a test may switch the answer with
 * setPaidForTest.
 */
public final class Billing {
	private static boolean paid = false;

	public static void setPaidForTest(boolean answer) {
		paid = answer;
	}

	public static boolean request(MIDlet midlet, Displayable back, String message, String a, String b, String code, String c, int size) {
		Form form = new Form("");
		form.append(message);
		Display.getDisplay(midlet).setCurrent(form);
		// The caller returns to the game screen afterwards; wait until this screen is up first.
		for (int i = 0; i < 200 && !form.isShown(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		return paid;
	}

	public static void confirm(String code, int n) {
	}
}
