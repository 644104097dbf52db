/*
 * Stand-in for android_serialport_api.SerialPortFinder, which lists the tty devices that the kernel's
 * tty drivers register. This one lists the /dev/tty* device files.
 */
package android_serialport_api;

import java.io.File;
import java.util.Arrays;

public class SerialPortFinder {

    public String[] getAllDevicesPath() {
        File[] files = new File("/dev").listFiles((dir, name) -> name.startsWith("tty"));
        if (files == null) return new String[0];
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) paths[i] = files[i].getAbsolutePath();
        Arrays.sort(paths);
        return paths;
    }
}
