/*
 * Runs a local HTTP server on a loopback port chosen by the system and sends every request to one
 * MyETHTTPRequestHandler. The calls go in order: setup binds the channel and registers it with a
 * selector, start launches the accept loop thread, and close ends it. Each accepted channel is
 * wrapped in a ConnectionHandler, which serves one request and then shuts the connection down.
 * With the default flags serveConnection gives each connection its own thread; the other modes use
 * one queued worker thread or run inline on the accept thread. The observer receives
 * "CreatedHTTPSERVER" once, on the first start.
 */
package com.valbelia.http;

import android.util.Log;

import com.ZenteTix.MyETCoreConductor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;

public class MyETHTTPServer {

    /**
     * Runs queued handlers one at a time on its own thread and waits on itself while the queue is
     * empty; pushWork wakes it.
     */
    public class WorkerThreadHandle implements Runnable {
        Queue<ConnectionHandler> queue = new LinkedList<ConnectionHandler>();

        Boolean running = false;

        public WorkerThreadHandle() throws IOException {
        }

        public Boolean pushWork(ConnectionHandler h) {
            Boolean ret = queue.offer(h);
            synchronized (this) {
                this.notifyAll();
            }
            return ret;
        }

        /**
         * Clearing running ends the loop after its current pass.
         */
        public void stop() {
            synchronized (this) {
                this.notify();
            }
            this.running = false;
        }

