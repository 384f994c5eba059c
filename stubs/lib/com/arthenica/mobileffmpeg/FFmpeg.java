// Stand-in for mobile-ffmpeg's FFmpeg: runs this machine's ffmpeg binary with the given arguments.
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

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
            process.getOutputStream().close();
            process.getInputStream().transferTo(System.out);
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            // ffmpeg could not be started or the wait was cut short: report failure as ffmpeg would.
            return 1;
        }
    }
}
