/*
 * Pings a list of hosts one after another, using the system ping command on one background thread.
 * Results go to a single listener: type 6 with a text summary for every host, or type 7 with an
 * error. pingConfig supplies the hosts and the ping count, interval and timeout, so it must come
 * before run. The worker updates maxLoss and maxAverageDelay as each host finishes, so they hold
 * the whole run once type 6 is reported. cancel stops the run before its next host and drops the
 * listener.
 */
package com.un.sdk.ping;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UNPing {
    private static UNPing instance=null;

    private ArrayList<String> ipList = new ArrayList<String>();
    private int pingTimes;
    private int pingTimeInterval;
    private int pingTimeout;
    /**
     * Cleared by cancel and set again by pingConfig. The worker checks it before each host and
     * once more before reporting.
     */
    private boolean canPing=true;
    private UNPingListener listener;

    /**
     * Highest packet loss (%) and highest average delay (ms) over the hosts of the last run.
     */
    public double maxLoss;
    public double maxAverageDelay;

    /**
     * Takes the percentage from a summary line. In "4 packets transmitted, 3 received, 25% packet
     * loss" it yields 25.
     */
    private static final Pattern LOSS = Pattern.compile("([0-9.]+)% packet loss");
    /**
     * Captures the second number of the rtt summary, which is the average. In "=
     * 10.1/20.5/30.2/1.0 ms" it yields 20.5.
     */
    private static final Pattern RTT = Pattern.compile("= [0-9.]+/([0-9.]+)/");

    private UNPing(){}

    public static UNPing getInstance(){
        if (instance == null) {
            instance = new UNPing();
        }
        return instance;
    }

    public void setListener(UNPingListener listener){
        this.listener = listener;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void pingConfig(ArrayList<String> ipList, int pingTimes, int pingTimeInterval, int pingTimeout){
        this.ipList = ipList;
        this.pingTimes = pingTimes;
        this.pingTimeInterval = pingTimeInterval;
        this.pingTimeout = pingTimeout;
        canPing = true;
    }

    public void run(){

        // A null or empty list is reported as type 7 at once, on the caller's thread, and no
        // thread is started.
        if(ipList == null || ipList.size()==0){
            if (listener != null) {
                listener.onResult(7,"ping error:ipList is null !!!");
            }
            return;
        }

        // Hosts are pinged one after another on a single background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultString = "";
                // Reset at the start of each run, so a previous run's maxima never carry over.
                maxLoss = 0;
                maxAverageDelay = 0;
                try {
                    for (int i = 0; i < ipList.size(); i++){
                        if (!canPing) {
                            return;
                        }
                        String ip = ipList.get(i);
                        resultString = resultString + "ping " + (i+1) + "---" + ip + "\n" + pingTask(ip) + "\n";
                    }
                } catch (Exception e) {
                    System.out.println("Exception e ===== " + e);
                    if (listener != null){
                        listener.onResult(7,e.toString());
                    }
                    return;
                }
                // A cancel that comes during the last host still suppresses the report, even
                // though every ping finished.
                if (canPing && listener != null){
                    listener.onResult(6,resultString);
                }
            }
        }).start();
    }

    /**
     * Clearing the listener means a running ping ends without any callback.
     */
    public void cancel() {
        canPing = false;
        listener = null;
    }

    /**
     * Runs the host's ping for one ip and returns its loss and average delay as one line. A host
     * that gives no statistics counts as 100% loss.
     */
    private String pingTask(String ip) throws Exception {
        // A target starting with "-" would be read by ping as an option, so it is refused. The
        // refusal aborts the run through the worker's catch.
        if (ip == null || ip.startsWith("-")) {
            throw new IllegalArgumentException("invalid target: " + ip);
        }
        String[] command = {"ping", "-c", String.valueOf(pingTimes), "-i", String.valueOf(pingTimeInterval),
                "-W", String.valueOf(pingTimeout), ip};
        Process process = Runtime.getRuntime().exec(command);

        // Defaults kept when ping prints no statistics: 100% loss and -1 ms delay.
        double loss = 100;
        double avg = -1;
        BufferedReader buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // The output is read to its end before waitFor, so the process is never left blocked
        // writing to a full pipe.
        while((line = buf.readLine()) != null){
            Matcher m = LOSS.matcher(line);
            if (m.find()) {
                loss = Double.parseDouble(m.group(1));
            }
            m = RTT.matcher(line);
            if (line.startsWith("rtt") && m.find()) {
                avg = Double.parseDouble(m.group(1));
            }
        }
        buf.close();
        process.waitFor();

        maxLoss = Math.max(maxLoss, loss);
        // An average of -1 never raises the maximum, which starts at 0 each run. A host without
        // replies therefore counts toward maxLoss only.
        maxAverageDelay = Math.max(maxAverageDelay, avg);
        // Three replies out of four with a 20.5 ms average give "loss 25.0% average delay 20.5
        // ms".
        return "loss " + loss + "% average delay " + avg + " ms";
    }

    public interface UNPingListener {
        public void onResult(int callbackType, String result);
    }
}
