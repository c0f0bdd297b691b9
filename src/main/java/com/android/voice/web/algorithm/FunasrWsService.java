/*
 * Starts each remote client request on a new thread running a ClientThread, passing a null
 * Context.
 */
package com.android.voice.web.algorithm;

import com.android.voice.web.event.AudioResultEventSource;

public class FunasrWsService {

    public void remoteFunasrWsClient(String srvIp,String srvPort,String fileId, AudioResultEventSource source){
        new Thread(new ClientThread(srvIp, srvPort, fileId, source, null)).start();
    }
}
