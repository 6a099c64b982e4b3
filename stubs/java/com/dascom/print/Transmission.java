// Stand-in for the Dascom printer SDK's Transmission (not obtainable here): the pipe that command bytes go through.
package com.dascom.print;

public class Transmission {

    public interface Pipe {
        /** @return true when the bytes reached the printer */
        boolean send(byte[] data);
    }
}
