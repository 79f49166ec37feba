package GarveTix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *
 * Kommandos ausfuehren und entsprechende Ausgabe abfangen.
 *
 */

public class Process {
    /**
     *  Ausfuehren eines Kommandos, Rueckgabewert ist die Ausgabe des
     *  Programms, also die Dinge, die auf STDOUT oder STDERR geschickt
     *  werden.
     */

    public static String exec( String cmd ) throws IOException {
        Runtime rt = Runtime.getRuntime();

        java.lang.Process proc = rt.exec(cmd);
        InputStream in = proc.getInputStream();
        InputStreamReader read = new InputStreamReader(in);
        BufferedReader rd = new BufferedReader(read);

        InputStream in2 = proc.getErrorStream();
        InputStreamReader read2 = new InputStreamReader(in2);
        BufferedReader rd2 = new BufferedReader(read2);

        // Both outputs are read to their end while the process runs (STDERR on a thread of its
        // own), so neither pipe fills up and blocks it. STDOUT comes first, then STDERR, never
        // interleaved.
        StringBuffer err = new StringBuffer();
        Thread errReader = new Thread( () -> {
            try {
                String line;
                while ( (line = rd2.readLine()) != null ) err.append( line + "\n" );
            } catch (IOException ex) {}
        } );
        errReader.start();

        StringBuffer buf = new StringBuffer();

        String line;
        while ( (line = rd.readLine()) != null ) {
            buf.append( line + "\n" );
        }

        try {
            errReader.join();
            proc.waitFor();
        } catch (Exception ex) { ex.printStackTrace(); }

        buf.append( err );

        return buf.toString();
    }
}
