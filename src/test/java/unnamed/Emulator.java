package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.microemu.app.Headless;

/** Starts MicroEmulator once per test JVM, and writes test resources onto the class path. */
public final class Emulator {
    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            started = true;
            String[] args = {"--usesystemclassloader", "--rms", "memory",
                    "--resizableDevice", "240", "320", "--propertiesjad",
                    Emulator.class.getResource("/game.jad").getPath(), "cat.platform.j2me.MainLet"};
            // Until the game compiles, only the device is set up (Image, Graphics, RecordStore).
            boolean game = Emulator.class.getResource("/cat/platform/j2me/MainLet.class") != null;
            Headless.main(game ? args : Arrays.copyOf(args, 6));
        }
    }

    /** Opens a new resource file that the game then reads as "/" + name. */
    public static DataOutputStream resource(String name) throws IOException {
        File root = new File(Emulator.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        return new DataOutputStream(new FileOutputStream(f));
    }
}