        @Override
        public void run() {
            this.running = true;
            while (running) {
                ConnectionHandler handle = queue.poll();

                if (handle != null) {
                    handle.run();
                }

                try {
                    synchronized (this) {
                        // Waiting only when the queue is empty keeps work pushed during a run from
                        // being left until the next push.
                        if (queue.isEmpty())
                            this.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Binds the accepted socket at construction; run serves a single request and then shuts the
     * connection, so a kept-alive connection is not reused.
     */
    public class ConnectionHandler implements Runnable {
        DefaultHttpServerConnection connection = new DefaultHttpServerConnection();
        HttpResponse response;

        public ConnectionHandler(SocketChannel channel) throws IOException {
            // A channel from accept starts in blocking mode, which the stream-based connection
            // needs.
            connection.bind(channel.socket(), serverPara);
        }

        @Override
        public void run() {
            HttpContext context = new BasicHttpContext(null);
            try {
                if (connection.isOpen() && !Thread.interrupted()) {
                    // I/O, protocol and runtime errors are printed and swallowed, so the shutdown
                    // below still runs.
                    httpService.handleRequest(connection, context);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            try {
                if (connection.isOpen()) connection.shutdown();
                connection = null;
            } catch (IOException e) {
            }
        }
    }
    
    MyETCoreConductor.CoreEventObserver callback;

    private String logTag = "MyETHTTPServer";
    private ServerSocket listenSocket = null;
    /**
     * Port 0 lets the system pick a free port; getCurrentPort reports which one.
     */
    int START_PORT = 0;
    int MAX_TESTSOCKET = 100;
    Boolean running = false;
    Boolean worker_threading = false;
    Boolean multiple_threading = true;
    Boolean hasStared = false;
    
    WorkerThreadHandle worker = null;
    Thread main_thread = null;

    private ConnectionReuseStrategy reuseStrategy = new DefaultConnectionReuseStrategy();
    MyETHTTPRequestHandler requestHandler;
    private HttpRequestHandlerRegistry handlerRegistry = new HttpRequestHandlerRegistry();
    private BasicHttpProcessor myETHttpProcessor = new BasicHttpProcessor();
    /**
     * Field initializers run in order, so the parameters exist before the constructor hands them
     * to httpService.
     */
    private HttpParams serverPara = createMyETServerHttpParams();
    private HttpService httpService = new HttpService(myETHttpProcessor, reuseStrategy,
            new DefaultHttpResponseFactory());

    public MyETHTTPServer() {
        // Setup the implicit components for http server.
        httpService.setParams(serverPara);
        httpService.setHandlerResolver(handlerRegistry);

        requestHandler = new MyETHTTPRequestHandler();
        // The "*" pattern matches every request URI.
        handlerRegistry.register("*", requestHandler);

    }

    /**
     * On failure listenSocket is cleared, so start's thread then does nothing and getCurrentPort
     * returns -1.
     */
    public Boolean setup(MyETCoreConductor.CoreEventObserver listener) {
        this.callback = listener;
        if ( requestHandler != null)
        	requestHandler.setCoreEventObserver( listener);
        try {
            SocketInitialization();
        } catch (IOException e) {
            Log.e(logTag, "Fail to initialization socket, stop.");
            this.listenSocket = null;
            return false;
        }
        return true;
    }

    public int getCurrentPort() {
        // Stays -1 before setup or after it fails.
        int port = -1;

        if (this.listenSocket != null) {
            port = listenSocket.getLocalPort();
        }

        return port;
    }

    public void start() {
        // The running loop keeps serving; a second one would share its selector
        if (main_thread != null && main_thread.isAlive())
            return;

        main_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Without a bound socket the thread ends at once.
                if (listenSocket != null) {
                    if (!hasStared){
                        hasStared = true;
                        callback.onEvent("CreatedHTTPSERVER");
                    }
                    running = true;
                    while (running) {
                        try {
                            // Blocks until a connection can be accepted or close calls wakeup.
                            socketSelector.select();
                            Set<SelectionKey> events = socketSelector.selectedKeys();
                            Iterator<SelectionKey> e = events.iterator();
                            // Only the server channel is registered, so the set holds its key at
                            // most; removing it lets the next select report it again.
                            for (int i = 0; i < events.size(); i++) {
                                SelectionKey key = e.next();
                                e.remove();
                                if (key.isAcceptable())
                                    serveConnection(serverChannel.accept());
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Closes the channel here too, after the loop ends, and then the selector.
                    close();
                    try {
                        socketSelector.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        main_thread.start();
    }

    private ServerSocketChannel serverChannel;
    private Selector socketSelector;

    public void close() {
        // Can be called from another thread; clearing running and closing the channel lets the
        // loop stop after its select returns.
        running = false;
        try {
            serverChannel.close();
            // Ends the loop's select, after which the loop closes the selector
            socketSelector.wakeup();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void serveConnection(SocketChannel socket) throws IOException {
        ConnectionHandler handle = new ConnectionHandler(socket);

        // worker_threading is false and multiple_threading true by default, so each connection
        // gets a new thread.
        if (worker_threading) {
            // The worker thread is created on the first connection; the work is queued before the
            // thread starts, so its first poll finds it.
            if (worker == null) {
                worker = new WorkerThreadHandle();
                worker.pushWork(handle);
                Thread t = new Thread(worker);
                t.start();
            }
            else {
                worker.pushWork(handle);
            }
        } else if (multiple_threading) {
            Thread t = new Thread(handle);
            t.start();
        } else {
            handle.run();
        }
    }

    private HttpParams createMyETServerHttpParams() {
        HttpParams params = new BasicHttpParams();
        // 60-second read timeout, 8 KB buffers, no stale-connection check, Nagle's algorithm off,
        // and a fixed Server header.
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 60000).setIntParameter(
                CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024).setBooleanParameter(
                CoreConnectionPNames.STALE_CONNECTION_CHECK, false).setBooleanParameter(
                CoreConnectionPNames.TCP_NODELAY, true).setParameter(CoreProtocolPNames.ORIGIN_SERVER,
                "MyETAndroidHTTPServer/1.1");

        return params;
    }

    private void SocketInitialization() throws IOException {
        // Binding to loopback accepts connections only from this device.
        InetSocketAddress addr = new InetSocketAddress("127.0.0.1", START_PORT);
        serverChannel = ServerSocketChannel.open();

        listenSocket = serverChannel.socket();
        this.listenSocket.bind(addr);
        Log.i(logTag, "Open socket success " + listenSocket.getInetAddress() + " "
                + listenSocket.getLocalPort());

        // A channel must be non-blocking before it can be registered with a selector.
        serverChannel.configureBlocking(false);
        listenSocket.setReuseAddress(true);

        socketSelector = Selector.open();
        serverChannel.register(socketSelector, SelectionKey.OP_ACCEPT);
    }
}
