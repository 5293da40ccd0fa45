/*
 * Holds one RFCOMM socket to the printer at a fixed MAC address. openPort connects and caches the
 * two streams, writeDataImmediately sends a byte Vector such as LabelCommand's, readData polls for
 * replies, and closePort drops the socket and both streams. Writes and reads need a successful
 * openPort first; otherwise they throw IOException.
 */
package com.sydato.app.biz.base.bluetooth.io;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.Vector;

/**
 * A serial (SPP) connection to one Bluetooth printer, by its MAC address.
 */
public class BluetoothPort {
    /**
     * The standard Serial Port Profile service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String mMacAddress;
    private BluetoothSocket mSocket;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    public BluetoothPort(String macAddress) {
        mMacAddress = macAddress;
    }

    public boolean equalsMacAddress(String macAddress) {
        // The comparison ignores case, so "aa:bb…" matches "AA:BB…"; a port built with a null
        // address never matches.
        return mMacAddress != null && mMacAddress.equalsIgnoreCase(macAddress);
    }

    public boolean isPortOpen() {
        // This is false before openPort and after closePort, because both null the socket.
        return mSocket != null && mSocket.isConnected();
    }

    /**
     * Connects (blocking); false without an adapter, with a bad address or when the printer does
     * not answer.
     */
    @SuppressLint("MissingPermission")
    public synchronized boolean openPort() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Android accepts only upper-case hex addresses here, so a lower-case address makes
        // openPort return false even though equalsMacAddress would match it.
        if (adapter == null || mMacAddress == null || !BluetoothAdapter.checkBluetoothAddress(mMacAddress)) {
            return false;
        }
        // Any earlier socket is closed first, so reopening replaces it instead of leaking it.
        closePort();
        try {
            // Discovery is cancelled because it slows down an RFCOMM connect.
            adapter.cancelDiscovery();
            BluetoothDevice device = adapter.getRemoteDevice(mMacAddress);
            mSocket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            // This blocks until connected or failed, so call it off the main thread.
            mSocket.connect();
            mInputStream = mSocket.getInputStream();
            mOutputStream = mSocket.getOutputStream();
            return true;
        } catch (IOException | SecurityException e) {
            // A failed connect leaves all three fields null, so isPortOpen is false.
            closePort();
            return false;
        }
    }

    public synchronized boolean closePort() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The fields are nulled even when close throws, so the port counts as closed either
            // way; the return value is false only when close threw.
            mSocket = null;
            mInputStream = null;
            mOutputStream = null;
        }
    }

    public void writeDataImmediately(Vector<Byte> data) throws IOException {
        if (mOutputStream == null) {
            throw new IOException("port not open");
        }
        // The Vector is unboxed into one array so it goes out in a single write; flush sends it at
        // once.
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        mOutputStream.write(bytes);
        mOutputStream.flush();
    }

    /**
     * Reads what has arrived into buffer; returns the count, 0 when nothing is waiting.
     */
    public int readData(byte[] buffer) throws IOException {
        if (mInputStream == null) {
            throw new IOException("port not open");
        }
        int available = mInputStream.available();
        // Reading only what available() reports keeps the call from blocking; the count is capped
        // at buffer.length, and any remainder waits for the next call.
        return available > 0 ? mInputStream.read(buffer, 0, Math.min(available, buffer.length)) : 0;
    }
}
