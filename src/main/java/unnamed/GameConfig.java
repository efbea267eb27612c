package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class GameConfig {
    public static boolean debug = false;
    public static boolean verbose = true;
    public static boolean usePng = false;
    public static int viewWidth = 100;
    public static int frameMillis = 80;
    public static boolean flagDefaultTrue = true;
    public static boolean showEventZones = false;
    public static boolean showMinimap = false;
    public static String roleEmoFolder = "UI_bq";
    public static String taskKey = "task";
    public static String mapLinkKey = "XDT";
    public static String initScript = "init";
    public static String initMap = "M_99";
    public static int initX = 5;
    public static int initY = 17;
    public static String missionKey = "Mission";
    public static String npcKey = "Npc";
    public static String enemyKey = "EnemPro";
    public static String heroKey = "Hero";
    private static Hashtable extraSettings = new Hashtable();

    public static void loadSettings() {
        try {
            // Settings are read once from the resource; an IOException leaves every field at its
            // default.
            DataInputStream dis = GameUtil.openResourceStream("/setting.ini");
            // The whole file is read, up to the end of the stream.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = dis.read()) != -1;) bytes.write(b);
            dis.close();
            byte[] data = bytes.toByteArray();
            // Lines must end in CRLF; each line splits on single spaces into a key and a value.
            String[] lines = GameUtil.split(new String(data), "\r\n");
            for (int i = 0; i < lines.length; i++) {
                String[] parts = GameUtil.split(lines[i], " ");
                // Lines with fewer than two tokens, and "item" lines, are ignored.
                if (parts.length >= 2 && !parts[0].equals("item")) {
                    if (parts[0].equals("enemy")) {
                        enemyKey = parts[1];
                    } else if (parts[0].equals("mission")) {
                        missionKey = parts[1];
                    } else if (parts[0].equals("npc")) {
                        npcKey = parts[1];
                    } else if (parts[0].equals("task")) {
                        taskKey = parts[1];
                    } else if (parts[0].equals("mapLink")) {
                        mapLinkKey = parts[1];
                    } else if (parts[0].equals("roleEmo")) {
                        roleEmoFolder = parts[1];
                    } else if (!parts[0].equals("map")) {
                        if (parts[0].equals("initScript")) {
                            initScript = parts[1];
                        } else if (parts[0].equals("initX")) {
                            // A value that is not a number throws NumberFormatException, which is
                            // not caught and ends loading before the remaining lines.
                            initX = Integer.parseInt(parts[1]);
                        } else if (parts[0].equals("initY")) {
                            initY = Integer.parseInt(parts[1]);
                        } else if (parts[0].equals("debug")) {
                            // Any value other than "true" turns off both debug and verbose.
                            if (parts[1].equals("true")) {
                                debug = true;
                                verbose = true;
                            } else {
                                debug = false;
                                verbose = false;
                            }
                        } else if (parts[0].equals("usePng")) {
                            if (parts[1].equals("true")) {
                                usePng = true;
                            } else {
                                usePng = false;
                            }
                        } else if (parts.length == 2) {
                            extraSettings.put(parts[0], parts[1]);
                        }
                    }
                }
            }
        } catch (IOException e) {
        }
    }
}
