package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 背景音乐/音效播放器：播放 "/"+曲名+".mid"，出错时静默。
 */
public final class Dialog {
	public static String currentMusic = "";
	public static String lastMusic = "";
	private Player player;

	public Dialog(String track) {
		this(track, -1);
	}

	public Dialog(String track, int loops) {
		try {
			InputStream in = Dialog.class.getResourceAsStream("/" + track + ".mid");
			if (in != null) {
				player = Manager.createPlayer(in, "audio/midi");
				player.realize();
				player.prefetch();
				player.setLoopCount(loops <= 0 ? -1 : loops);
			}
		} catch (Exception e) {
			player = null;
		}
	}

	public void play() {
		try {
			if (player != null) {
				player.start();
			}
		} catch (Exception e) {
		}
	}

	public void stop() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
		}
	}

	public void release() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
