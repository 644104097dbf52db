/*
 * Stand-in for the POS board's basesdk implementation (com.melvelia.basesdk_link.POSDeviceManagerImpl), which the
 * board ships in /data/basesdk/basesdkimpl.jar and POSDeviceManager looks up by this name. This host has no such
 * board: its printer keeps what it is told to print (printedLines) instead of putting it on paper, and its serial
 * port reads and writes the device file it is opened on. The board's other devices are not here (null).
 */
package com.melvelia.basesdk_link;

import android.graphics.Bitmap;

import com.melvelia.basesdk.POSDeviceManager;
import com.melvelia.basesdk.device.beeper.BeeperDevice;
import com.melvelia.basesdk.device.emv.EMVDevice;
import com.melvelia.basesdk.device.hsm.HSMDevice;
import com.melvelia.basesdk.device.icc.ICCCardDevice;
import com.melvelia.basesdk.device.led.LedDevice;
import com.melvelia.basesdk.device.msr.MSRDevice;
import com.melvelia.basesdk.device.picc.PICCCardDevice;
import com.melvelia.basesdk.device.pinpad.PINPadDevice;
import com.melvelia.basesdk.device.printer.OnPrintTaskListener;
import com.melvelia.basesdk.device.printer.PrinterDevice;
import com.melvelia.basesdk.device.printer.format.BarCodeFormat;
import com.melvelia.basesdk.device.printer.format.BitmapFormat;
import com.melvelia.basesdk.device.printer.format.PrintDensity;
import com.melvelia.basesdk.device.printer.format.QrCodeFormat;
import com.melvelia.basesdk.device.printer.format.TextFormat;
import com.melvelia.basesdk.device.psam.PSAMDevice;
import com.melvelia.basesdk.device.scanner.BackCameraDevice;
import com.melvelia.basesdk.device.scanner.ScannerDevice;
import com.melvelia.basesdk.device.serialport.SerialPortDevice;
import com.melvelia.basesdk.device.terminal.TerminalDevice;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class POSDeviceManagerImpl extends POSDeviceManager {

    private final Printer printer = new Printer();
    private final SerialPort serialPort = new SerialPort();

    @Override public PrinterDevice getPrinterDevice() { return printer; }
    @Override public SerialPortDevice getSerialPortDevice() { return serialPort; }

    @Override public TerminalDevice getTerminalDevice() { return null; }
    @Override public BackCameraDevice getBackCameraDevice() { return null; }
    @Override public ScannerDevice getScannerDevice() { return null; }
    @Override public BeeperDevice getBeeperDevice() { return null; }
    @Override public PINPadDevice getPINPadDevice() { return null; }
    @Override public MSRDevice getMsrDevice() { return null; }
    @Override public HSMDevice getHSMDevice() { return null; }
    @Override public LedDevice getLedDevice() { return null; }
    @Override public EMVDevice getEmvDevice() { return null; }
    @Override public ICCCardDevice getICCCardDevice() { return null; }
    @Override public PSAMDevice getPSAMDevice() { return null; }
    @Override public PICCCardDevice getPICCCardDevice() { return null; }

    /** Text and dotted lines are queued; startPrint "prints" the queue into printedLines and reports 0 (done). */
    public static class Printer extends PrinterDevice {
        private static final String DOTTED_LINE = "--------------------------------\n";
        private final List<String> queue = new ArrayList<>();
        public final List<String> printedLines = new ArrayList<>();

        @Override public synchronized void clear() { queue.clear(); }

        @Override public void startPrint(OnPrintTaskListener listener) {
            synchronized (this) {
                printedLines.addAll(queue);
                queue.clear();
            }
            if (listener != null) listener.onPrintResult(0);
        }

        /**
         * This stub always reports 0, whatever is queued, where the board's printer reports its
         * own state.
         */
        @Override public int queryStatus() { return 0; }

        /** Drops what is queued and not yet printed. */
        @Override public synchronized void cancel() { queue.clear(); }

        @Override public synchronized void printText(TextFormat format, String text) { queue.add(text); }

        @Override public synchronized void printMultiText(TextFormat format, String titleText, String contentText) {
            queue.add(titleText + contentText);
        }

        @Override public synchronized void printDottedLines(TextFormat format, int lineNumber) {
            for (int i = 0; i < lineNumber; i++) queue.add(DOTTED_LINE);
        }

        /**
         * This stub throws for bitmap, QR code and barcode printing, paper cutting, ESC commands
         * and the default-format and density methods, where the board's printer carries them out.
         */
        @Override public void printBitmap(BitmapFormat format, Bitmap bitmap) { throw unsupported(); }
        @Override public void printQrCode(QrCodeFormat format, String data) { throw unsupported(); }
        @Override public void printBarCode(BarCodeFormat format, String data) { throw unsupported(); }
        @Override public boolean cutPaper() { throw unsupported(); }
        @Override public boolean sendESCCommand(byte[] command) { throw unsupported(); }
        @Override public BarCodeFormat getDefaultBarCodeFormat() { throw unsupported(); }
        @Override public QrCodeFormat getDefaultQrCodeFormat() { throw unsupported(); }
        @Override public TextFormat getDefaultTextFormat() { throw unsupported(); }
        @Override public BitmapFormat getDefaultBitmapFormat() { throw unsupported(); }
        @Override public void setPrintDensity(PrintDensity density) { throw unsupported(); }
        @Override public PrintDensity getPrintDensity() { throw unsupported(); }
    }

    /** A serial port over the device file it is opened on (a tty, a pty, a FIFO or a plain file). */
    public static class SerialPort extends SerialPortDevice {
        private final Map<Integer, RandomAccessFile> files = new HashMap<>();
        private final Map<Integer, FileInputStream> inputs = new HashMap<>();
        private int nextFd = 1;

        /** @return a handle above 0, or -1 when the file can't be opened */
        @Override public synchronized int open(String portDev, int baud, boolean blockingFlag) {
            // The baud and blockingFlag arguments are ignored here, so the file keeps whatever
            // line settings it has, where the board's port would be opened at the given rate.
            try {
                RandomAccessFile file = new RandomAccessFile(portDev, "rw");
                files.put(nextFd, file);
                inputs.put(nextFd, new FileInputStream(file.getFD()));
                return nextFd++;
            } catch (IOException e) {
                return -1;
            }
        }

        /** Waits up to timeout ms for data; returns what is there (at most readLen bytes), empty when none, null on error. */
        @Override public byte[] read(int fd, int readLen, int timeout) {
            FileInputStream in;
            synchronized (this) { in = inputs.get(fd); }
            if (in == null) return null;
            try {
                long until = System.currentTimeMillis() + timeout;
                while (in.available() <= 0) {
                    if (System.currentTimeMillis() >= until) return new byte[0];
                    Thread.sleep(10);
                }
                byte[] buf = new byte[Math.min(readLen, in.available())];
                int n = in.read(buf);
                return n <= 0 ? new byte[0] : Arrays.copyOf(buf, n);
            } catch (IOException | InterruptedException e) {
                return null;
            }
        }

        @Override public int write(int fd, byte[] buffer) {
            RandomAccessFile file;
            synchronized (this) { file = files.get(fd); }
            if (file == null) return -1;
            try {
                file.write(buffer);
                return buffer.length;
            } catch (IOException e) {
                return -1;
            }
        }

        /**
         * This stub throws for reset, where the board's serial port resets the handle's port.
         */
        @Override public int reset(int fd) { throw unsupported(); }

        @Override public synchronized int close(int fd) {
            RandomAccessFile file = files.remove(fd);
            inputs.remove(fd);
            if (file == null) return -1;
            try {
                file.close();
                return 0;
            } catch (IOException e) {
                return -1;
            }
        }
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not on this stand-in board");
    }
}
