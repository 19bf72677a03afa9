/*
 * Traces the route to each host in a configured list by sending single pings with a TTL of 1, 2, 3
 * and so on, and taking the address after "From" or "from" in each reply as that hop.
 * traceRouteConfig sets the list and the hop limit; run starts one worker thread that handles the
 * hosts in order. For each host, traceRouteTask runs the probes, parseSingleTrace records hop
 * lines, and the text builds up in resultString until one callback after the last host. cancel
 * sets flags that the loops check and clears the listener; all progress lives in the singleton's
 * fields.
 */
package com.un.sdk.traceRoute;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class UNTraceRoute {
    private static UNTraceRoute instance=null;
    /**
     * Only used as the object that run synchronizes on.
     */
    Thread traceTread;

    private ArrayList<String> ipList = new ArrayList<String>();
    private int maxTraceCount;
    private String targetIp;
    private String resultString="";
    /**
     * Hop lines ("address delay N ms\n") for the current host; cleared at the start of each
     * traceRouteTask.
     */
    private ArrayList<String> traceRouteIpList = new ArrayList<String>();
    private String singleResultIp;
    /**
     * Addresses already seen for the current host; a repeat ends that host's probing.
     */
    private ArrayList singleTraceIps;
    private String singleTraceRouteResult="";
    /**
     * canTrace stops the whole run; isStop ends only the current host's TTL loop.
     */
    private boolean canTrace=true;
    private boolean isStop=false;
    private UNTraceRouteListener listener;

    private UNTraceRoute(){}

    public static UNTraceRoute getInstance(){
        if (instance == null) {
            instance = new UNTraceRoute();
        }
        return instance;
    }

    public void setListener(UNTraceRouteListener listener){
        this.listener = listener;
    }

    /**
     * Resets both stop flags so a trace can run again after cancel; the listener is not set here,
     * and cancel cleared it, so setListener must be called again.
     */
    public void traceRouteConfig(ArrayList<String> ipList, int maxTraceCount){
        this.ipList = ipList;
        this.maxTraceCount = maxTraceCount;
        canTrace = true;
        isStop = false;
    }

    public void run(){

        if(ipList == null || ipList.size()==0){
            if (listener != null) {
                listener.onResult(9,"traceRoute error:ipList is null !!!");
            }
            return;
        }
        // A limit of 0 becomes 30 and stays in the field for later runs.
        if (maxTraceCount == 0){
            maxTraceCount = 30;
        }

        traceTread = new Thread();
        synchronized (traceTread){

            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean anyHops = false; // whether some host gave hops
                    for (int i = 0; i < ipList.size(); i++){
                        // Checked between hosts, so cancel takes effect before the next host
                        // starts.
                        if (!canTrace) {
                            return;
                        }

                        singleTraceIps = new ArrayList();
                        // Reset for each host because a repeated hop or an unanswered stop ends
                        // only that host's loop.
                        isStop = false;
                        targetIp = ipList.get(i);
                        singleTraceRouteResult = "";
                        traceRouteTask(i);//traceRoute

                        singleTraceRouteResult = "traceRoute " + (i+1) + "---"+ targetIp +"(" + singleResultIp + ")\n";

                        for (String hopLine:traceRouteIpList){
                            singleTraceRouteResult = singleTraceRouteResult + hopLine;
                        }

                        resultString = resultString + singleTraceRouteResult;
                        anyHops = anyHops || traceRouteIpList.size() != 0;

                        // Only the last host triggers the callback: type 8 with all hosts' text when
                        // any host gave hops, otherwise type 9.
                        if (i == ipList.size()-1 && listener != null){
                            System.out.print("traceRoute  =====  task done");

                            if (anyHops){
                                listener.onResult(8,resultString);
                            }else {
                                listener.onResult(9,"traceRoute error !!!");
                            }

                            // Cleared after the final callback so the next run starts with empty
                            // text.
                            resultString = "";
                        }
                    }
                }
            }).start();
        }
    }


    /**
     * The worker notices canTrace at its next check, parseSingleTrace ignores any further output,
     * and with the listener cleared no final callback is made.
     */
    public void cancel() {
        canTrace = false;
        isStop = true;
        singleResultIp = "";
        singleTraceRouteResult = "";
        traceRouteIpList.clear();
        listener = null;
        resultString = "";
    }

    private void traceRouteTask(int i) {

        try {
            traceRouteIpList.clear();

            // A rejected target throws into the catch below, which reports code 9; the worker then
            // goes on to the next host.
            if (targetIp == null || targetIp.startsWith("-")) {
                throw new IllegalArgumentException("invalid target: " + targetIp);
            }

            // ttl runs from 1 up to maxTraceCount, so the default 30 probes at most 30 hops.
            for(int ttl=1;ttl<=maxTraceCount;ttl++){

                if (isStop){
                    return;
                }

                String result = "";
                // "-t" sets the packet TTL, so the router that many hops away answers with a line
                // naming itself after "From".
                String[] command = {"ping", "-c", "1", "-t", String.valueOf(ttl), targetIp};

                long start = System.nanoTime();
                Process process = Runtime.getRuntime().exec(command);

                BufferedReader buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while((line = buf.readLine()) != null){
                    // After a cancel, reading stops early, and parseSingleTrace then discards the
                    // partial text.
                    if (!canTrace) {
                        break;
                    }
                    result = result + line;

                }
                buf.close();
                long end = System.nanoTime();
                // From the probe's start until ping has answered (its output ends): the hop's round trip.
                float delay_ms = (end - start) / 1000000f;

                // The output lines are joined without newlines before parsing.
                parseSingleTrace(result,delay_ms);

                // The wait comes after the output has been read. Because the catch is outside the
                // TTL loop, any exception ends this host's probing.
                process.waitFor();
            }

        } catch (Exception e) {
            System.out.println("Exception e ===== " + e);

            if (listener != null){
                // Every host that fails gets its own code 9 callback, so the listener can be
                // called several times before the final one.
                listener.onResult(9,e.toString());
            }
        }
    }

    public void parseSingleTrace(String result,float delay_ms) {

        if (!canTrace) {
            return;
        }

        String key = "From";
        // "From" is preferred over "from"; when neither appears, the hop is recorded as "***".
        if (!result.contains("From")){
            if (result.contains("from")){
                key = "from";
            }else {
                key = "";
            }
        }

        if (key != ""){
            singleResultIp = splitData(result,key,":");
        }else {
            singleResultIp = "***";
        }
        // Two decimals and no leading zero below 1: 12.3 gives "12.30" and 0.5 gives ".50".
        DecimalFormat df = new DecimalFormat(".00");
        String delay = df.format(delay_ms);

        String traceRouteStr = singleResultIp + " delay "+  delay + " ms\n";

        // A repeated address ends this host without adding a line; "***" never ends it, so hops
        // that never answer run on until maxTraceCount.
        if (singleResultIp != "***" && singleTraceIps.contains(singleResultIp)){
            isStop = true;
            return;
        }

        traceRouteIpList.add(traceRouteStr);
        singleTraceIps.add(singleResultIp);
    }

    public String splitData(String data,String startStr,String endStr){
        int startIndex=data.indexOf(startStr);
        int endIndex=data.lastIndexOf(endStr);

        return data.substring(startIndex+5,endIndex);
    }

    public interface UNTraceRouteListener {
        public void onResult(int callbackType, String result);
    }
}
