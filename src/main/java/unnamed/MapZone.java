package unnamed;

public final class MapZone {
    public int[] exits = new int[4];
    public int type;
    public int depth;
    public String mapName;

    /**
     * Spec is comma-separated as "up,down,left,right,kind,depth,mapName[,name]". The first two
     * fields are stored swapped into exits[1] and exits[0]. A kind other than b/m/r/e leaves type
     * at 0, the same as "b".
     */
    public MapZone(String spec) {
        // The literal "bigmap" skips parsing and leaves exits at zeros and depth at 0.
        if (spec.equals("bigmap")) {
            this.mapName = "bigmap";
            this.type = 500;
            return;
        }
        
        String[] parts = GameUtil.split(spec, ",");
        this.exits[0] = parseNumber(parts[1]);
        this.exits[1] = parseNumber(parts[0]);
        this.exits[2] = parseNumber(parts[2]);
        this.exits[3] = parseNumber(parts[3]);
        
        if (parts[4].equals("b")) {
            this.type = 0;
        } else if (parts[4].equals("m")) {
            this.type = 1;
        } else if (parts[4].equals("r")) {
            this.type = 2;
        } else if (parts[4].equals("e")) {
            this.type = 3;
        }
        
        this.depth = parseNumber(parts[5]);
        this.mapName = parts[6];
    }

    /**
     * Keeps only ASCII digits, so a sign or other text is dropped: "-12px" gives 12. Input with no
     * digits throws NumberFormatException.
     */
    private static int parseNumber(String text) {
        char[] chars = text.toCharArray();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                buffer.append(chars[i]);
            }
        }
        return Integer.valueOf(buffer.toString()).intValue();
    }
}
