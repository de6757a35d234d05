/*
 * Static logger that prefixes each message with the caller's source file, line and method, then
 * sends it to standard output, java.util.logging or an output stream depending on mode. log and
 * logException pass when level is at most 4, while logFormatted passes only when level is at most
 * 1. All three funnel into writeLog.
 */
package com.auth.log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

public class AuthLogger {

	/**
	 * Compared against fixed ranks. The default 0 lets every call through, 2 to 4 silence only
	 * logFormatted, and above 4 silences everything.
	 */
	public static int level = 0;
	
	// 0: 标准输出，1: Logger，2: 输出流
	public static int mode = 1;
	
	private static OutputStream stream;
	
	private static Logger logger = Logger.getLogger("BLLog");	
	
    public static void logException(Exception e) {
    	
    	if (4 >= level) {
    		StringWriter sw = new StringWriter();
        	PrintWriter pw = new PrintWriter(sw, true);
        	e.printStackTrace(pw);
            	
        	writeLog(sw.toString());
    	}    		
    }
    	
    public static void log(String msg) {
    	
    	if (4 >= level) {
    		writeLog(msg);
    	}    		
    }
    
    public static void logFormatted(String format, Object... args){
    	
    	if (1 >= level) { 
    		// With no arguments the format is written verbatim, so a literal % in it is never
    		// parsed by String.format.
    		if (args.length == 0) {
                writeLog(format);
            } else {
    		    writeLog(String.format(format, args));
            }
    	}    		
    }    
    
    private static void writeLog(String msg) {
    	
    	// Index 0 is writeLog and index 1 is the public log method, so index 2 is the code that
    	// called the logger.
    	StackTraceElement element = new Throwable().fillInStackTrace().getStackTrace()[2];
    	String clazz = element.getFileName();
    	int line = element.getLineNumber();
    	String method = element.getMethodName();
    	msg = String.format("[%s,%d,%s] %s", clazz, line, method, msg);
    	
    	if (mode == 0) {
    		
    		System.out.println(msg);	
    		
		} else if (mode == 2) {
			
			// In stream mode a null stream drops the message, and write failures are reported
			// through the Logger instead.
			if (stream != null) {
				try {
					byte[] bytes = msg.getBytes("utf-8");
					stream.write(bytes, 0, bytes.length);
					
					if (!msg.endsWith("\n")) {
						stream.write("\n".getBytes());
					}				
					
				} catch (IOException e) {		        	
				    logger.warning(e.getMessage());
				}
			}
			
		} else if (mode == 1) {
			
			logger.warning(msg);
		}
    }
	
}
