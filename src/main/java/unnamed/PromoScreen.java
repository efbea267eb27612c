package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Carousel of recommended games. Each one shows a title, an image and scrolling text, with a
 * download soft key.
 */
public final class PromoScreen implements Screen2 {
    private GameCanvas2 canvas;
    private Image[] images;
    private boolean arrowBlink = true;
    /**
     * Reuses the shared ScrollText instance when one exists, so its state is shared with other
     * users of it.
     */
    private ScrollText textBox = ScrollText.instance == null ? new ScrollText() : ScrollText.instance;
    private int textY;
    private int tick;
    private boolean selected = false;
    private int blinkTick;
    private byte gameCount = 1;
    private byte current = 0;
    private String[] descriptions = {"曾经沧海难为水，\n除却巫山不是云。 \n取次花丛懒回顾，\n半缘修道半缘君。", "下载新高，\n料理之王，\n感动经营，\n害羞告白等着您！", "腾讯动作热门推荐，\n爽快战斗华丽必杀。\n丰富武器强化系统，\n绝色美女与你陪伴!"};
    private String[] titles = {"月光公主之吻", "开心小厨娘", "狄仁杰-剑侠问江湖"};
    private String[] urls;

    public PromoScreen(GameCanvas2 gameCanvas) {
        canvas = gameCanvas;
        // The game count comes from titles; descriptions must have the same length, otherwise only
        // a stack trace is printed.
        this.gameCount = (byte) titles.length;
        this.images = new Image[this.gameCount];
        urls = new String[this.gameCount];
        if (descriptions.length != this.gameCount) {
            new Exception("推荐游戏数量必须与描述数量一致！").printStackTrace();
        }
    }

    public final void release() {
        for (int i = 0; i < this.gameCount; i++) {
            this.images[i] = null;
        }
    }

    private void layoutText() {
        // Text starts below the title (top 5, font height, 6 px gap) and the current image, so the
        // image must already be loaded.
        this.textY = 5 + GameGlobals.smallFont.getHeight() + 6 + this.images[this.current].getHeight();
        if (this.descriptions[this.current] != null) {
            ScrollText box = this.textBox;
            String text = this.descriptions[this.current];
            Font font = GameGlobals.smallFont;
            // Wrap width leaves 50 px of margin; height leaves room for the soft-key strip.
            int width = GameGlobals.screenWidth - 50;
            int height = GameGlobals.screenHeight - this.textY - GameGlobals.smallFont.getHeight();
            box.font = font;
            box.mode = 0;
            box.finished = false;
            box.topLine = 0;
            box.typingLine = 0;
            box.typedChars = 0;
            if (height < font.getHeight()) {
                box.boxHeight = font.getHeight();
            } else {
                box.boxHeight = height;
            }
            // The box is at least one wide CJK glyph wide, so a line always fits at least one
            // character.
            if (width < font.charWidth((char) 21704)) {
                box.boxWidth = font.charWidth((char) 21704);
            } else {
                box.boxWidth = width;
            }
            // Example: a 60 px box with a 12 px font gives 5 visible lines.
            box.visibleLines = box.boxHeight / box.font.getHeight();
            if (text == null) {
                box.lines = null;
            } else {
                int pos = 0;
                int lineWidth = 0;
                Vector wrapped = new Vector();
                // wrap the text into lines that fit the box width
                while (text.length() > pos) {
                    switch (text.charAt(pos)) {
                        // A tab becomes seven spaces at the same position and is measured again on
                        // the next pass.
                        case '\t':
                            StringBuffer stringBuffer = new StringBuffer(text);
                            stringBuffer.deleteCharAt(pos);
                            stringBuffer.insert(pos, "       ");
                            text = stringBuffer.toString();
                            break;
                        case '\n':
                            wrapped.addElement(text.substring(0, pos));
                            text = text.substring(pos + 1);
                            pos = 0;
                            lineWidth = 0;
                            break;
                        default:
                            // A character that would overflow starts a new line and is not
                            // consumed until the next pass.
                            if (lineWidth + font.charWidth(text.charAt(pos)) > box.boxWidth) {
                                wrapped.addElement(text.substring(0, pos));
                                text = text.substring(pos);
                                pos = 0;
                                lineWidth = 0;
                            } else {
                                lineWidth += font.charWidth(text.charAt(pos));
                                pos++;
                            }
                            break;
                    }
                }
                // Whatever is left becomes the last line; after a trailing newline that line is
                // empty.
                wrapped.addElement(text);
                box.lines = new String[wrapped.size()];
                wrapped.copyInto(box.lines);
            }
            if (box.lines != null) {
                box.lineCount = box.lines.length;
            }
            box.tick = 0;
        }
    }

