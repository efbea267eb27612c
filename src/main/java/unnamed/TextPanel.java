package unnamed;

public final class TextPanel extends TextPopup
{
	public TextPanel(final String text) {
		this.waitsForKey = true;
		// Text wraps at three quarters of the screen width, e.g. 240 gives 180.
		this.setText(text, (GameGlobals.screenWidth >> 2) * 3);
	}

	public TextPanel(final String text, final boolean waitForKey) {
		this.waitsForKey = waitForKey;
		this.setText(text, (GameGlobals.screenWidth >> 2) * 3);
		if (waitForKey) {
			this.setDuration(-1);
		}
	}

	/**
	 * The last two arguments are ignored. The panel always waits for a key, and its duration ends at 1500.
	 */
	public TextPanel(final String text, final int ignoredNumber, final boolean ignoredFlag) {
		this(text, true);
		this.setDuration(1500);
	}
}
