// Stand-in for mobile-ffmpeg's FFmpeg: runs this machine's ffmpeg binary with the given arguments.
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    // The ffmpeg started last, which cancel stops.
    private static volatile Process running;

    /**
     * Runs ffmpeg with these arguments, waits for it to end and returns its exit code (0 on
     * success). Its output is copied to System.out; its input is closed so it never waits for keys.
     */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            running = process;
            process.getOutputStream().close();
            process.getInputStream().transferTo(System.out);
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            // ffmpeg could not be started or the wait was cut short: report failure as ffmpeg would.
            return 1;
        }
    }

    /** Stops the ffmpeg that is running, if any; its execute then returns ffmpeg's failure code. */
    public static void cancel() {
        Process process = running;
        if (process != null) {
            // Once cancelled, the library returns 255; here, the killed process's exit code.
            process.destroy();
        }
    }
}
