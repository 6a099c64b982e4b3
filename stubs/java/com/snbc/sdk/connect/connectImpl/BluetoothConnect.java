// Stand-in for the SNBC printer SDK's BluetoothConnect (not obtainable here): only held as a field type, nothing is called on it.
package com.snbc.sdk.connect.connectImpl;

public class BluetoothConnect {
}
