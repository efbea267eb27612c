package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextPopup
{
	private String[] lines;

	private int[] colors;
	private int[] colorOffsets;

	public long createdTime = 0;
	public int displayTime = 1400;

	public boolean waitsForKey = true;

	public TextPopup()
	{
		createdTime = System.currentTimeMillis();
	}

	public final void setDuration(int duration)
	{
		//Set to forever
		if(duration == -1)
		{
			displayTime = Integer.MAX_VALUE;
		}
		else
		{
			displayTime = duration;
		}
	}

	public final void paint(Graphics g)
	{
		//The text should be in the center
		int popupWidth = GameGlobals.smallFont.stringWidth(lines[0]);
		int popupX = lines.length == 1 ? (GameGlobals.screenWidth - GameGlobals.smallFont.stringWidth(lines[0])) >> 1 : (GameGlobals.screenWidth >> 3);
		int popupY = (GameGlobals.screenHeight - (lines.length * GameGlobals.fontHeight )) >> 1;

		int charIndex = 0;

		//Draw the box
		GraphicsUtil.drawRoundedBox(g,
				popupX - 5, popupY - 5,
				popupWidth + 10, lines.length * GameGlobals.smallFont.getHeight() + 10,
				0xB88E57, 0x734517);

		//Set the text color to whatever the first color is
		g.setColor(colors[0]);

		for(int line = 0; line < lines.length; line++)
		{
			for(int i = 0; i < lines[line].length(); i++)
			{
				// Each color switch fires at a running index counted across all lines, not per
				// line, matching offsets stored against the tag-free text.
				for(int c = 0, offset = 0; c < colorOffsets.length; c++)
				{
					offset = colorOffsets[c];

					if(charIndex == offset)
					{
						g.setColor(colors[c]);
						break;
					}
				}

				//Get the current character
				char character = lines[line].charAt(i);

				//Draw the character
				g.drawChar(character, popupX, popupY, Graphics.TOP | Graphics.LEFT);

				//Increment the popupX so that we can move on to the next character
				popupX += g.getFont().charWidth(character);
				charIndex++;
			}

			// Single lines are recentered per line; wrapped text starts every line at one eighth
			// of the screen width.
			popupX = lines.length == 1 ? (GameGlobals.screenWidth - GameGlobals.smallFont.stringWidth(lines[line])) >> 1 : (GameGlobals.screenWidth >> 3);
			popupY += GameGlobals.fontHeight;
		}
	}

	/**
	 * expandedText must not be empty, since charAt(0) is read below.
	 */
	protected final void setText(String givenText, int maxWidth)
	{
		String expandedText = GameHelper.expandBrackets(null, givenText);

		//Count the color tokens
		int colorTokens = 0;

		for(int i = 0; i < expandedText.length(); i++)
		{
			char character = expandedText.charAt(i);

			if(Palette.indexOf(character) != -1)
			{
				colorTokens++;
			}
		}

		this.colors = new int[colorTokens];
		this.colorOffsets = new int[colorTokens];

		int colorCount = 0;

		StringBuffer out = new StringBuffer();

		for(int i = 0; i < expandedText.length(); i++)
		{
			char c = expandedText.charAt(i);

			//Color tag
			int tokenIndex = Palette.indexOf(c);

			if(tokenIndex != -1)
			{
				//Set the color
				colors[colorCount] = Palette.colors[tokenIndex];

				//Set the index at which to set the color
				colorOffsets[colorCount] = i - colorCount;

				//We've set a color
				colorCount++;
			}
			else
			{
				out.append(c);
			}
		}

		//Wrap the text
		lines = GameUtil.wrapText(GameGlobals.smallFont, out.toString(), maxWidth);

		//Should we prefix with 'D'?
		boolean shouldAdjustColorOffset = true;

		for(int i = 0; i < Palette.codes.length; i++)
		{
			if(expandedText.charAt(0) == Palette.codes[i])
			{
				shouldAdjustColorOffset = false;
				break;
			}
		}

		// Prepending a non-ignored first character shifts every later color offset by one.
		if(shouldAdjustColorOffset)
		{
			expandedText = "D" + expandedText;
		}

		if(GameConfig.debug)
		{
			System.out.println(expandedText);
		}

		//Strip the ignored characters
		StringBuffer sb = new StringBuffer();

		for(int i = 0; i < expandedText.length(); i++)
		{
			boolean shouldPrint = true;

			for(int j = 0; j < Palette.codes.length; j++)
			{
				if(expandedText.charAt(i) == Palette.codes[j])
				{
					shouldPrint = false;
					break;
				}
			}

			if(shouldPrint)
			{
				sb.append(expandedText.charAt(i));
			}
		}

		// Colors and offsets are rebuilt from the prefixed text, replacing those from the first
		// pass; sb and out here are never assigned to lines.
		colorTokens = 0;

		for(int i = 0; i < expandedText.length(); i++)
		{
			char character = expandedText.charAt(i);

			if(Palette.indexOf(character) != -1)
			{
				colorTokens++;
			}
		}

		this.colors = new int[colorTokens];
		this.colorOffsets = new int[colorTokens];

		colorCount = 0;

		out = new StringBuffer();

		for(int i = 0; i < expandedText.length(); i++)
		{
			char c = expandedText.charAt(i);

			//Color tag
			int tokenIndex = Palette.indexOf(c);

			if(tokenIndex != -1)
			{
				//Set the color
				colors[colorCount] = Palette.colors[tokenIndex];

				//Set the index at which to set the color
				colorOffsets[colorCount] = i - colorCount;

				//We've set a color
				colorCount++;
			}
			else
			{
				out.append(c);
			}
		}
	}
}
