package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A cut-scene actor that walks a route of keys (scene frame, x, y, action). Between keys the
 * position is linear; before the first and after the last key it holds.
 */
public final class RouteSprite extends Sprite {
	/** 0 item (map layer 0), 1 player (layer 1), 2 prop (layer 2). */
	public int kind;
	private StageScene scene;
	private int[] keyFrames;
	private int[] keyX;
	private int[] keyY;
	private int[] keyActions;

	public RouteSprite(int index, StageScene scene) {
		this.index = index;
		this.scene = scene;
	}

	public final void load(DataInputStream stream) throws IOException {
		kind = stream.readByte();
		modelPath = "/" + stream.readUTF();
		int n = stream.readByte();
		keyFrames = new int[n];
		keyX = new int[n];
		keyY = new int[n];
		keyActions = new int[n];
		for (int i = 0; i < n; i++) {
			keyFrames[i] = stream.readShort();
			keyX[i] = stream.readShort();
			keyY[i] = stream.readShort();
			keyActions[i] = stream.readByte();
		}
		model = new SpritePlayer(modelPath);
		if (n > 0) {
			setPosition(keyX[0], keyY[0]);
		}
	}

	public final void draw(Graphics g, int offsetX, int offsetY) {
		if (!visible || model == null || keyFrames.length == 0) {
			return;
		}
		int frame = scene.frame;
		int k = 0;
		while (k + 1 < keyFrames.length && keyFrames[k + 1] <= frame) {
			k++;
		}
		if (k + 1 < keyFrames.length && frame > keyFrames[k]) {
			int span = keyFrames[k + 1] - keyFrames[k];
			x = keyX[k] + (keyX[k + 1] - keyX[k]) * (frame - keyFrames[k]) / span;
			y = keyY[k] + (keyY[k + 1] - keyY[k]) * (frame - keyFrames[k]) / span;
		} else {
			x = keyX[k];
			y = keyY[k];
		}
		model.advanceFrame(keyActions[k], -1);
		model.paint(g, x + (width >> 1) - offsetX, getBottom() - offsetY);
	}
}
