// Stand-in for the Gprinter SDK's PortManager (not obtainable here): the port interface the printer code writes to.
package com.gprinter.io;

import java.io.IOException;
import java.util.Vector;

public abstract class PortManager {

    /** @return true when the port is open */
    public abstract boolean openPort();

    public abstract void writeDataImmediately(Vector<Byte> data, int offset, int len) throws IOException;

    public abstract boolean closePort();
}
