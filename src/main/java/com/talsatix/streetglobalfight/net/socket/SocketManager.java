/*
 * Keeps one non-blocking TCP connection to a host and port. The constructor connects it, and this
 * thread serves it. run waits on a selector. On each pass it either reads incoming text into the
 * read queue, split into lines, or sends one string polled from the write queue; the caller
 * supplies and shares both queues. closeThread sets the stop flag and wakes the selector, so the
 * loop closes the channel and selector and returns. If an IOException ends the loop first,
 * including a failed connect or an end of stream, the registered listener is told the socket
 * closed.
 */
package com.talsatix.streetglobalfight.net.socket;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;

public class SocketManager extends Thread {
    public static final String TAG = "SocketManager";
    
    public String mIpAddress;
    public int mPort;
    
    Queue<String> mWriteQueue;
    Queue<String> mReadQueue;
    
    SocketChannel mSocketChannel;
    Selector selector;
    
    /**
     * Only one listener is held; each call to addOnSocketClosedListener replaces the previous one.
     */
    private OnSocketClosedListener mListener;
    /**
     * Volatile because closeThread sets it from another thread while run reads it on every pass.
     */
    private volatile boolean stop = false;
    private Object updateLock = new Object();
    
    /**
     * read takes at most 5024 bytes per call.
     */
    ByteBuffer readBuff = ByteBuffer.allocate(5024);
    /**
     * Each outgoing message must fit in 1024 bytes, or put in write throws
     * BufferOverflowException.
     */
    ByteBuffer writeBuff = ByteBuffer.allocate(1024);
        
    public SocketManager(String ipAddress, int port, Queue<String> writeQueue, Queue<String> readQueue) {
        mIpAddress = ipAddress;
        mPort = port;
        
        mWriteQueue = writeQueue;
        mReadQueue = readQueue;
        
        try{
            // If the connect fails after the channel is open, the exception is only printed; run
            // then finds the channel unconnected and ends through its IOException path.
            selector = Selector.open();
            mSocketChannel = SocketChannel.open();
            synchronized (updateLock) {
                selector.wakeup(); // wake up selector to register a channel
                mSocketChannel.configureBlocking (false);
                mSocketChannel.connect(new InetSocketAddress(mIpAddress, mPort));
                // busy-wait until the non-blocking connect completes
                while(!mSocketChannel.finishConnect()){
                 } 
                // Read and write interest are both registered, so select returns almost at once
                // whenever the socket can take data; the 250 ms sleep in run is what paces the
                // loop.
                mSocketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void addOnSocketClosedListener(OnSocketClosedListener l){
        mListener = l;
    }
        
    @Override
    public void run() {
        // Taking and releasing updateLock makes run wait while the constructor's
        // connect-and-register block still holds it.
        synchronized (updateLock) {
        }
        try {
            // A connection that failed in the constructor ends the thread as a lost one does.
            if (!mSocketChannel.isConnected())
                throw new IOException("not connected to " + mIpAddress + ":" + mPort);
            // wait for events
            while (!stop){
                // select blocks until a key is ready or closeThread calls wakeup; a wakeup with
                // nothing ready gives 0, and the loop rechecks stop.
                int readyChannels = selector.select();
                if (readyChannels == 0)
                    continue;
                Set<SelectionKey> selectedKeys = selector.selectedKeys();
                Iterator<SelectionKey> keyIterator = selectedKeys.iterator();
                
                while(keyIterator.hasNext()) {
                    SelectionKey selectedKey = keyIterator.next();
                    
                    // The selector never removes handled keys from the selected set itself, so
                    // without this the same key would be handled again on the next pass.
                    keyIterator.remove();
                        
                    if(!selectedKey.isValid())
                        continue;
                    // Accept and connect events are ignored. Because the checks are chained, a key
                    // that is both readable and writable is only read on that pass, and its write
                    // waits for a later pass.
                    if (selectedKey.isAcceptable()) {}
                    else if (selectedKey.isConnectable()) {}
                    else if (selectedKey.isReadable()) {
                        read(selectedKey);
                    }
                    else if (selectedKey.isWritable()) {
                        write(selectedKey);
                   }
                }
                try {
                    // Each pass sends at most one queued string, so with this pause ten queued
                    // messages take about 2.5 seconds or more to go out.
                    sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Normal stop path. The listener is called only when an IOException ends the loop
            // before closeThread() has asked it to stop.
            mSocketChannel.socket().close();
            mSocketChannel.close();
            mSocketChannel = null;
            selector.close();
            selector = null;
            return;
        } catch (IOException e) {
            try {
                mSocketChannel.socket().close();
                mSocketChannel.close();
                mSocketChannel = null;
                selector.close();
                selector = null;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if(mListener != null && !stop)
                mListener.onScocketClosed();
            e.printStackTrace();
        }
    }
    
    public void read(SelectionKey selectedKey) throws IOException {
        Log.i(TAG, "read but commented  ");
        SocketChannel socketChannel = (SocketChannel) selectedKey.channel();
        int byteCount = 0;
        // After get the buffer's position equals its limit, so the next read has no room, returns
        // 0 and ends the loop; each call takes one chunk of up to 5024 bytes and leaves the rest
        // for a later pass.
        readBuff.clear();
        // Runs until read returns 0 or -1; -1, the end of the stream, ends the connection as an
        // IOException does. Each chunk is split on its own, so a line spanning two reads is queued
        // as two entries.
        while((byteCount = socketChannel.read(readBuff)) > 0 ){
            readBuff.flip();
            byte bytesArray[] = new byte[byteCount];
            readBuff.get(bytesArray, 0, byteCount);

            String result = new String(bytesArray, Charset.forName("UTF-8"));
            // split drops trailing empty strings, so "a\nb\n" queues "a" and "b", while "a\n\nb"
            // also queues an empty string between them.
            final String[] splitted = result.split("\\r?\\n");
            for(String e : splitted){
                mReadQueue.add(e);
            }
            
            Log.i(TAG, "read data:" + readBuff.toString());
        }
        if (byteCount < 0)
            throw new IOException("connection closed by the server");
    }
    
    public void write(SelectionKey selectedKey) throws IOException{
        // poll returns null on an empty queue, so a writable socket with nothing to send costs no
        // work.
        String data = mWriteQueue.poll();
        if(data == null)
            return;
        SocketChannel socketChannel = (SocketChannel) selectedKey.channel();
        writeBuff.clear();
        // getBytes uses the platform default charset, while read decodes as UTF-8.
        writeBuff.put(data.getBytes());
        writeBuff.flip();
        // A non-blocking write may send only part of the buffer, so this repeats until every byte
        // is gone.
        while(writeBuff.hasRemaining()){
            socketChannel.write(writeBuff);
        }
        Log.i(TAG, "write data: " + data);
    }
    
    public void closeThread(){
        // wakeup makes a blocked select return, so the loop sees stop without waiting for network
        // activity.
        stop = true; 
        selector.wakeup();
    }
    
    public interface OnSocketClosedListener {
        public void onScocketClosed();
    }
}