    public final void init() {
        for (int i = 0; i < this.gameCount; i++) {
            // Images are loaded only once, from /rcd1.png upward; release() clears them.
            if (this.images[i] == null) {
                this.images[i] = loadImage("/rcd" + (i + 1) + ".png");
            }
        }
        this.current = (byte) 0;
        this.selected = false;
        layoutText();
        this.urls[0] = MainLet.instance.getAppProperty("Tj1Url");
        this.urls[1] = MainLet.instance.getAppProperty("Tj2Url");
        this.urls[2] = MainLet.instance.getAppProperty("Tj3Url");
        // URLs come from the app properties Tj1Url, Tj2Url and so on; a missing one stays null and
        // opens nothing.
        for (int i = 0; i < this.urls.length; i++) {
            this.urls[i] = MainLet.instance.getAppProperty("Tj" + (i + 1) + "Url");
        }
    }

    public final void onPointerReleased(int x, int y) {
    }

    public final void readState(DataInputStream in) {
    }

    public final void writeState(RecordWriter out) {
    }

    public final void update() {
        this.tick++;
        // The side arrows toggle every second tick.
        if ((this.tick & 1) == 0) {
            this.arrowBlink = !this.arrowBlink;
        }
        // The carousel moves on by itself every 50 ticks, wrapping to the first game.
        if (this.tick >= 50) {
            this.tick = 0;
            this.current = (byte) (this.current + 1);
            this.current = this.current >= this.gameCount ? (byte) 0 : this.current;
            layoutText();
        }
        if (GameGlobals.isRightSoftKey()) {
            canvas.setState(canvas.menuState, true, false, false);
            GameGlobals.clearKeys();
            return;
        }
        if (GameGlobals.isLeftSoftKey()) {
            if (this.urls[this.current] != null) {
                try {
                    // Opens the game's URL, then exits the canvas whether or not the request
                    // succeeded.
                    MainLet.instance.platformRequest(this.urls[this.current]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            GameCanvas2.instance.requestQuit();
            GameGlobals.clearKeys();
            return;
        }
        if (GameGlobals.isMoveLeft()) {
            this.current = (byte) (this.current - 1);
            // Moving left from the first game wraps to the last.
            this.current = this.current < 0 ? (byte) (this.gameCount - 1) : this.current;
            this.tick = 0;
            layoutText();
            GameGlobals.clearKeys();
            return;
        }
        if (GameGlobals.isMoveRight()) {
            this.current = (byte) (this.current + 1);
            this.current = this.current >= this.gameCount ? (byte) 0 : this.current;
            this.tick = 0;
            layoutText();
            GameGlobals.clearKeys();
            return;
        }
        if (GameGlobals.isMoveUp()) {
            if (this.textBox.topLine > 0) {
                this.textBox.scroll(-1);
            }
        } else if (GameGlobals.isMoveDown() && this.textBox.topLine < this.textBox.lineCount - this.textBox.visibleLines) {
            this.textBox.scroll(1);
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
        graphics.setColor(0xFF0000);
        graphics.setFont(GameGlobals.smallFont);
        graphics.drawString(this.titles[this.current], GameGlobals.screenWidth >> 1, 5, Graphics.TOP | Graphics.HCENTER);
        graphics.setFont(GameGlobals.largeFont);
        if (this.arrowBlink) {
            graphics.drawString(">>", GameGlobals.screenWidth, GameGlobals.screenHeight >> 1, Graphics.TOP | Graphics.RIGHT);
            graphics.drawString("<<", 0, GameGlobals.screenHeight >> 1, Graphics.TOP | Graphics.LEFT);
        } else {
            // On the other blink phase the arrows move 3 px inward, which makes them appear to
            // pulse.
            graphics.drawString(">>", GameGlobals.screenWidth - 3, GameGlobals.screenHeight >> 1, Graphics.TOP | Graphics.RIGHT);
            graphics.drawString("<<", 3, GameGlobals.screenHeight >> 1, Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawImage(this.images[this.current], GameGlobals.screenWidth >> 1, 5 + GameGlobals.smallFont.getHeight() + 3, Graphics.TOP | Graphics.HCENTER);
        ScrollText box = this.textBox;
        int x = GameGlobals.canvasWidth >> 1;
        int y = this.textY;
        graphics.setColor(0xFFFFFF);
        graphics.setFont(box.font);
        switch (box.mode) {
            // Mode 0 shows a static page starting at topLine.
            case 0:
                for (int line = box.topLine; line - box.topLine < box.visibleLines && line < box.lines.length; line++) {
                    graphics.drawString(box.lines[line], x, y + (box.font.getHeight() * (line - box.topLine)), Graphics.TOP | Graphics.HCENTER);
                }
                break;
            // Mode 1 scrolls one line every 25 ticks and finishes 40 ticks after reaching the last
            // page.
            case 1:
                box.tick++;
                if (!box.finished) {
                    for (int line = box.topLine; line - box.topLine < box.visibleLines && line < box.lines.length; line++) {
                        graphics.drawString(box.lines[line], x, y + (box.font.getHeight() * (line - box.topLine)), Graphics.TOP | Graphics.HCENTER);
                    }
                    if (box.tick % 25 == 0 && box.topLine < box.lines.length - box.visibleLines) {
                        box.topLine++;
                        if (box.topLine == box.lines.length - box.visibleLines) {
                            box.tick = 0;
                        }
                    }
                    if (box.topLine >= box.lines.length - box.visibleLines && box.tick == 40) {
                        box.finished = true;
                    }
                }
                break;
            // Mode 2 types one character every second tick, then moves to the next line.
            case 2:
                box.tick++;
                if (!box.finished) {
                    for (int line = box.topLine; line - box.topLine < box.visibleLines && line < box.lines.length; line++) {
                        if (line < box.typingLine) {
                            graphics.drawString(box.lines[line], x, y + (box.font.getHeight() * (line - box.topLine)), Graphics.TOP | Graphics.HCENTER);
                        }
                        if (line == box.typingLine) {
                            graphics.drawSubstring(box.lines[line], 0, box.typedChars, x, y + (box.font.getHeight() * (line - box.topLine)), Graphics.TOP | Graphics.HCENTER);
                            if (box.typedChars != box.lines[line].length() && box.tick % 2 == 0) {
                                box.typedChars++;
                                if (box.typedChars == box.lines[line].length() && box.typingLine - box.topLine < box.visibleLines) {
                                    box.typingLine++;
                                    box.typedChars = 0;
                                    box.tick = 0;
                                }
                            }
                        }
                    }
                    // When a full page has been typed, it pauses 10 ticks and then jumps a whole
                    // page.
                    if (box.typingLine - box.topLine == box.visibleLines && box.tick == 10) {
                        box.scroll(box.visibleLines);
                        if (box.topLine >= box.lineCount) {
                            box.finished = true;
                        }
                    } else if (box.typingLine == box.lineCount && box.tick == 10) {
                        box.finished = true;
                    }
                }
                break;
            default:
                break;
        }
        String back = "返回";
        String download = "免费下载";
        graphics.setColor(0);
        // Clears a strip of one font height for the soft-key labels.
        graphics.fillRect(0, GameGlobals.screenHeight - GameGlobals.smallFont.getHeight(), GameGlobals.screenWidth, GameGlobals.smallFont.getHeight());
        graphics.setColor(0xFF0000);
        graphics.drawString(download, 0, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        graphics.setColor(0xEBE9E9);
        graphics.drawString(back, GameGlobals.screenWidth, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        this.blinkTick++;
        // blinking scroll arrows
        if (this.textBox.topLine > 0 && this.blinkTick % 12 < 8) {
            graphics.setColor(0xFFFFFF);
            graphics.fillTriangle(GameGlobals.screenWidth / 2 - 14, GameGlobals.screenHeight - 3, GameGlobals.screenWidth / 2 - 4, GameGlobals.screenHeight - 3, GameGlobals.screenWidth / 2 - 9, GameGlobals.screenHeight - 12);
        }
        if (this.textBox.topLine < this.textBox.lineCount - this.textBox.visibleLines && this.blinkTick % 12 > 4) {
            graphics.setColor(0xFFFFFF);
            graphics.fillTriangle(GameGlobals.screenWidth / 2 + 14, GameGlobals.screenHeight - 12, GameGlobals.screenWidth / 2 + 3, GameGlobals.screenHeight - 12, GameGlobals.screenWidth / 2 + 9, GameGlobals.screenHeight - 3);
        }
    }

    /**
     * Only .png paths are loaded; any other path, or a load failure, returns null.
     */
    private static Image loadImage(String path) {
        if (path.endsWith(".png")) {
            try {
                return Image.createImage(path);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
