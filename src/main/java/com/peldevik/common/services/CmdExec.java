/*
 * Starts an external process from a single command string or an argument array. It keeps readers
 * on the process's standard output and error, so callers can read them or print them with
 * displayOutput. run must come first, because until then getStdOut, getStdErr and displayOutput
 * see null readers.
 */
package com.peldevik.common.services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CmdExec {

    private Process itsProcess;
    private BufferedReader itsStdOut;
    private BufferedReader itsStdErr;
       
    public void run(String command) throws IOException {
        itsProcess = Runtime.getRuntime().exec(command);
        getOutput();
    }
    
    public void run(String [] command) throws IOException {
        itsProcess = Runtime.getRuntime().exec(command);
        getOutput();
    }    
    
    public BufferedReader getStdOut() {
        return itsStdOut;
    }
    
    public BufferedReader getStdErr() {
        return itsStdErr;
    }
    
    /**
     * Prints all of stdout, then all of stderr, each under its own heading, and closes both
     * readers. Calling it again before the next run reads closed streams.
     */
    public void displayOutput() throws IOException {
        String line;
        
        System.out.println("stdout:");
        while ((line = itsStdOut.readLine()) != null) {
            System.out.println(line);
        }
        itsStdOut.close();

        System.out.println("stderr:");
        while ((line = itsStdErr.readLine()) != null) {
            System.out.println(line);
        }
        itsStdErr.close();
    }
    
    private void getOutput() {
        itsStdOut = new BufferedReader(new InputStreamReader(itsProcess.getInputStream()));        
        itsStdErr = new BufferedReader(new InputStreamReader(itsProcess.getErrorStream()));
    }
}
