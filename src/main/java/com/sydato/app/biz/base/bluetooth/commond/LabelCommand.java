/*
 * Builds a TSPL label program. Each add method formats one command line, ends it with CRLF,
 * encodes it as GB2312 and appends the bytes to one shared Vector in call order. getCommand
 * returns that Vector for writing to a printer port. Because CLS clears the print buffer, anything
 * drawn before it is lost, so drawing commands go after addCls and PRINT goes last.
 */
package com.sydato.app.biz.base.bluetooth.commond;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * 标签打印机 TSPL 指令：按调用顺序拼成一行行指令，getCommand() 得到发给打印机的字节（GB2312）。
 */
public class LabelCommand {

    /**
     * Every add call appends here and nothing clears it, so one instance holds one job; getCommand
     * returns this same Vector.
     */
    private final Vector<Byte> command = new Vector<>();

    /**
     * In each enum, value is the token written into the command line.
     */
    public enum DENSITY {
        DNESITY8(8);
        private final int value;

        DENSITY(int value) {
            this.value = value;
        }
    }

    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);
        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0), MIRROR(1);
        private final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    public enum FONTTYPE {
        SIMPLIFIED_CHINESE("TSS24.BF2");
        private final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    public enum ROTATION {
        ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);
        private final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum FONTMUL {
        MUL_1(1), MUL_2(2);
        private final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    public enum BARCODETYPE {
        CODE128("128");
        private final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }
    }

    /** 条码下方是否印可读文字 */
    public enum READABEL {
        DISABLE(0), EANBEL(1);
        private final int value;

        READABEL(int value) {
            this.value = value;
        }
    }

    /** 标签宽高，单位 mm */
    public void addSize(int width, int height) {
        // addSize(40, 30) gives "SIZE 40 mm,30 mm".
        add("SIZE " + width + " mm," + height + " mm");
    }

    /** 标签间隙，单位 mm */
    public void addGap(int gap) {
        // addGap(2) gives "GAP 2 mm,0 mm"; the second value is always 0 mm.
        add("GAP " + gap + " mm,0 mm");
    }

    public void addDensity(DENSITY density) {
        add("DENSITY " + density.value);
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        // FORWARD with NORMAL gives "DIRECTION 0,0".
        add("DIRECTION " + direction.value + "," + mirror.value);
    }

    /** 清除打印缓冲区 */
    public void addCls() {
        add("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScal, FONTMUL yScal, String text) {
        // addText(10, 20, SIMPLIFIED_CHINESE, ROTATION_0, MUL_1, MUL_1, "A") gives TEXT
        // 10,20,"TSS24.BF2",0,1,1,"A"; the text is placed between the quotes exactly as given.
        add("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xScal.value + ","
                + yScal.value + ",\"" + text + "\"");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation,
                             String content) {
        // The two values after rotation are always 2,2; for example CODE128, height 60, EANBEL,
        // ROTATION_0, content "123" at 10,80 gives BARCODE 10,80,"128",60,1,0,2,2,"123".
        add("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.value + ","
                + rotation.value + ",2,2,\"" + content + "\"");
    }

    public void addBox(int x, int y, int xend, int yend, int thickness) {
        add("BOX " + x + "," + y + "," + xend + "," + yend + "," + thickness);
    }

    /** 打印 m 组，每组 n 份 */
    public void addPrint(int m, int n) {
        // addPrint(1, 3) gives "PRINT 1,3".
        add("PRINT " + m + "," + n);
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    private void add(String line) {
        try {
            // GB2312 makes Chinese text bytes match the printer font; characters outside that
            // charset are replaced by '?' bytes.
            for (byte b : (line + "\r\n").getBytes("GB2312")) {
                command.add(b);
            }
        } catch (UnsupportedEncodingException e) {
            // If the charset were missing, the whole line would be skipped and the job would go on
            // without it.
            e.printStackTrace();
        }
    }
}
